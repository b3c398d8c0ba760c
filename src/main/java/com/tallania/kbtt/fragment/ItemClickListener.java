/*
 * Routes taps on feed rows by row kind. The null marker and type 1 rows trigger a refresh, ad rows
 * pass the click to their ad SDK, and news rows open DetailActivity4 and record a history entry.
 * Rows are read from the fragment's newsList, and history is written through the fragment's
 * historyDbHelper. A NotifyDataTask redraws the list half a second after the detail screen starts.
 */
package com.tallania.kbtt.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.tallania.kbtt.R;
import com.tallania.kbtt.adapter.OnItemClickListener;
import com.tallania.kbtt.activity.DetailActivity4;
import com.tallania.kbtt.activity.MyApplication;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.util.ApiClient;
import com.tallania.kbtt.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class ItemClickListener implements OnItemClickListener {
    final NewsFragment fragment;

    ItemClickListener(NewsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemClick(View view, int position) {

        // A null row is the marker a refresh places between new and old items; tapping it scrolls
        // to the top, shows the spinner and starts another refresh through the same listener the
        // swipe gesture uses.
        if (fragment.newsList.get(position)==null){
            fragment.recyclerView.scrollToPosition(0);
            fragment.refreshLayout.setRefreshing(true);
            fragment.refreshListener.onRefresh();
        }else {
            // Network type and the is3G4G preference are read once here and only affect the detail
            // url below.
            int active_network=ApiClient.getNetworkType(fragment.getActivity());
            boolean is3g4g=PrefsUtil.getBoolean(fragment.getActivity(),"is3G4G");
            int ad_flag = fragment.newsList.get(position).getAdFlag();
            int type=fragment.newsList.get(position).getType();
            Log.e("typetypetypetype",type+"typetypetypetypetype");
            if (type==1){
                fragment.refreshListener.onRefresh();
            }else if (ad_flag==1){
                MobclickAgent.onEvent(fragment.getActivity(), "xinxiliu_click");
                // Flag 1 rows index into getBaiduAdList by their stored position, and the ad
                // object handles the click on the tapped view.
                NativeResponse nativeAd= MyApplication.getInstance().getBaiduAdList().get(fragment.newsList.get(position).getPosition());
                nativeAd.handleClick(view);
            }else if (ad_flag==2){
                // Flag 2 rows carry their own native ad object, which is told about the click
                // directly.
                fragment.newsList.get(position).getNativeADDataRef().onClicked(view);
                MobclickAgent.onEvent(fragment.getActivity(), "xinxiliu_qq_dianji");
            }else if (ad_flag!=3){
                String id_channel = fragment.newsList.get(position).getChannel_id();
                // Channel ids are compared as strings from "0" to "15", each sending its own
                // analytics event; any other id sends none, and a null id would throw here.
                if (id_channel.equals("0")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_tuijian");
                } else if (id_channel.equals("1")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_redian");
                } else if (id_channel.equals("2")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_yule");
                } else if (id_channel.equals("3")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_meinv");
                } else if (id_channel.equals("4")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_duanzi");
                } else if (id_channel.equals("5")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_shipin");
                } else if (id_channel.equals("6")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_shehui");
                } else if (id_channel.equals("7")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_tiyu");
                } else if (id_channel.equals("8")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_keji");
                } else if (id_channel.equals("9")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_gaoxiao");
                } else if (id_channel.equals("10")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_game");
                } else if (id_channel.equals("11")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_lol");
                } else if (id_channel.equals("12")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_xingzuo");
                } else if (id_channel.equals("13")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_lianai");
                } else if (id_channel.equals("14")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_mingxing");
                } else if (id_channel.equals("15")) {
                    MobclickAgent.onEvent(fragment.getActivity(), "clicknews_dianying");
                }

                String id = fragment.newsList.get(position).getId();
                String title = fragment.newsList.get(position).getTitle();
                String url = fragment.newsList.get(position).getUrl();
                String date = fragment.newsList.get(position).getDate();
                String ad_url = fragment.newsList.get(position).getAd_url();
                // The history row records when the article was opened, in yyyy-MM-dd HH:mm:ss
                // form, not the article's own date.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                String str_date = formatter.format(curDate);
                ArrayList<String> image_list = null;
                String source = fragment.newsList.get(position).getSource();
                // A failing cast leaves image_list null, which the intent carries as a null extra
                // and the history row stores as "[]".
                try {
                    image_list = (ArrayList<String>) fragment.newsList.get(position).getImage();
                } catch (Exception e) {
                }
                Intent intent = new Intent(fragment.getActivity(), DetailActivity4.class);
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                // Only when getNetworkType returns 1 and is3G4G is set does the url get "&radio=1"
                // appended, so a url ending in ?id=7 becomes ?id=7&radio=1.
                if (active_network == 1) {
                    if (is3g4g){
                        intent.putExtra("url", url + "&radio=1");
                    } else {
                        intent.putExtra("url", url);
                    }
                } else {
                    intent.putExtra("url", url);
                }

                intent.putExtra("date", date);
                intent.putExtra("source", source);
                intent.putStringArrayListExtra("images", image_list);
                intent.putExtra("ad_url", ad_url);
                fragment.startActivity(intent);
                // Called after startActivity so the slide-in animation applies to this transition.
                fragment.getActivity().overridePendingTransition(R.anim.activity_move_in, R.anim.activity_hold);
                // After 500 ms, NotifyDataTask makes the adapter rebind every row.
                new Handler().postDelayed(new NotifyDataTask(this), 500);
                // A history row is written only when FavoriteDao's lookup by title does not return
                // the same title; a null lookup result would throw here.
                if (!FavoriteDao.getInstance(fragment.getActivity()).findTitle(title).equals(title)) {
                    SQLiteDatabase db = null;
                    try {
                        // The database is opened per click and closed in finally; any insert error
                        // is printed and the tap otherwise goes on as normal.
                        db = fragment.historyDbHelper.getWritableDatabase();
                        ContentValues cv = new ContentValues();
                        cv.put("infomation_id", id);
                        cv.put("title", title);
                        cv.put("url", url);
                        cv.put("date", str_date);
                        if (image_list == null) {

                            cv.put("image", "[]");
                        } else {
                            // The list is stored in its toString form, e.g. two urls a and b
                            // become "[a, b]".
                            cv.put("image", "" + image_list);
                        }
                        cv.put("source", source);
                        db.insert("history", null, cv);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
            }
        }
    }
}
