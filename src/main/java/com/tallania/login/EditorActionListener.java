package com.tallania.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key ends editing the name: the cursor goes until the name is tapped again.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    final PersonalCenterActivity activity;

    EditorActionListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.nameEdit.setCursorVisible(false);
        }
        return false;
    }
}
