/*
 * Posted one second after a like, it hides the top-level comment's like tip view again.
 */
package com.tallania.kbtt.adapter;

import android.view.View;

class CommentLikeTipHideTask implements Runnable {

    final CommentLikeListener owner;

    CommentLikeTipHideTask(CommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.holder.likeTipView.setVisibility(View.GONE);
    }
}
