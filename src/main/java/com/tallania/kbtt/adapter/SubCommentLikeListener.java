/*
 * Handles the like box of a sub-comment the same way as the top-level one, but through the
 * holder's likeCheckBox2 and likeTipView2. Each change sends a like request, shows an animated "+
 * 1" or "- 1" tip, relabels the box and posts a hide task one second later. It shares the
 * adapter's userId, userResource and animation fields with the top-level listener, overwriting
 * them on each change.
 */
package com.tallania.kbtt.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import com.tallania.kbtt.R;
import com.tallania.kbtt.bean.CommentBean;
import com.tallania.kbtt.util.ApiClient;
import com.tallania.kbtt.util.PrefsUtil;

/**
 * Like toggle for a sub-comment. It mirrors CommentLikeListener but uses the "2" views.
 */
class SubCommentLikeListener implements CompoundButton.OnCheckedChangeListener {

    final CommentAdapter owner;
    final CommentBean.ResourceEntity.CommentEntity entity;
    final CommentHolder holder;

    SubCommentLikeListener(CommentAdapter owner, CommentBean.ResourceEntity.CommentEntity entity, CommentHolder holder) {

        this.owner = owner;
        this.entity = entity;
        this.holder = holder;
    }


    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

        // Reloaded from the "imei" preference on every change, so the request uses the value
        // currently stored.
        this.owner.userId = PrefsUtil.getString(this.owner.context, "imei");
        this.owner.userResource = "platform";

        final Animation animation = AnimationUtils.loadAnimation(this.owner.context, R.anim.likemakeup);
        this.owner.animation = animation;

        if (isChecked) {
            ApiClient.likeComment(this.owner.userId, this.owner.userResource, entity.getId());
            holder.likeTipView2.setText("+ 1");
            holder.likeTipView2.setTextColor(Color.parseColor("#FF7F00"));
            holder.likeTipView2.setVisibility(View.VISIBLE);
            holder.likeTipView2.startAnimation(animation);
            // Uses the count from before the update at the end: likes "7" gives "8 赞", and a
            // non-numeric count throws NumberFormatException.
            holder.likeCheckBox2.setText((Integer.parseInt(entity.getLikes()) + 1) + " 赞");

            new Handler().postDelayed(new SubCommentLikeTipHideTask(this), 1 * 1000);
        } else {
            ApiClient.likeComment(this.owner.userId, this.owner.userResource, entity.getId());
            holder.likeTipView2.setText("- 1");
            holder.likeTipView2.setTextColor(Color.parseColor("#E0E0E0"));
            holder.likeTipView2.setVisibility(View.VISIBLE);
            holder.likeTipView2.startAnimation(animation);
            // Counts of "0" or "1" show the label without a number; "5" shows "4 赞".
            if (entity.getLikes().equals("0") | entity.getLikes().equals("1")) {
                holder.likeCheckBox2.setText(" 赞 ");
            } else {
                holder.likeCheckBox2.setText((Integer.parseInt(entity.getLikes()) - 1) + " 赞");
            }

            // Hides likeTipView2 after 1000 ms, run on this thread's Looper.
            new Handler().postDelayed(new SubCommentUnlikeTipHideTask(this), 1 * 1000);
        }
        // Recorded on this comment, so a re-bound row shows it as it is now and the next change
        // counts from it.
        entity.setIs_likes(isChecked ? 1 : 0);
        entity.setLikes(String.valueOf(Integer.parseInt(entity.getLikes()) + (isChecked ? 1 : -1)));
    }
}
