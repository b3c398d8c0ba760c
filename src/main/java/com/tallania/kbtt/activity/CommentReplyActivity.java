/*
 * Shows a full-width reply box pinned to the bottom of the screen, used to answer an existing
 * comment on an information item, and lets the user switch between the soft keyboard and an emoji
 * panel. onCreate reads the item id and parent comment id from the launching intent and the device
 * id from preferences. The send click passes these values unchanged to submitComment. The emoji
 * panel calls back into onEmojiClick and onEmojiDelete, which edit the same EditText that the send
 * path reads. Submission posts a JSON body and hands the response to ReplySubmitCallback, which is
 * given this activity.
 */
package com.tallania.kbtt.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.tb.emoji.Emoji;
import com.tb.emoji.FaceFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import com.tallania.kbtt.R;
import com.tallania.kbtt.util.ApiClient;
import com.tallania.kbtt.util.PrefsUtil;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Acts as its own listener for the send button, the emoji toggle and the emoji panel, so each
 * callback either switches on the view id or works directly on commentInput.
 */
public class CommentReplyActivity extends AppCompatActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener, FaceFragment.OnEmojiClickListener {

    /**
     * Sent as user_resource; onCreate always sets it to the literal "platform".
     */
    private String platform;

    /**
     * Read from preferences under "imei" and sent as user_id.
     */
    private String imei;

    /**
     * Both ids come from the intent extras "parent_comment_id" and "id" and go into the request as
     * they are; a null value makes JSONObject.put drop that key.
     */
    private String parentCommentId;

    private String infomationId;

    private EditText commentInput;

    FrameLayout faceContainer;

    CheckBox faceToggle;

    private ImageButton sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        PushAgent.getInstance(this).onAppStart();

        infomationId = getIntent().getStringExtra("id");
        parentCommentId = getIntent().getStringExtra("parent_comment_id");

        // Sizes the window to the full display width and pins it to the bottom edge; the changed
        // fields take effect only once setAttributes is called on the last line of this block.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕的1.0
        p.alpha = 1.0f;      //设置本身透明度
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);     //设置生效

        imei = PrefsUtil.getString(getApplicationContext(), "imei");
        platform = "platform";

        commentInput = (EditText) findViewById(R.id.comment_input);
        // The input takes focus at once, so typing goes to it as soon as the screen opens.
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();

        faceToggle = (CheckBox) findViewById(R.id.comment_face_toggle);

        sendButton = (ImageButton) findViewById(R.id.comment_send);
        faceToggle.setOnCheckedChangeListener(this);
        sendButton.setOnClickListener(this);

        faceContainer = (FrameLayout) findViewById(R.id.face_container);
        // Tapping the input unchecks the emoji toggle; if it was checked, onCheckedChanged then
        // hides the panel and shows the keyboard again.
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faceToggle.setChecked(false);
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // On every change the toggle commits a fresh FaceFragment into face_container. When
        // checked, it shows the container and hides the keyboard. When unchecked, it hides the
        // container and asks for the keyboard on commentInput.
        switch (compoundButton.getId()) {
            case R.id.comment_face_toggle:
                FaceFragment fragment = FaceFragment.Instance();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.face_container, fragment);
                ft.commit();
                if (isChecked) {
                    faceContainer.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) (commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                } else {
                    faceContainer.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) (commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.showSoftInput(commentInput, 0);
                }
                break;
        }
    }

    /**
     * 表情点击监听
     *
     * @param emoji
     */
    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji == null) {
            return;
        }

        // getSelectionStart returns -1 when there is no cursor, so the emoji is appended at the
        // end; otherwise it is inserted at the cursor, e.g. "ab|c" (index 2) with content "[x]"
        // becomes "ab[x]c".
        int index = commentInput.getSelectionStart();
        Editable editable = commentInput.getEditableText();
        if (index < 0) {
            editable.append(emoji.getContent());
        } else {
            editable.insert(index, emoji.getContent());
        }
    }

    /**
     * 删除表情事件
     */
    @Override
    public void onEmojiDelete() {
        String text = commentInput.getText().toString();
        if (text.isEmpty()) {
            return;
        }

        // If the text ends in "]", everything from the last "[" to the end goes in one step, e.g.
        // "hi[x]" becomes "hi". A "]" with no "[" anywhere falls back to a single backspace.
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                // Sending KEYCODE_DEL through onKeyDown makes the EditText delete as a real
                // backspace press would, at the cursor.
                commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                return;
            }
            commentInput.getText().delete(index, text.length());
            return;
        }
        // Text that does not end in "]" loses one character by a simulated backspace.
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_send:

                // The keyboard is hidden before validation, so it closes even when the empty-text
                // toast is shown.
                InputMethodManager imm = (InputMethodManager) (commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Trimming makes whitespace-only input count as empty; the timestamp is formatted
                // by ApiClient from the current clock.
                String commentText = commentInput.getText().toString().trim();
                String commentTime = ApiClient.formatTime(System.currentTimeMillis());
                if (commentText.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "回复内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitComment(imei, platform, infomationId, parentCommentId, commentText, commentTime);
                break;
        }
    }

    /**
     * Puts all six arguments into one JSON object and posts it as the form field "json". If
     * building the object throws, the trace is printed and the post still goes out, without "json"
     * if the failure came before addBodyParameter.
     */
    private void submitComment(String userId, String userResource, String informationId, String parent_Comment_id, String comment, String comment_time) {
        final String URL = "http://app.service.example/index.php/bitInfomation/comment";
        final RequestParams params = new RequestParams(URL);
        JSONObject reqInfo = new JSONObject();
        try {
            reqInfo.put("user_id", userId);
            reqInfo.put("user_resource", userResource);
            reqInfo.put("infomation_id", informationId);
            reqInfo.put("parent_comment_id", parent_Comment_id);
            reqInfo.put("comment", comment);
            reqInfo.put("comment_time", comment_time);

            params.addBodyParameter("json", reqInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        org.xutils.x.http().post(params, new ReplySubmitCallback(this));
    }

    /**
     * Analytics pause and page end here pair with resume and page start in onResume, under the
     * same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CommentReplyActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CommentReplyActivity");
    }
}
