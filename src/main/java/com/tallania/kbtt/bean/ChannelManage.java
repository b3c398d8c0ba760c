/*
 * Stores the user's chosen and remaining news channels in the channel table through ChannelDao,
 * with hard-coded default lists for a fresh database. One shared instance is created lazily by
 * getManage. getUserChannel reads rows with selected = 1, and if there are none it wipes the
 * table, writes both default lists and returns the default user list. getOtherChannel reads rows
 * with selected = 0 and falls back to the default other list only while userExist is false, so its
 * result depends on whether getUserChannel has already found stored rows. The save methods
 * renumber and flag the items they are given before inserting them.
 */
package com.tallania.kbtt.bean;

import android.util.Log;

import com.tallania.kbtt.dao.ChannelDao;
import com.tallania.kbtt.db.FavoritesDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 频道管理类
 *
 */
public class ChannelManage {

    /**
     * Shared instance, created on the first getManage call and reused for every later one.
     */
    public static ChannelManage channelManage;
    /**
     * Holds the same 16 names, in the same order, as the default user list followed by the default
     * other list.
     */
    public static String[] channels = {"推荐", "娱乐", "社会", "搞笑", "科技", "体育", "星座", "游戏", "美女","电影","国内","国际","军事","财经","时尚","汽车"};

    // 默认频道
    public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();

    // 默认其他频道
    public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();

    // 判断数据库是否存在用户配置
    private boolean userExist = false;

    /**
     * Built once by the constructor from the helper's context; ChannelDao then opens its own
     * FavoritesDbHelper.
     */
    private ChannelDao channelDao;


    /**
     * 初始化频道数据
     */
    static {
        ChannelItem channelItem;
        // The last argument is 1 for each of the ten default user channels and 0 for each of the
        // six other channels, matching the selected values the save methods write.
        channelItem = new ChannelItem(1, "推荐", 1, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(3, "娱乐", 3, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(4, "社会", 4, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(5, "搞笑", 5, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(6, "科技", 6, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(7, "体育", 7, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(8, "星座", 8, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(11, "游戏", 11, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(13, "美女", 13, 1);
        defaultUserChannels.add(channelItem);
        channelItem = new ChannelItem(16, "电影", 16, 1);
        defaultUserChannels.add(channelItem);

        /**其他默认的频道*/
        channelItem = new ChannelItem(17, "国内", 17, 0);
        defaultOtherChannels.add(channelItem);
        channelItem = new ChannelItem(18, "国际", 18, 0);
        defaultOtherChannels.add(channelItem);
        channelItem = new ChannelItem(19, "军事", 19, 0);
        defaultOtherChannels.add(channelItem);
        channelItem = new ChannelItem(20, "财经", 20, 0);
        defaultOtherChannels.add(channelItem);
        channelItem = new ChannelItem(21, "时尚", 21, 0);
        defaultOtherChannels.add(channelItem);
        channelItem = new ChannelItem(22, "汽车", 22, 0);
        defaultOtherChannels.add(channelItem);




    }

    private ChannelManage(FavoritesDbHelper dbHelper) {
        if (channelDao == null) {
            // The constructor runs only once, so the check always passes here.
            channelDao = new ChannelDao(dbHelper.getContext());
        }
    }

    /**
     * 获取实例,单例模式
     */
    public static ChannelManage getManage(FavoritesDbHelper dbHelper) {
        // Only the first caller's dbHelper is used; any helper passed later is ignored.
        if (channelManage == null) {
            channelManage = new ChannelManage(dbHelper);
        }
        return channelManage;
    }


    /**
     * 初始化数据
     */
    private void initDefaultChannel() {
        Log.d("deleteAll", "deleteAll");
        // Wiping first keeps the defaults from being added on top of rows already in the table;
        // clearChannels also resets the id sequence.
        deleteAllChannel();
        // 数据库没有用户配置 加入数据
        saveUserChannel(defaultUserChannels);
        // Saving rewrites orderId on the shared static items to their list index; for example "电影"
        // goes from 16 to 9 in defaultUserChannels, and "国内" from 17 to 0.
        saveOtherChannel(defaultOtherChannels);
    }

    /**
     * 清除所有的频道
     */
    public void deleteAllChannel() {
        channelDao.clearChannels();
    }

    /**
     * 获取其他的频道
     */
    public List<ChannelItem> getOtherChannel() {
        List<ChannelItem> channelItems = new ArrayList<ChannelItem>();
        List<Map<String, String>> channels = channelDao
                .queryChannels("selected= ?", new String[]{"0"});
        // An empty list also comes back when the query threw, because ChannelDao swallows the
        // exception.
        if (channels == null || channels.isEmpty()) {
            if (!userExist) {
                // Returns the static default list itself, so any change the caller makes to it
                // also changes the defaults.
                channelItems = defaultOtherChannels;
            } else {
                // A stored user configuration with no unselected rows means every channel is in
                // use, so the result is an empty list rather than the defaults.
                return channelItems;
            }
        } else {
            ChannelItem channelItem;
            for (int i = 0, size = channels.size(); i < size; i++) {
                channelItem = new ChannelItem();
                // Missing values arrive as empty strings from ChannelDao, and Integer.valueOf("")
                // throws NumberFormatException.
                channelItem.setId(Integer.valueOf(channels.get(i).get("id")));
                channelItem.setName(channels.get(i).get("name"));
                channelItem.setOrderId(Integer.valueOf(channels.get(i).get("orderId")));
                channelItem.setSelected(Integer.valueOf(channels.get(i).get("selected")));
                channelItems.add(channelItem);
            }
        }
        return channelItems;
    }

    /**
     * 获取用户数据
     */
    public List<ChannelItem> getUserChannel() {
        List<ChannelItem> channelItems;
        List<Map<String, String>> channels = channelDao
                .queryChannels("selected= ?", new String[]{"1"});
        if (channels != null && !channels.isEmpty()) {
            // Set only here and never reset, so once true it stays true for this shared instance.
            userExist = true;
            channelItems = new ArrayList<ChannelItem>();
            ChannelItem channelItem;
            for (int i = 0, size = channels.size(); i < size; i++) {
                channelItem = new ChannelItem();
                channelItem.setId(Integer.valueOf(channels.get(i).get("id")));
                channelItem.setName(channels.get(i).get("name"));
                channelItem.setOrderId(Integer.valueOf(channels.get(i).get("orderId")));
                channelItem.setSelected(Integer.valueOf(channels.get(i).get(
                        "selected")));
                channelItems.add(channelItem);
            }
        } else {
            // Seeds the table and hands back the static user defaults, whose orderIds are by then
            // 0 to 9.
            initDefaultChannel();
            return defaultUserChannels;
        }
        return channelItems;
    }

    /**
     * 保存其他的数据
     */
    public void saveOtherChannel(List<ChannelItem> otherList) {
        // Each item's orderId becomes its position in the list and selected becomes 0 before
        // insertion; the items passed in are changed in place.
        for (int i = 0; i < otherList.size(); i++) {
            ChannelItem item = otherList.get(i);
            item.setOrderId(i);
            item.setSelected(0);
            channelDao.insertChannel(item);
        }
    }

    /**
     * 保存用户数据
     */
    public void saveUserChannel(List<ChannelItem> userList) {

        // Same renumbering as saveOtherChannel, but with selected set to 1.
        for (int i = 0; i < userList.size(); i++) {
            ChannelItem item = userList.get(i);
            item.setOrderId(i);
            item.setSelected(1);
            channelDao.insertChannel(item);
        }
    }

}
