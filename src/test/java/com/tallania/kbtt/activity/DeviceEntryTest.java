/*
 * Checks two kinds of small entry screen. Both WeChat entry activities act on a command and extra
 * info carried in their intent, and each runs the same three cases. The second kind is
 * LocationActivity, which prints the device's last known position, seeded into the shadow
 * LocationManager before the screen is built.
 */
package com.tallania.kbtt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.tallania.kbtt.Backend;
import com.tallania.kbtt.R;
import com.tallania.kbtt.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceEntryTest {

    private static Intent wx(String command, String extInfo) {
        // Both entries read the command and the extra info from the wx_command and wx_ext_info
        // extras.
        return new Intent().putExtra("wx_command", command).putExtra("wx_ext_info", extInfo);
    }

    private static void checkWeChatEntry(Class<? extends Activity> entry) {
        Activity get = Robolectric.buildActivity(entry, wx("getMessage", null)).setup().get();
        // getMessage makes the entry start SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(get).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(entry, wx("showMessage", "来自微信的附加信息")).setup();
        assertEquals("来自微信的附加信息", ShadowToast.getTextOfLatestToast());

        // Clears the toast left by the previous case, so the null check sees only this launch.
        ShadowToast.reset();
        Activity other = Robolectric.buildActivity(entry, wx("showMessage", null)).setup().get();
        assertNull(ShadowToast.getTextOfLatestToast());
        // showMessage with no extra info neither shows a toast nor starts any screen.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void bothWeChatEntriesOpenTheAppOrShowTheExtraInfo() {
        checkWeChatEntry(com.tallania.kbtt.wxapi.WXEntryActivity.class);
        checkWeChatEntry(com.tallania.kbtt.activity.wxapi.WXEntryActivity.class);
    }

    @Test
    public void locationShowsWhatTheDeviceReports() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.location_text);
        Backend.waitFor(() -> text.getText().length() > 0);
        // Latitude and longitude appear on two lines, exactly as stored.
        assertEquals("纬度：31.23\n经度：121.47", text.getText().toString());

        // closed before the first fix arrives: the client stops and reports nothing more
        org.robolectric.android.controller.ActivityController<LocationActivity> closed = Robolectric.buildActivity(LocationActivity.class).create();
        closed.destroy();
        // Idling lets any queued callback run, so the empty text shows that none arrived after
        // destroy.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) closed.get().findViewById(R.id.location_text)).getText().toString());
    }
}
