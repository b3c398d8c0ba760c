package com.tallania.kbtt.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View bag for a comment row. The first six fields serve top-level comments, and the reply and
 * parent fields and those ending in "2" serve sub-comments.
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
    TextView replyNameView;
    TextView replyTimeView;
    TextView replyContentView;
    TextView parentContentView;
    CheckBox likeCheckBox2;//子评论列表中的点赞
    TextView likeTipView2;//子评论列表中的点赞提示

    CommentHolder(CommentAdapter owner) {

        this.owner = owner;
    }
}
