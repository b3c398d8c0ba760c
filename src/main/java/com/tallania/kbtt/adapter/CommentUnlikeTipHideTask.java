/*
 * Posted one second after an unlike, it hides the same top-level comment tip view again.
 */
package com.tallania.kbtt.adapter;

import android.view.View;

class CommentUnlikeTipHideTask implements Runnable {

    final CommentLikeListener owner;

    CommentUnlikeTipHideTask(CommentLikeListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        owner.holder.likeTipView.setVisibility(View.GONE);
    }
}
