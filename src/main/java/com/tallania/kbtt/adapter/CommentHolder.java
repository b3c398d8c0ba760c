package com.tallania.kbtt.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View bag for a comment row. Fields without "2" serve top-level comments, and fields ending in
 * "2" serve sub-comments.
 */
class CommentHolder {

    final CommentAdapter owner;

    ImageView avatarView;
    TextView nameView;
    TextView contentView;
    TextView timeView;
    TextView likeTipView;//评论列表中的点赞提示
    CheckBox likeCheckBox;//评论列表中的点赞
    ImageView replyIconView;
    TextView replyView;
    TextView moreView;
    TextView floorView;
    TextView contentView2;
    CheckBox likeCheckBox2;//子评论列表中的点赞
    TextView likeTipView2;//子评论列表中的点赞提示

    CommentHolder(CommentAdapter owner) {

        this.owner = owner;
    }
}
