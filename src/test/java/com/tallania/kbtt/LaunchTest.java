/*
 * Checks how the app starts: the launcher intent opens SplashActivity, which after two seconds
 * with focus opens MainActivity and finishes. The main screen then shows the channel titles and
 * the first channel's rows from the BackendServer. launch() is package-visible so that other tests
 * can start from the main screen.
 */
package com.tallania.kbtt;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.adapter.NewsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the launcher's activity, lets the splash pass and returns the main screen it opens. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the test also checks which
        // activity that entry names.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // a device gives the splash window focus before its 2 s are up; here frames advance the clock
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, frames no longer advance the clock, so setup and the 20
        // ms idle do not use up the splash's two seconds before focus arrives.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Focus is given by hand, as a device would give it; the 2 s idle after it is what lets
        // the splash move on.
        SplashActivity splash = controller.windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Unpaused again so the main screen's layout and list run their frames.
        ShadowChoreographer.setPaused(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until the feed exists and holds at least one row from the first channel's request.
        Backend.waitFor(() -> main.findViewById(R.id.newsFeed) != null
                && ((RecyclerView) main.findViewById(R.id.newsFeed)).getAdapter().getItemCount() > 0);
        return main;
    }

    @Test
    public void splashOpensTheChannelsAndTheFirstChannelShowsItsRows() throws Exception {
        MainActivity main = launch();

        LinearLayout titles = (LinearLayout) main.findViewById(R.id.channel_titles);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            names.add(((TextView) titles.getChildAt(i)).getText().toString());
        }
        // The channel bar lists these ten names in this order.
        assertEquals(Arrays.asList("推荐", "娱乐", "社会", "搞笑", "科技", "体育", "星座", "游戏", "美女", "电影"), names);
        // The first backend call asks for the list of the 推荐 channel.
        assertTrue(server.calls().get(0).startsWith("list {\"channel_name\":\"推荐\""));

        NewsAdapter adapter = (NewsAdapter) ((RecyclerView) main.findViewById(R.id.newsFeed)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is recorded as id:viewType.
            rows.add(adapter.getItem(i).getId() + ":" + adapter.getItemViewType(i));
        }
        // newest first; 0 text, 1 one image, 2 topic, 3 three images, 4 video
        assertEquals(Arrays.asList("1007:0", "1006:4", "1005:2", "1004:3", "1003:1", "1002:0", "1001:0"), rows);
    }
}
