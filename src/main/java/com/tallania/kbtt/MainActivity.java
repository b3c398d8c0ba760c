/*
 * Builds the main screen from the user's channel list in the database. For each channel it makes a
 * NewsFragment, with the channel name as its "text" argument, and a clickable title in the title
 * bar. Each title's tag is its index, which is also its fragment's page index, so tapping a title
 * moves the pager to that channel.
 */
package com.tallania.kbtt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.kbtt.activity.MyApplication;
import com.tallania.kbtt.adapter.FragmentListAdapter;
import com.tallania.kbtt.bean.ChannelItem;
import com.tallania.kbtt.bean.ChannelManage;
import com.tallania.kbtt.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the user's channels as a row of titles over a pager of one NewsFragment each.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.channel_titles);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The channel order sets both the title order and the page order.
        List<ChannelItem> channels = ChannelManage.getManage(MyApplication.getInstance().getDbHelper()).getUserChannel();
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Bundle args = new Bundle();
            args.putString("text", channels.get(i).getName());
            NewsFragment fragment = new NewsFragment();
            fragment.setArguments(args);
            fragments.add(fragment);

            TextView title = new TextView(this);
            title.setText(channels.get(i).getName());
            title.setPadding(24, 16, 24, 16);
            title.setTag(i);
            title.setOnClickListener(this);
            titleBar.addView(title);
        }
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public void onClick(View v) {
        // The cast relies on the tag being an Integer; in this class the listener is set only on
        // the titles built in onCreate, and each of them is tagged with its index.
        viewPager.setCurrentItem((Integer) v.getTag());
    }
}
