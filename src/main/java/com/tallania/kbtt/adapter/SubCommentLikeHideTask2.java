package com.tallania.kbtt.adapter;

import android.view.View;

class SubCommentLikeHideTask2 implements Runnable {

    final SubCommentLikeListener owner;

    SubCommentLikeHideTask2(SubCommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        // Runs one second after an unlike, hiding likeTipView2.
        owner.holder.likeTipView2.setVisibility(View.GONE);
    }
}
