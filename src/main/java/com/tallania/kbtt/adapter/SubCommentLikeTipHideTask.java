/*
 * Posted one second after a sub-comment like, it hides the holder's likeTipView2 again.
 */
package com.tallania.kbtt.adapter;

import android.view.View;

class SubCommentLikeTipHideTask implements Runnable {

    final SubCommentLikeListener owner;

    SubCommentLikeTipHideTask(SubCommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.holder.likeTipView2.setVisibility(View.GONE);

    }
}
