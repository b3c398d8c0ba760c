/*
 * Handles checks and unchecks of a top-level comment's like box. Each change sends a like request,
 * flashes an animated "+ 1" or "- 1" tip, relabels the box and schedules a hide task one second
 * later. The tip and label live in the holder's views, while the count and liked flag live on the
 * comment entity. The label is therefore computed from the count before that count is updated at
 * the end.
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
 * Like toggle for a top-level comment. Each change shows and records that comment's count ± 1.
 */
class CommentLikeListener implements CompoundButton.OnCheckedChangeListener {

    final CommentAdapter owner;
    final CommentBean.ResourceEntity.CommentEntity entity;
    final CommentHolder holder;

    CommentLikeListener(CommentAdapter owner, CommentBean.ResourceEntity.CommentEntity entity, CommentHolder holder) {

        this.owner = owner;
        this.entity = entity;
        this.holder = holder;
    }


    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

        // Writes the stored "imei" preference and the resource label into shared adapter fields
        // before each request.
        this.owner.userId = PrefsUtil.getString(this.owner.context, "imei");
        this.owner.userResource = "platform";

        final Animation animation = AnimationUtils.loadAnimation(this.owner.context, R.anim.likemakeup);
        this.owner.animation = animation;
        if (isChecked) {
            // Both branches send the same likeComment request; only the tip, its color and the
            // label differ.
            ApiClient.likeComment(this.owner.userId, this.owner.userResource, entity.getId());
            holder.likeTipView.setText("+ 1");
            holder.likeTipView.setTextColor(Color.parseColor("#FF7F00"));
            holder.likeTipView.setVisibility(View.VISIBLE);
            holder.likeTipView.startAnimation(animation);
            // Counts from the likes string before it is updated below, and that string must parse
            // as an integer: "4" shows "5 赞".
            holder.likeCheckBox.setText((Integer.parseInt(entity.getLikes()) + 1) + " 赞");

            // The task hides the tip in this same holder after 1000 ms, run on this thread's
            // Looper.
            new Handler().postDelayed(new CommentLikeTipHideTask(this), 1 * 1000);
        } else {
            ApiClient.likeComment(this.owner.userId, this.owner.userResource, entity.getId());
            holder.likeTipView.setText("- 1");
            holder.likeTipView.setTextColor(Color.parseColor("#E0E0E0"));
            holder.likeTipView.setVisibility(View.VISIBLE);
            holder.likeTipView.startAnimation(animation);
            // For "0" or "1" the label shows no number; "3" shows "2 赞".
            if (entity.getLikes().equals("0") | entity.getLikes().equals("1")) {
                holder.likeCheckBox.setText(" 赞 ");
            } else {
                holder.likeCheckBox.setText((Integer.parseInt(entity.getLikes()) - 1) + " 赞");
            }

            new Handler().postDelayed(new CommentUnlikeTipHideTask(this), 1 * 1000);
        }
        // Recorded on this comment, so a re-bound row shows it as it is now and the next change
        // counts from it.
        entity.setIs_likes(isChecked ? 1 : 0);
        entity.setLikes(String.valueOf(Integer.parseInt(entity.getLikes()) + (isChecked ? 1 : -1)));
    }
}
