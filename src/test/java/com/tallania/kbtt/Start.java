/*
 * Drives the app end to end under Robolectric: a backend server is started, the launch path yields
 * the main activity, and the channel titles and every row of the shown feed are printed as one
 * text block before the server stops. Rows are read one position at a time because the
 * RecyclerView only binds views for positions it has laid out.
 */
package com.tallania.kbtt;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as a user would (mvn -q test -Dtest=Start): the backend stand-in, the
 * launcher's splash, the main screen; prints the channel titles and the rows of the shown channel.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = Backend.start();
        MainActivity main = LaunchTest.launch();

        LinearLayout titles = (LinearLayout) main.findViewById(R.id.channel_titles);
        StringBuilder out = new StringBuilder("Channels:");
        for (int i = 0; i < titles.getChildCount(); i++) {
            out.append(' ').append(((TextView) titles.getChildAt(i)).getText());
        }
        out.append("\nRows of the shown channel:\n");
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.newsFeed);
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling the main looper lets the RecyclerView lay out and bind
            // position i, so the view holder lookup below has a view to return.
            feed.scrollToPosition(i);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            StringBuilder row = new StringBuilder();
            texts(feed.findViewHolderForAdapterPosition(i).itemView, row);
            out.append("  ").append(row.toString().trim()).append('\n');
        }
        System.out.print(out);
        server.stop();
    }

    /**
     * Collects the text of visible TextViews depth-first, each followed by two spaces, so a row
     * reads in view-tree order. Only a TextView's own visibility is checked, so text inside a
     * hidden ViewGroup is still gathered.
     */
    private static void texts(View view, StringBuilder row) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
