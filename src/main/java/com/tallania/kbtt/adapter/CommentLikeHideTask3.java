package com.tallania.kbtt.adapter;

import android.view.View;

class CommentLikeHideTask3 implements Runnable {

    final CommentLikeListener owner;

    CommentLikeHideTask3(CommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        // Hides likeTipView one second after a like in the second branch.
        owner.holder.likeTipView.setVisibility(View.GONE);
    }
}
