/*
 * Posted one second after a sub-comment unlike, it hides the same likeTipView2 tip again.
 */
package com.tallania.kbtt.adapter;

import android.view.View;

class SubCommentUnlikeTipHideTask implements Runnable {

    final SubCommentLikeListener owner;

    SubCommentUnlikeTipHideTask(SubCommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        owner.holder.likeTipView2.setVisibility(View.GONE);
    }
}
