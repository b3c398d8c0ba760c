package com.tallania.kbtt.adapter;

import android.view.View;

class CommentLikeHideTask2 implements Runnable {

    final CommentLikeListener owner;

    CommentLikeHideTask2(CommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        // Hides the "- 1" tip one second after an unlike.
        owner.holder.likeTipView.setVisibility(View.GONE);
    }
}
