package com.tallania.login;

import android.view.View;

/**
 * Tapping the name puts its cursor back for editing.
 */
class EditClickListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    EditClickListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEdit.setCursorVisible(true);
    }
}
