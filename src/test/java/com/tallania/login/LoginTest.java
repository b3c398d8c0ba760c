/*
 * Robolectric tests drive the sign-in and personal-centre screens against a backend started fresh
 * for each test. They check three things: the toasts shown, the values the app writes through
 * PrefsUtil, and what the backend stored or was called with. Sign-in answers come from the users
 * registered with ShareSDK.registerUser, and that list is cleared before every test. So a platform
 * only succeeds when a test registers a user for it. Each result that arrives asynchronously is
 * awaited with Backend.waitFor before it is asserted.
 */
package com.tallania.login;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.Backend;
import com.tallania.kbtt.R;
import com.tallania.kbtt.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private BackendServer server;
    /**
     * The Robolectric application context, so the prefs read here are the same ones the activities
     * write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Clearing first means the Weibo sign-in in the first test finds no registered user and
        // fails.
        ShareSDK.clearUsers();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts a comment on item 1001 as the given user, then returns the server's comment list for
     * that item, so the name and avatar the server holds for the user can be inspected. Each call
     * adds one more comment.
     */
    private String commentNames(String userId, String platform) throws Exception {
        Backend.post("comment", "{\"user_id\":\"" + userId + "\",\"user_resource\":\"" + platform + "\",\"infomation_id\":\"1001\",\"comment\":\"来了\"}");
        return Backend.post("getComment", "{\"infomation_id\":\"1001\"}");
    }

    @Test
    public void signingInStoresTheUserDownloadsTheAvatarAndUploadsIt() throws Exception {
        // The avatar is compared byte for byte after sign-in, so any alteration while the app
        // copies or stores it fails the test.
        byte[] avatar = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', '-', '-', 4};
        File icon = new File(context.getCacheDir(), "wechat-icon.jpg");
        Files.write(icon.toPath(), avatar);
        // Gender is registered as "f", and the test expects "FEMALE" in prefs, so the app maps the
        // short form to the long one.
        ShareSDK.registerUser(Wechat.NAME, "wx-42", "小明", "f", icon.toURI().toString());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // No user is registered for Weibo, so authorizing reports an error on the main thread. The
        // expected result is a 授权失败 toast, login still false and an empty platform name.
        activity.findViewById(R.id.weibo_login_btn).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsUtil.getBoolean(context, "login"));
        assertEquals("", PrefsUtil.getString(context, "platformName"));

        activity.findViewById(R.id.wechat_login_btn).performClick();
        // A successful sign-in finishes the activity, so waiting for that covers the server upload
        // too.
        Backend.waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsUtil.getBoolean(context, "login"));
        assertEquals("wx-42", PrefsUtil.getString(context, "userNote"));
        assertEquals(Wechat.NAME, PrefsUtil.getString(context, "platformName"));
        assertEquals("小明", PrefsUtil.getString(context, "userName"));
        assertEquals("FEMALE", PrefsUtil.getString(context, "gender"));
        // The stored userIcon is a local file path whose contents must equal the registered avatar
        // bytes.
        assertArrayEquals(avatar, Files.readAllBytes(new File(PrefsUtil.getString(context, "userIcon")).toPath()));

        String comments = commentNames("wx-42", Wechat.NAME);
        assertTrue(comments.contains("\"user_name\":\"小明\""));
        // The comment list carries an avatar path containing /avatar/, showing the image reached
        // the server.
        assertTrue(comments.contains("/avatar/"));
        // The failed Weibo attempt must not have produced any server call naming that platform.
        assertFalse(server.calls().stream().anyMatch(c -> c.contains(SinaWeibo.NAME)));
    }

    @Test
    public void personalCentreShowsTheUserAndSavesANewName() throws Exception {
        // The user must exist on the server before the screen opens, or saving fails as in the
        // last test.
        Backend.post("uploadUser", "{\"user_id\":\"qq-7\",\"user_resource\":\"QQ\",\"user_name\":\"老王\",\"gender\":\"MALE\"}");
        PrefsUtil.putString(context, "userNote", "qq-7");
        PrefsUtil.putString(context, "platformName", "QQ");
        PrefsUtil.putString(context, "userName", "老王");
        PrefsUtil.putString(context, "gender", "MALE");
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.et_user_name);
        assertEquals("老王", name.getText().toString());
        // The stored "MALE" is shown as 男.
        assertEquals("男", ((TextView) activity.findViewById(R.id.user_gender)).getText().toString());

        name.setText("王老师");
        activity.findViewById(R.id.save).performClick();
        Backend.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王老师", PrefsUtil.getString(context, "userName"));
        assertTrue(commentNames("qq-7", "QQ").contains("\"user_name\":\"王老师\""));

        name.setText("王校长");
        // Pressing back also saves: the activity finishes at once, and the last server call must
        // carry the edited name before the prefs are checked.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Backend.waitFor(() -> server.calls().get(server.calls().size() - 1).contains("王校长"));
        assertEquals("王校长", PrefsUtil.getString(context, "userName"));
    }

    @Test
    public void aNameTheServerDoesNotKnowIsNotSaved() throws Exception {
        // "nobody" was never uploaded, so the server rejects the save and only the 保存失败 toast
        // appears.
        PrefsUtil.putString(context, "userNote", "nobody");
        PrefsUtil.putString(context, "platformName", "QQ");
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("谁");
        activity.findViewById(R.id.save).performClick();
        Backend.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
