package com.tallania.kbtt.adapter;

import android.view.View;

class SubCommentLikeHideTask4 implements Runnable {

    final SubCommentLikeListener owner;

    SubCommentLikeHideTask4(SubCommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        // Hides likeTipView2 after an unlike in the second branch.
        owner.holder.likeTipView2.setVisibility(View.GONE);
    }
}
