package com.tallania.kbtt.adapter;

import android.view.View;

/**
 * Hides likeTipView2 one second after a sub-comment like.
 */
class SubCommentLikeHideTask1 implements Runnable {

    final SubCommentLikeListener owner;

    SubCommentLikeHideTask1(SubCommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.holder.likeTipView2.setVisibility(View.GONE);

    }
}
