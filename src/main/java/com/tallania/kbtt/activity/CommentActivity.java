/*
 * Lets the user write a comment on the item whose id arrives as the "id" extra, in a full-width
 * window pinned to the bottom of the screen. A checkbox switches between the soft keyboard and an
 * emoji panel in emojiContainer. The emoji fragment calls onEmojiClick and onEmojiDelete to edit
 * the input text. The send button hides the keyboard, trims the text and, if anything is left,
 * posts it with the stored imei and a timestamp; CommentSubmitCallback handles the reply. onResume
 * and onPause report page start and end to the analytics agent.
 */
package com.tallania.kbtt.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tallania.kbtt.R;
import com.tallania.kbtt.util.ApiClient;
import com.tallania.kbtt.util.PrefsUtil;
import com.tb.emoji.Emoji;
import com.tb.emoji.FaceFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener, FaceFragment.OnEmojiClickListener {

    private EditText commentInput;
    private ImageButton sendButton;
    /**
     * Taken from the "id" extra; sent as infomation_id and also handed to the submit callback.
     */
    private String infomationId;
    private String imei;
    private String platform;
    CheckBox emojiCheckBox;
    FrameLayout emojiContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        infomationId = getIntent().getStringExtra("id");
        // Setting the window width to the display's pixel width with bottom gravity makes this
        // activity span the screen and sit at the bottom.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = width;    //宽度
        p.alpha = 1.0f;    //设置本身透明度
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        imei = PrefsUtil.getString(getApplicationContext(), "imei");
        // The literal "platform" is sent as user_resource in every request from this screen.
        platform = "platform";
        commentInput = (EditText) findViewById(R.id.ed_comment);
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        // Focus is requested at once so the user can type without tapping the field first.
        commentInput.requestFocus();
        emojiCheckBox = (CheckBox) findViewById(R.id.btn_face);
        sendButton = (ImageButton) findViewById(R.id.btn_send);
        emojiCheckBox.setOnCheckedChangeListener(this);
        sendButton.setOnClickListener(this);
        emojiContainer = (FrameLayout) findViewById(R.id.face_container);
        commentInput.setOnClickListener(new CommentInputClickListener(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_face:
                // Each change of the checkbox, checked or unchecked, replaces the container's
                // content with a new FaceFragment before the visibility is switched.
                FaceFragment f = FaceFragment.Instance();
                getSupportFragmentManager().beginTransaction().replace(R.id.face_container, f).commit();
                InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Checked shows the emoji panel and hides the keyboard; unchecked hides the panel
                // and asks the keyboard to show again for the input.
                if (isChecked) {
                    emojiContainer.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0); //强制隐藏键盘
                } else {
                    emojiContainer.setVisibility(View.GONE);
                    imm.showSoftInput(commentInput, 0);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Because of the trim, input of only spaces counts as empty and gets a toast
                // instead of a request.
                String comment = commentInput.getText().toString().trim();
                // The time is taken on the device when send is pressed and formatted by
                // ApiClient.formatTime.
                String comment_time = ApiClient.formatTime(System.currentTimeMillis());
                if (comment.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    submitComment(imei, platform, infomationId, comment, comment_time);
                }
                break;
        }
    }

    /**
     * All five values go into one JSONObject sent as a single form field named "json";
     * parent_comment_id is always 0 here, so every comment is posted at top level.
     */
    private void submitComment(String user_id, String user_resource, final String infomation_id, String comment, String comment_time) {
        String url = "http://app.newsfeed.example/index.php/bitInfomation/comment";

        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        JSONObject json_param = new JSONObject();
        try {
            json_param.put("user_id", user_id);
            json_param.put("user_resource", user_resource);
            json_param.put("infomation_id", infomation_id);
            json_param.put("parent_comment_id", 0);
            json_param.put("comment", comment);
            json_param.put("comment_time", comment_time);
            params.addBodyParameter("json", json_param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        org.xutils.x.http().post(params, new CommentSubmitCallback(this, infomation_id));

    }

    @Override
    public void onEmojiDelete() {
        // Text ending in "]" is treated as a bracketed token: everything from the last "[" to the
        // end is deleted, so "hi[smile]" becomes "hi". This ignores the cursor position.
        String text = commentInput.getText().toString();
        if (!text.isEmpty()) {
            String lastStr = text.substring(text.length() - 1, text.length());
            if ("]".equals(lastStr)) {
                int index = text.lastIndexOf("[");
                // A "]" with no "[" anywhere falls back to the same one-character delete as
                // ordinary text.
                if (index == -1) {
                    int action = KeyEvent.ACTION_DOWN;
                    int code = KeyEvent.KEYCODE_DEL;
                    KeyEvent event = new KeyEvent(action, code);
                    commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    commentInput.getText().delete(index, text.length());
                }
            } else {
                // A synthetic DEL key press removes one character before the cursor, as the
                // keyboard's delete key would.
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // getSelectionStart is -1 when the field has no cursor; then the emoji text is
            // appended at the end, otherwise it is inserted at the cursor.
            int index = commentInput.getSelectionStart();
            Editable editable = commentInput.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CommentActivity");
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CommentActivity");
    }
}
