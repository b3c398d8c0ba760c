/*
 * Shows and edits the signed-in user's avatar, name and gender, all read from preferences. Leaving
 * the screen, by back or by the toolbar home button (which calls onBackPressed), posts the trimmed
 * name to the editUser endpoint and saves it in preferences. Taps and editor actions on the name
 * field, and the save button, go to listener classes that hold this activity.
 */
package com.tallania.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.kbtt.R;
import com.tallania.kbtt.util.Common;
import com.tallania.kbtt.util.PrefsUtil;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class PersonalCenterActivity extends AppCompatActivity {
	private Button saveButton;
	private ImageView avatarView;
	EditText nameEdit;
	private TextView genderView;
	String userId ; String platformName;
	/**
	 * Sends the id, platform and name as one "json" form field. The server reply goes to
	 * UpdateUserCallback. If building the JSON throws, the POST is still sent without that field.
	 */
	final void updateUserInfo(String userId,String platformName,String userName){
		RequestParams params = new RequestParams("http://app.newsapp.example/index.php/bitInfomation/editUser");
		JSONObject obj = new JSONObject();
		try{
			obj.put("user_id",userId);
			obj.put("user_resource",platformName);
			obj.put("user_name",userName);
			params.addBodyParameter("json",obj.toString());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		org.xutils.x.http().post(params, new UpdateUserCallback(this));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The name is read after super.onBackPressed has started finishing the activity; the views
		// are still readable at this point.
		String userName = nameEdit.getText().toString().trim();
		updateUserInfo(userId,platformName,userName);
		// The local name is saved straight away, whether or not the server update succeeds.
		PrefsUtil.putString(getApplicationContext(), "userName", userName);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("个人中心");
		setSupportActionBar(toolbar);
		avatarView = (ImageView) findViewById(R.id.user_avatar);
		nameEdit = (EditText) findViewById(R.id.et_user_name);
		genderView = (TextView) findViewById(R.id.user_gender);
		saveButton = (Button) findViewById(R.id.save);

		userId = PrefsUtil.getString(getApplicationContext(), "userNote");
		platformName = PrefsUtil.getString(getApplicationContext(), "platformName");
		String userName = PrefsUtil.getString(getApplicationContext(), "userName");
		String gender = PrefsUtil.getString(getApplicationContext(), "gender");
		String userIconPath = PrefsUtil.getString(getApplicationContext(), "userIcon");
		// Adds the file scheme so the stored plain path becomes a URI the image loader accepts.
		userIconPath = "file://" + userIconPath;
		Common.loadAvatar(userIconPath,avatarView);
		nameEdit.setText(userName);
		nameEdit.setOnClickListener(new EditClickListener(this));
		nameEdit.setOnEditorActionListener(new EditorActionListener(this));
		// Only the stored values "MALE" and "FEMALE" set a label; any other value leaves the
		// gender text as the layout defines it.
		if(gender.equals("MALE"))
			genderView.setText("男");
		else if(gender.equals("FEMALE"))
			genderView.setText("女");

		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result;
		if(id == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
