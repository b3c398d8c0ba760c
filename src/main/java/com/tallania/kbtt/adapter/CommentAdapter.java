/*
 * Feeds a ListView of comments with two row kinds: an entity whose type is 0 gets the plain
 * comment layout, and any other type gets the reply layout, which also shows the comment it
 * answers. getItemViewType picks the kind. getView inflates that layout once per recycled view,
 * caches its widgets in a CommentHolder stored as the view's tag, then fills them from the
 * CommentEntity at that position. Like checkboxes are rebound on every call, so a recycled row's
 * listener always refers to the entity now shown.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.kbtt.R;
import com.tallania.kbtt.bean.CommentBean.ResourceEntity.CommentEntity;
import com.tallania.kbtt.util.Common;
import com.tallania.kbtt.util.TimeFormatter;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    String userId;
    String userResource;
    Context context;
    Animation animation;
    /**
     * Backing list, held by reference and not copied; every position argument indexes into it, so
     * a position outside 0..size-1 throws.
     */
    private List<CommentEntity> comments;
    private LayoutInflater inflater;//初始化当前适配器用的工具
    /**
     * Row kinds returned by getItemViewType; ListView needs them in 0..getViewTypeCount()-1, which
     * 0 and 1 satisfy.
     */
    private final int viewTypeNormal = 0;
    private final int viewTypeReply = 1;

    public CommentAdapter(Context context, List<CommentEntity> data) {
        comments = data;
        inflater = LayoutInflater.from(context);//初始化绑定
        this.context = context;
    }

    public CommentEntity getComment(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both viewTypeNormal and viewTypeReply so ListView keeps a separate recycle
        // pool per layout and only hands getView a convertView of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {//得到当前条目的type
        // Any non-zero type, not just 1, falls to the reply layout.
        return comments.get(position).getType() == 0 ?//type==0表示原始评论
                viewTypeNormal : viewTypeReply;//0为普通的评论 1为回复的评论
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);//当前条目是哪个type

        CommentHolder holder;

        // A view is inflated only when ListView has nothing to recycle; only the holder fields for
        // this row kind are set, and the other kind's fields stay null.
        if (convertView == null) {//界面重用的部分

            holder = new CommentHolder(this);//初始化

            switch (type) {

                case viewTypeNormal://是普通的评论
                    convertView = inflater.inflate(R.layout.list_row_comment, null);//创建当前layout的一个实例
                    holder.avatarView = (ImageView) convertView.findViewById(R.id.comment_avatar);//用户头像
                    holder.nameView = (TextView) convertView.findViewById(R.id.comment_name);//用户名
                    holder.timeView = (TextView) convertView.findViewById(R.id.comment_time);//评论时间
                    holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);//评论内容
                    holder.likeCheckBox = (CheckBox) convertView.findViewById(R.id.comment_like);//点赞按钮
                    holder.likeTipView = (TextView) convertView.findViewById(R.id.like_tip);//点赞提示
                    break;

                case viewTypeReply://type==1表示回复评论
                    convertView = inflater.inflate(R.layout.list_row_comment_sub, null);//创建当前的layout的一个实例
                    holder.replyIconView = (ImageView) convertView.findViewById(R.id.comment_reply_icon);//用户头像
                    holder.replyNameView = (TextView) convertView.findViewById(R.id.comment_reply);//用户名
                    holder.replyTimeView = (TextView) convertView.findViewById(R.id.comment_more);//评论时间
                    holder.replyContentView = (TextView) convertView.findViewById(R.id.comment_floor);//评论内容
                    holder.parentContentView = (TextView) convertView.findViewById(R.id.comment_content2);//被回复的评论
                    holder.likeCheckBox2 = (CheckBox) convertView.findViewById(R.id.comment_like2);//点赞按钮
                    holder.likeTipView2 = (TextView) convertView.findViewById(R.id.like_tip2);//点赞提示
                    break;
            }

            // The tag carries the holder to later calls, which fetch it in the else branch instead
            // of repeating findViewById.
            convertView.setTag(holder);

        } else {
            holder = (CommentHolder) convertView.getTag();//复用convertView上保存的holder
        }

        CommentEntity commentEntity = getComment(position);

        // Binding runs for new and recycled views alike, so every widget a row shows is reset
        // here.
        switch (type) {
            case viewTypeNormal://表示是普通的评论
                Common.loadAvatar(commentEntity.getUser_icon(), holder.avatarView);//当前的用户头像图标
                holder.nameView.setText(commentEntity.getUser_name());//当前用户评论的名字
                holder.timeView.setText(TimeFormatter.format(commentEntity.getComment_time()));//评论时间

                try {
                    EmojiUtil.handlerEmojiText(holder.contentView, commentEntity.getComment(), context);
                    //获取当前的评论内容
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Likes is a string: "0" shows a bare label, and any other value is put in front
                // of it, e.g. "12" becomes "12 赞".
                if (commentEntity.getLikes().equals("0")) {
                    holder.likeCheckBox.setText(" 赞 ");//如果还没有点赞 默认就是 赞
                } else {
                    holder.likeCheckBox.setText(commentEntity.getLikes() + " 赞");//当前的评论如果已经有赞
                }

                holder.likeCheckBox.setOnCheckedChangeListener(null);// the previous bind's listener must not see this
                if (commentEntity.getIs_likes() == 0) {//没有点过赞
                    holder.likeCheckBox.setChecked(false);
                }else {
                    holder.likeCheckBox.setChecked(true);
                }

                // The listener gets this entity and holder, so it acts on the comment now in the
                // row rather than on whatever the view showed before.
                holder.likeCheckBox.setOnCheckedChangeListener(new CommentLikeListener(this, commentEntity, holder));

                break;

            case viewTypeReply://表示是回复的评论
                Common.loadAvatar(commentEntity.getUser_icon(), holder.replyIconView);//当前的用户头像的图标
                holder.replyNameView.setText(commentEntity.getUser_name());//当前的评论的name
                holder.replyTimeView.setText(TimeFormatter.format(commentEntity.getComment_time()));
                //当前时间的text格式化

                try {
                    // Both texts go through emoji handling; the second is the parent's name, " : "
                    // and the parent's text joined into one string. An IOException from either
                    // call is only logged, and binding goes on to the like box.
                    EmojiUtil.handlerEmojiText(holder.replyContentView, commentEntity.getComment(), context);
                    //针对评论内容使用emoji表情

                    EmojiUtil.handlerEmojiText(holder.parentContentView
                            , commentEntity.getParent_user_name() + " : " + commentEntity.getParent_comment()
                            , context);
                    //被回复者的name以及被回复的评论内容
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (commentEntity.getLikes().equals("0")) {
                    holder.likeCheckBox2.setText(" 赞 ");
                } else {
                    holder.likeCheckBox2.setText(commentEntity.getLikes() + " 赞");
                }

                // Same order as the plain row: detach, set the checked state from getIs_likes (0
                // unchecked, anything else checked), then attach a listener bound to this entity.
                holder.likeCheckBox2.setOnCheckedChangeListener(null);
                if (commentEntity.getIs_likes() == 0) {
                    holder.likeCheckBox2.setChecked(false);
                }else {
                    holder.likeCheckBox2.setChecked(true);
                }

                holder.likeCheckBox2.setOnCheckedChangeListener(new SubCommentLikeListener(this, commentEntity, holder));

                break;
        }

        return convertView;
    }

}
