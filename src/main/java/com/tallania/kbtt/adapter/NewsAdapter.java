/*
 * Adapts a list of news entities to a RecyclerView with ten row kinds: text, one image, topic,
 * three images, video, two advertisement forms, an empty row for a null entry and an update-count
 * banner. getItemViewType derives the kind from the entity's ad flag, video list, image count and
 * channel id. onCreateViewHolder and onBindViewHolder delegate to createHolder, which inflates the
 * matching layout, and bindHolder, which fills the holder fields that layout uses. Titles found by
 * FavoriteDao are greyed, image loading depends on the network type and the is3G4G preference, and
 * ad rows report an impression each time they are bound.
 */
package com.tallania.kbtt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallania.kbtt.R;
import com.tallania.kbtt.activity.MyApplication;
import com.tallania.kbtt.bean.NewsBean;
import com.tallania.kbtt.db.FavoriteDao;
import com.tallania.kbtt.util.ApiClient;
import com.tallania.kbtt.util.Common;
import com.tallania.kbtt.util.PrefsUtil;
import com.tallania.kbtt.util.TimeFormatter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {//新闻列表适配器

    /**
     * View-type codes returned by getItemViewType and switched on in createHolder and bindHolder;
     * the numbers are only labels, so typeTopic is 2 while typeTripleImage is 3.
     */
    private final int typeTextNews = 0;//新闻的text类型
    private final int typeSingleImage = 1;//新闻的有一张图展示的模式
    private final int typeTripleImage = 3;//新闻的有三张图展示的模式
    private final int typeTopic = 2;

    private final int typeVideo = 4;
    private final int typeAdWithImage = 5;//新闻的广告模式
    private final int typeAdTitle = 6;
    private final int typeAdImage = 7;//广告单图
    private final int typeEmpty = 8;//空条目
    private final int typeUpdateCount = 9;//更新条数提示

    private Context context;
    private LayoutInflater inflater;
    private List<NewsBean.SourceEntity> items;
    /**
     * createHolder hands the value held at that moment to each new ItemViewHolder, so a listener
     * set later never reaches holders already created.
     */
    private OnItemClickListener listener;//条目点击的listener
    /**
     * Overwritten on every createHolder call; it only carries the inflated view into the new
     * holder.
     */
    private View currentView;//最近创建的条目view
    String channelName;
    /**
     * The list is kept by reference, so removeUpdateCountRow edits the caller's list in place.
     */
    public NewsAdapter(FragmentActivity context, List<NewsBean.SourceEntity> list, String channelName) {
        items = list;
        this.context = context;//当前context的初始化绑定
        inflater = LayoutInflater.from(context);

        this.channelName = channelName;
    }

    public ItemViewHolder createHolder( ViewGroup parent, int viewType) {

        // Each branch inflates with a null root, so the root layout_* attributes of the row layout
        // are not applied against the RecyclerView.
        if (viewType == typeTripleImage) {/*新闻有三张图片的界面*/
            currentView = View.inflate(parent.getContext(), R.layout.list_row_news_big_image, null);
        }
        else if (viewType == typeSingleImage) {/*新闻只有一张图片的界面*/
            currentView = View.inflate(parent.getContext(), R.layout.list_row_news_single_image, null);
        }

        else if (viewType == typeTextNews) {/*新闻只有文字的情况*/
            currentView = View.inflate(parent.getContext(), R.layout.list_row_news_text, null);
        }
        else if (viewType == typeTopic) {/*新闻是话题的模板*/
            currentView = View.inflate(parent.getContext(), R.layout.list_row_news_top, null);
        }
        else if (viewType == typeAdWithImage) {/*新闻的AD广告形式*/
            currentView = inflater.inflate(R.layout.list_row_ad_with_image, null);
        }
        else if (viewType == typeVideo) {/*新闻的视频形式*/
            currentView = inflater.inflate(R.layout.list_row_video, null);
        }
        else if (viewType == typeAdTitle) {/*新闻的title形式*/
            currentView = inflater.inflate(R.layout.list_row_ad_title, null);
        }
        else if (viewType == typeAdImage) {/*新闻的图片形式*/
            currentView = inflater.inflate(R.layout.list_row_ad_image, null);
        }
        else if (viewType == typeEmpty) {/*新闻的空的形式*/
            currentView = View.inflate(parent.getContext(), R.layout.list_row_no_result, null);
        }
        else if (viewType == typeUpdateCount) {/*新闻更新了多少条*/
            currentView = View.inflate(parent.getContext(), R.layout.list_row_new_count, null);
        }

        return new ItemViewHolder(currentView, listener);
    }
    public NewsBean.SourceEntity getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called for new and recycled holders alike, so each branch sets every field it shows; the
     * network type and the is3G4G preference are read once per call, whatever the row kind.
     */
    public void bindHolder(ItemViewHolder holder, int position) {

        int networkType = ApiClient.getNetworkType(context);
        boolean is3G4G = PrefsUtil.getBoolean(context, "is3G4G");

        NewsBean.SourceEntity item = getItem(position);

        /*针对不同类型的数据做出不同的响应*/
        switch (getItemViewType(position)) {


            case typeTextNews:
                // A title found by FavoriteDao is drawn in #77000000, black at 0x77/0xFF ≈ 47%
                // opacity, any other in the row layout's colour (a recycled row may have been grey).
                // findTitle must return non-null for equals to work.
                if (FavoriteDao.getInstance(context).findTitle(item.getTitle()).equals(item.getTitle())) {
                    holder.titleView3.setText(item.getTitle());
                    holder.titleView3.setTextColor(Color.parseColor("#77000000"));
                } else {
                    holder.titleView3.setText(item.getTitle());
                    holder.titleView3.setTextColor(context.getResources().getColor(R.color.news_title));
                }
                holder.sourceView3.setText(item.getSource());
                holder.dateView3.setText(TimeFormatter.format(item.getDate()));

                break;

            case typeSingleImage: //单图

                /*已记录过的标题显示为灰色*/
                if (FavoriteDao.getInstance(context).findTitle(item.getTitle()).equals(item.getTitle())) {
                    holder.titleView2.setText(item.getTitle());
                    holder.titleView2.setTextColor(Color.parseColor("#77000000"));
                } else {
                    holder.titleView2.setText(item.getTitle());
                    holder.titleView2.setTextColor(context.getResources().getColor(R.color.news_title));
                }
                holder.sourceView2.setText(item.getSource());

                holder.dateView2.setText(TimeFormatter.format(item.getDate()));

                // On network type 1 with is3G4G set, the loading drawable is requested first and
                // the real image right after it in the same slot; other cases load only the real
                // image. get(0) relies on getItemViewType having counted exactly one image.
                if (networkType == 1) {
                    if (is3G4G) {
                        Common.loadImage("drawable://" + R.drawable.image_loading, holder.imageView4);//设置loading界面的模式
                    }
                    Common.loadImage(item.getImage().get(0), holder.imageView4);
                } else {
                    Common.loadImage(item.getImage().get(0), holder.imageView4);

                }

                break;
            case typeTopic://话题
                if (FavoriteDao.getInstance(context).findTitle(item.getTitle()).equals(item.getTitle())) {
                    holder.titleView4.setText(item.getTitle());
                    holder.titleView4.setTextColor(Color.parseColor("#77000000"));
                } else {
                    holder.titleView4.setText(item.getTitle());
                    holder.titleView4.setTextColor(context.getResources().getColor(R.color.news_title));
                }
                // Topic rows put the formatted date in the source view and show no source text.
                holder.sourceView4.setText(TimeFormatter.format(item.getDate()));



                if (networkType == 1) {
                    if (is3G4G) {
                        Common.loadImage("drawable://" + R.drawable.image_loading, holder.imageView5);//设置loading界面的模式
                    }
                    Common.loadImage(item.getImage().get(0), holder.imageView5);
                } else {
                    Common.loadImage(item.getImage().get(0), holder.imageView5);

                }
                break;

            case typeTripleImage://三图

                if (FavoriteDao.getInstance(context).findTitle(item.getTitle()).equals(item.getTitle())) {
                    holder.titleView.setText(item.getTitle());
                    holder.titleView.setTextColor(Color.parseColor("#77000000"));
                } else {
                    holder.titleView.setText(item.getTitle());
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.news_title));
                }
                holder.sourceView.setText(item.getSource());
                holder.dateView.setText(TimeFormatter.format(item.getDate()));

                // Unlike the one-image rows, network type 1 with is3G4G set gives the three slots
                // only the loading drawable, and the real images are not requested; otherwise
                // images 0, 1 and 2 load, which exist because this type needs exactly three.
                if (networkType == 1) {
                    if (is3G4G) {
                        Common.loadImage("drawable://" + R.drawable.image_loading, holder.imageView1);//设置loading界面的模式
                        Common.loadImage("drawable://" + R.drawable.image_loading, holder.imageView2);//设置loading界面的模式
                        Common.loadImage("drawable://" + R.drawable.image_loading, holder.imageView3);//设置loading界面的模式
                    } else {
                        Common.loadImage(item.getImage().get(0), holder.imageView1);
                        Common.loadImage(item.getImage().get(1), holder.imageView2);
                        Common.loadImage(item.getImage().get(2), holder.imageView3);
                    }

                } else {
                    Common.loadImage(item.getImage().get(0), holder.imageView1);
                    Common.loadImage(item.getImage().get(1), holder.imageView2);
                    Common.loadImage(item.getImage().get(2), holder.imageView3);
                }

                break;
            case typeVideo:
                // getItemViewType sends a row here only when video_url is non-null, so the split
                // is on an empty list: empty hides the WebView and shows the first image, while
                // non-empty does the reverse and loads the first URL.
                if (item.getVideo_url().isEmpty()) {

                    Log.e("TAG", "video-----"+item.getVideo_url());

                    /*已记录过的标题显示为灰色*/
                    if (FavoriteDao.getInstance(context).findTitle(item.getTitle()).equals(item.getTitle())) {
                        holder.titleView5.setText(item.getTitle());
                        holder.titleView5.setTextColor(Color.parseColor("#77000000"));
                    } else {
                        holder.titleView5.setText(item.getTitle());
                        holder.titleView5.setTextColor(context.getResources().getColor(R.color.news_title));
                    }
                    holder.dateView4.setText(TimeFormatter.format(item.getDate()));
                    holder.sourceView5.setText(item.getSource());

                    //没有视频地址时显示图片
                    holder.webView.setVisibility(View.GONE);
                    holder.imageView6.setVisibility(View.VISIBLE);
                    Common.loadImage(item.getImage().get(0), holder.imageView6);

                } else {
                    Log.e("TAG", "video111-----"+item.getVideo_url());
                    /*已记录过的标题显示为灰色*/
                    if (FavoriteDao.getInstance(context).findTitle(item.getTitle()).equals(item.getTitle())) {
                        holder.titleView5.setText(item.getTitle());
                        holder.titleView5.setTextColor(Color.parseColor("#77000000"));
                    } else {
                        holder.titleView5.setText(item.getTitle());
                        holder.titleView5.setTextColor(context.getResources().getColor(R.color.news_title));
                    }
                    holder.dateView4.setText(TimeFormatter.format(item.getDate()));
                    holder.sourceView5.setText(item.getSource());

                    //有视频地址时在WebView中加载
                    holder.imageView6.setVisibility(View.GONE);
                    holder.webView.setVisibility(View.VISIBLE);
                    // The clients are created anew on each bind; NewsWebViewClient keeps the
                    // WebView from following links away from the loaded page.
                    holder.webView.getSettings().setJavaScriptEnabled(true);
                    holder.webView.setWebViewClient(new NewsWebViewClient(this));
                    holder.webView.setWebChromeClient(new NewsChromeClient(this));
                    holder.webView.loadUrl(item.getVideo_url().get(0));
                    Log.e("TAG", "真实的地址" + item.getVideo_url().get(0));
                }
                break;

            case typeAdWithImage://带图标的广告
                if (networkType == 1) {
                    if (is3G4G) {
                        Common.loadImage("drawable://" + R.drawable.image_loading, holder.imageView7);//设置loading界面的模式
                    }
                    Common.loadImage(item.getAdIcon(), holder.imageView7);
                } else {
                    Common.loadImage(item.getAdIcon(), holder.imageView7);
                }

                holder.titleView6.setText(item.getAdDesc());
                holder.sourceView6.setText(item.getAdTitle());

                // The analytics event and the ad impression are recorded on every bind, so
                // scrolling a row back into view counts again.
                MobclickAgent.onEvent(context, "xinxiliu_zhanshi");//展示数

                // The entity's getPosition indexes the application's ad list from getBaiduAdList,
                // not the adapter, and must be within that list's range.
                MyApplication.getInstance().getBaiduAdList().get(items.get(position).getPosition()).recordImpression(holder.itemView);
                break;

            case typeEmpty:
                holder.rootLayout.setGravity(Gravity.CENTER);
                break;
            case typeAdImage://广告单图

                if (networkType == 1) {
                    if (is3G4G) {
                        Common.loadImage("drawable://" + R.drawable.image_loading, holder.imageView11);//设置loading界面的模式
                    }
                    Common.loadImage(item.getAdImageUrl(), holder.imageView11);
                } else {
                    Common.loadImage(item.getAdImageUrl(), holder.imageView11);
                }

                holder.dateView6.setText(item.getAdDesc());
                holder.sourceView7.setText(item.getAdTitle());

                MobclickAgent.onEvent(context, "xinxiliu_qq_zhanshi");//展示数

                // Same scheme with the list from getQqAdList, whose entries take onExposured with
                // the row view.
                MyApplication.getInstance().getQqAdList().get(items.get(position).getPosition()).onExposured(holder.itemView);

                break;

            case typeUpdateCount://显示更新的新闻条数
                // For this row kind the ad title field carries the update count put into the
                // banner text.
                holder.extraTitle2.setText("新闻资讯推荐引擎有" + items.get(position).getAdTitle() + "条更新");
                break;
            default:
                break;

        }
    }

    /**
     * Removes the row only if it is still an update-count row (ad flag 3), so a position now
     * pointing at news is left alone; notifyItemRemoved lets RecyclerView shift later rows without
     * a full rebind.
     */
    public void removeUpdateCountRow(int position) {
        if (items.get(position).getAdFlag() == 3) {
            items.remove(position);//从列表中移除当前position
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Checks run in a fixed order: null entry, then ad flag 1, 2 and 3, then a non-null video
        // list, then image count. E.g. ad flag 0, no video list and two images gives typeTextNews;
        // one image with channel id "3" gives typeTopic.
        int type;

        if (items.get(position) == null) {
            type = typeEmpty;
        } else {

            int adFlag = items.get(position).getAdFlag();

            if (adFlag == 1) {
                type = typeAdWithImage;
            } else if (adFlag == 2) {
                type = typeAdImage;
            } else if (adFlag == 3) {
                type = typeUpdateCount;
            } else {
                List<String> images = items.get(position).getImage();
                int imgCount;
                if(images==null) imgCount=0;
                else imgCount=images.size();

                // Any non-null video list wins over images, even an empty one; bindHolder handles
                // the empty case.
                if (items.get(position).getVideo_url() != null) {
                    type = typeVideo;
                } else if (imgCount == 3) {
                    type = typeTripleImage;
                } else if (imgCount == 1) {
                    //频道id为"3"时是话题
                    type = items.get(position).getChannel_id() != null && items.get(position).getChannel_id().equals("3") ? typeTopic : typeSingleImage;
                } else {

                    type = typeTextNews;
                }
            }
        }
        return type;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only ItemViewHolder instances.
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
