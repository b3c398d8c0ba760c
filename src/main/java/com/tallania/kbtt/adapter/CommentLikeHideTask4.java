package com.tallania.kbtt.adapter;

import android.view.View;

class CommentLikeHideTask4 implements Runnable {

    final CommentLikeListener owner;

    CommentLikeHideTask4(CommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        // Hides likeTipView one second after an unlike in the second branch.
        owner.holder.likeTipView.setVisibility(View.GONE);
    }
}
