/*
 * On click, trims the name field and passes it, with the activity's userId and platformName, to
 * updateUserInfo. It also stores the name as the "userName" pref at once, without waiting for the
 * server's answer.
 */
package com.tallania.login;

import android.view.View;

import com.tallania.kbtt.util.PrefsUtil;

/**
 * Saves the edited name on the server and in the "userName" pref.
 */
class SaveClickListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    SaveClickListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String userName = activity.nameEdit.getText().toString().trim();
        activity.updateUserInfo(activity.userId, activity.platformName, userName);
        PrefsUtil.putString(activity.getApplicationContext(), "userName", userName);
    }
}
