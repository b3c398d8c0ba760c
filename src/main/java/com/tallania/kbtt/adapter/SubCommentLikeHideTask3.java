package com.tallania.kbtt.adapter;

import android.view.View;

class SubCommentLikeHideTask3 implements Runnable {

    final SubCommentLikeListener owner;

    SubCommentLikeHideTask3(SubCommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        // Hides likeTipView2 after a like in the second branch.
        owner.holder.likeTipView2.setVisibility(View.GONE);
    }
}
