package com.tallania.kbtt.activity;

import android.view.View;

/**
 * Tapping the comment input brings the keyboard back in place of the emoji panel.
 */
class CommentInputClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CommentInputClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emojiCheckBox.setChecked(false);
    }
}
