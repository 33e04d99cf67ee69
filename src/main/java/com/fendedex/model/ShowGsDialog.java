/*
 * Builds a dialog of app entries read as a JSON array from the "MORE_APPS_SAVE" preference and
 * split by their "pos" field into two lists, each ordered by order_id and then id. Entries with
 * pos 2 become images in a top ViewPager. Entries with pos 1 fill either a second, paged ViewPager
 * of five-icon pages when fullScreen is true, or one scrolling grid otherwise. Background threads
 * page each ViewPager forward on a timer while the shared running flag holds, waiting longer when
 * a page was selected recently. Tapping an image opens its "link_key" through ACTION_VIEW, the
 * close view cancels the dialog, and dismiss() clears the flag so the threads end.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the click listener for its own close view and for every image it creates, and tells them
 * apart by view id and tag.
 */
class ShowGsDialog extends FullScreenDialog implements View.OnClickListener {
    final static Logger logger = LoggerFactory.getLogger(ShowGsDialog.class) ;
    /**
     * Looks up a resource by name and type in the activity's package; Android's getIdentifier
     * returns 0 when no such resource exists.
     */
    private static int getResId(Activity activity,String name,String type) {
        return activity.getResources().getIdentifier(name,type, activity.getPackageName()) ;
    }

    /**
     * Shared stop flag for both paging threads. Clearing it, either in dismiss() or after a failed
     * page step on the UI thread, stops both loops.
     */
    AtomicBoolean running = new AtomicBoolean(true) ;
    /**
     * Time in milliseconds of the last top page selection. Because it starts at 0, the first extra
     * wait computed from it is negative, so the first step comes after the plain 5-second sleep.
     */
    AtomicLong lastTopPageTime = new AtomicLong(0) ;
    /**
     * Serves the same purpose for the bottom pager, which uses an 8-second period.
     */
    AtomicLong lastBottomPageTime = new AtomicLong(0) ;


    /**
     * fullScreen selects a 3-by-2 grid of boxes and the paged bottom row; otherwise the dialog
     * uses a 2-by-3 grid and a scrolling bottom grid.
     */
    public ShowGsDialog(final Activity activity, final boolean fullScreen) {
        super(activity);
        this.activity = activity ;

        // The window's attribute object is sized below, and its width, not the screen width,
        // drives every later size.
        final android.view.WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        logger.debug("layoutParams.width:{} height:{}", layoutParams.width, layoutParams.height);

        DisplayMetrics displaymetrics = new DisplayMetrics(); // 抽象出屏幕的各种指标，例如：分辨率
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); // 获取相关指标

        // The saved string is parsed as a JSON array. Each element needs numeric "order_id", "id"
        // and "pos" fields and a "pic" string.
        String rawAppjson = AppUtils.getPrefString(activity, "MORE_APPS_SAVE",null) ;
        Gson gson = new Gson() ;
        JsonArray appJsonArray = gson.fromJson(rawAppjson, JsonArray.class) ;
        // These TreeMaps are keyed by a combined sort key, so values() comes out in ascending
        // order. When two entries share a key, only the later one is kept.
        Map<Long,JsonObject> gs2Map = new TreeMap<Long, JsonObject>() ;
        Map<Long,JsonObject> gs1Map = new TreeMap<Long, JsonObject>() ;
        for(JsonElement e : appJsonArray) {
            JsonObject appJsonObj = e.getAsJsonObject() ;
            long order_id = appJsonObj.get("order_id").getAsLong() ;
            int id = appJsonObj.get("id").getAsInt() ;
            // Multiplying the long order_id by Integer.MAX_VALUE places it above the id, so
            // entries sort by order_id first and by id second. For example, order_id 2 and id 7
            // give 2 * 2147483647 + 7 = 4294967301, which is above any key with order_id 1 and a
            // non-negative id below Integer.MAX_VALUE.
            long sortKey = order_id * Integer.MAX_VALUE + id ;
            int pos = appJsonObj.get("pos").getAsInt() ;
            // Only pos 1 and pos 2 are used; an entry with any other value is dropped.
            if(pos==1) {
                gs1Map.put(sortKey,appJsonObj) ;
            } else if(pos==2) {
                gs2Map.put(sortKey,appJsonObj) ;
            }
        }


        // These lists are copied from the ordered maps, so the pagers and grids follow sort-key
        // order.
        List<JsonObject> gs2Objs = new ArrayList<JsonObject>(gs2Map.values()) ;
        final List<JsonObject> gs1Objs = new ArrayList<JsonObject>(gs1Map.values()) ;

        logger.info("displaymetrics width:{} heigth:{}",displaymetrics.widthPixels,displaymetrics.heightPixels) ;

        // These are the horizontal and vertical box counts for the dialog.
        int hitems = 2 ;
        int vitems = 3 ;
        if(fullScreen) {
            hitems = 3 ;
            vitems = 2 ;
        }

        // Each box side is 75% of the matching screen side divided by the box count, and the
        // smaller result is used for both sides, so boxes stay square and the dialog fits within
        // 75% of the screen. On a 1080 by 1920 screen without fullScreen, boxwidth = 1080*75/100/2
        // = 405 and boxheight = 1920*75/100/3 = 480, so the dialog is 810 by 1215.
        int boxwidth = displaymetrics.widthPixels * 75 / 100 / hitems ;
        int boxheight = displaymetrics.heightPixels * 75 / 100 / vitems  ;
        if(boxwidth<boxheight) {
            layoutParams.width = boxwidth * hitems ;
            layoutParams.height = boxwidth * vitems ;
        } else {
            layoutParams.width = boxheight * hitems ;
            layoutParams.height = boxheight * vitems ;
        }


        logger.info("ShowGsActivity start ok") ;

        // The content view is set after sizing, and every later findViewById uses names from this
        // layout.
        this.setContentView(getResId(activity, "fendedex_showgs_ll", "layout"));

        // AppUtils.showDsIcon() decides whether the "ds_icon" view is shown or removed.
        findViewById(getResId(activity, "ds_icon", "id")).setVisibility(AppUtils.showDsIcon() ? View.VISIBLE : View.GONE);

        viewPager = (ViewPager) this.findViewById(getResId(activity, "viewpager", "id"));
        // The top pager spans the dialog width minus 4 pixels at a 4:1 ratio, so a width of 810
        // gives 806 by 201.
        viewPager.getLayoutParams().width = layoutParams.width - 4 ;
        viewPager.getLayoutParams().height = viewPager.getLayoutParams().width / 4 ;

        // Reflection replaces the ViewPager's private "mScroller" field with a SpeedScroller, so
        // page changes use its fixed duration. If the field is missing or inaccessible, the
        // exception is logged and the default scroller stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            SpeedScroller mScroller = new SpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            mField.set(viewPager, mScroller);

            mScroller.shortenDuration(); // 将滚动的时间缩短为1秒
        } catch (Exception e) {
            logger.warn("Exception",e) ;
        }

        // One ImageView is built per pos-2 entry and reused by the adapter below, with the list
        // index as the page position.
        final List<View> firstViews = new ArrayList<View>() ;
        ImageLoader imageLoader = ImageLoader.getInstance();
        for(final JsonObject templateJson : gs2Objs) {
            final ImageView imageView = new ImageView(activity) ;
            // Images load asynchronously and the bitmap is set through runOnUiThread; until then
            // the view shows its white background.
            ImageLoader.getInstance().loadImage(templateJson.get("pic").getAsString(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(loadedImage);
                        }
                    }) ;
                }
            });
            imageView.setBackgroundColor(Color.WHITE) ;
            // The entry's JSON is stored as the tag so onClick can find the link.
            imageView.setTag(templateJson);
            imageView.setOnClickListener(this) ;
            logger.info("container:{}",templateJson) ;
            firstViews.add(imageView) ;
        }

        // instantiateItem adds the prebuilt view and returns that same view as the page key. As a
        // result, isViewFromObject is an identity test and destroyItem only removes the view
        // again.
        viewPager.setAdapter(new PagerAdapter() {
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(firstViews.get(position));
            }

            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(firstViews.get(position));
                logger.info("container:{} {}",container,position) ;
                return firstViews.get(position);
            }

            public int getCount() {
                return firstViews.size();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                logger.info("onPageScrollStateChanged() index:{}",state) ;
            }

            @Override
            public void onPageScrolled(int position, float percent, int positonOffsetPx) {
                logger.info("onPageScrolled() args:{} {} {}",position,percent,positonOffsetPx) ;
            }

            @Override
            public void onPageSelected(int index) {
                // Each selection restarts the 5-second wait, whether it comes from a swipe or from
                // the timer thread below.
                lastTopPageTime.set(System.currentTimeMillis()) ;
                logger.info("onPageSelected() index:{}",index) ;
            }
        });

        // The top auto-pager sleeps 5 seconds and then extends the wait so that about 5 seconds
        // pass after the last selection. If a page was selected 2000 ms ago, res = 5000 - 2000 =
        // 3000, which is above 500, so it sleeps 3000 ms more; a remainder of 500 ms or less is
        // skipped.
        new Thread() {
            public void run() {
                while(running.get()) {
                    try {
                        sleep(5 * 1000);
                        long diffToLast = System.currentTimeMillis() - lastTopPageTime.get() ;
                        long res = 5 * 1000 - diffToLast ;
                        if(res > 500) {
                            sleep(res) ;
                        }

                        // The flag is checked again after sleeping so that no step is posted once
                        // dismiss() has run; if the flag is clear, the loop breaks.
                        if(running.get()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        int index = viewPager.getCurrentItem();
                                        // The modulo wraps from the last page back to page 0; an
                                        // empty adapter stays on item 0, which changes nothing.
                                        viewPager.setCurrentItem((index + 1) % Math.max(1, viewPager.getAdapter().getCount()), true);
                                    } catch (Exception e) {
                                        // Any failure while paging stops both threads, because
                                        // they share this flag.
                                        running.set(false) ;
                                        logger.warn("Exception",e) ;
                                    }
                                }
                            });
                        } else {
                            break ;
                        }
                    }catch (Exception e) {
                        // An interrupt or other failure during the sleeps ends only this thread's
                        // loop.
                        logger.warn("Exception",e) ;
                        break ;
                    }
                }

            };
        }.start() ;

        findViewById(getResId(activity, "close", "id")).setOnClickListener(this);


        // Both bottom containers start hidden, and the branch below shows only the one it fills.
        findViewById(getResId(activity, "viewpager_gs2", "id")).setVisibility(View.GONE) ;
        findViewById(getResId(activity, "sv_gs2", "id")).setVisibility(View.GONE) ;
        if(fullScreen)  {
            // Each FlowLayout in this list becomes one page of the bottom pager.
            final List<FlowLayout> gs2Rows = new ArrayList<FlowLayout>() ;

            viewPager2 = (ViewPager) this.findViewById(getResId(activity, "viewpager_gs2", "id"));
            viewPager2.setVisibility(View.VISIBLE);

            viewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    logger.info("onPageScrollStateChanged() index:{}",state) ;
                }

                @Override
                public void onPageScrolled(int position, float percent, int positonOffsetPx) {
                    logger.info("onPageScrolled() args:{} {} {}",position,percent,positonOffsetPx) ;
                }

                @Override
                public void onPageSelected(int index) {
                    logger.info("onPageSelected() index:{}",index) ;
                    // This restarts the wait for the 8-second bottom thread, as the top pager does
                    // for its own thread.
                    lastBottomPageTime.set(System.currentTimeMillis()) ;
                }
            });

            // This repeats the top pager's scroller swap for the bottom pager.
            try {
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                SpeedScroller mScroller = new SpeedScroller(viewPager2.getContext(), new AccelerateInterpolator());
                mField.set(viewPager2, mScroller);

                mScroller.shortenDuration(); // 将滚动的时间缩短为1秒
            } catch (Exception e) {
                logger.warn("Exception",e) ;
            }

            // Each icon side is a sixth of the dialog width. On a 1920 by 1080 fullScreen screen,
            // boxes are 405 pixels, the dialog is 1215 pixels wide and the icons are 202 pixels.
            int itemSize = layoutParams.width / 6 ;

            FlowLayout flowLayout = null ;
            for(int i=0;i<gs1Objs.size();i++) {
                final JsonObject templateJson = gs1Objs.get(i) ;
                // A new page starts at i = 0, 5, 10 and so on, giving five icons per page to match
                // setCellsize(5). Seven entries, for example, give two pages of 5 and 2.
                if(flowLayout==null || i%5 == 0 ) {
                    flowLayout = new FlowLayout(activity) ;
                    flowLayout.setCellsize(5);
                    gs2Rows.add(flowLayout) ;
                }
                // Each icon is tagged with its entry so taps reach onClick, and it is sized as a
                // square below.
                final ImageView imageView = new ImageView(activity) ;
                imageView.setTag(templateJson);
                imageView.setOnClickListener(this);
                String targetUriStr = templateJson.get("pic").getAsString() ;
                imageLoader.loadImage(targetUriStr, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                imageView.setImageBitmap(loadedImage);
                            }
                        });
                    }


                });

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.width = itemSize ;
                llp.height  = llp.width ;
                imageView.setLayoutParams(llp) ;


                flowLayout.addView(imageView);
            }

            // This adapter works like the top one, keying each prebuilt page by identity.
            viewPager2.setAdapter(new PagerAdapter() {
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                public void destroyItem(ViewGroup container, int position, Object object) {
                    ((ViewPager) container).removeView(gs2Rows.get(position));
                }

                public Object instantiateItem(ViewGroup container, int position) {
                    ((ViewPager) container).addView(gs2Rows.get(position));
                    logger.info("container:{} {}",container,position) ;
                    return gs2Rows.get(position);
                }

                public int getCount() {
                    return gs2Rows.size();
                }
            });

            // The bottom auto-pager follows the same timing scheme as the top one, with an
            // 8-second period.
            new Thread() {
                public void run() {
                    while(running.get()) {
                        try {
                            sleep(8 * 1000);
                            long diffToLast = System.currentTimeMillis() - lastBottomPageTime.get() ;
                            long res = 8 * 1000 - diffToLast ;
                            if(res > 500) {
                                sleep(res) ;
                            }

                            if(running.get()) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            int index = viewPager2.getCurrentItem();
                                            // This is the same wrap-around as the top pager, also
                                            // for an empty gs1 list.
                                            viewPager2.setCurrentItem((index + 1) % Math.max(1, viewPager2.getAdapter().getCount()), true);
                                        } catch (Exception e) {
                                            running.set(false) ;
                                            logger.warn("Exception",e) ;
                                        }
                                    }
                                });
                            } else {
                                break ;
                            }
                        }catch (Exception e) {
                            logger.warn("Exception",e) ;
                            break ;
                        }
                    }

                };
            }.start() ;
        } else {
            // runOnUiThread runs this block at once when already on the UI thread and queues it
            // otherwise.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ScrollView sv = (ScrollView) findViewById(getResId(activity, "sv_gs2", "id"));
                    sv.setVisibility(View.VISIBLE);
                    // Each icon is the dialog width divided by 4.5, rounded up; a width of 810
                    // gives 180.
                    int itemSize = (int) Math.ceil(layoutParams.width / 4.5) ;

                    // A single FlowLayout holds all pos-1 icons, filling the scroll view's width
                    // and growing in height.
                    FlowLayout flowLayout = new FlowLayout(activity) ;
                    flowLayout.setCellsize(4);
                    flowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

                    for(int i=0;i<gs1Objs.size();i++) {
                        final JsonObject templateJson = gs1Objs.get(i) ;
                        final ImageView imageView = new ImageView(activity) ;
                        imageView.setTag(templateJson) ;
                        imageView.setOnClickListener(ShowGsDialog.this);
                        final String targetUriStr = templateJson.get("pic").getAsString() ;
                        imageLoader.loadImage(targetUriStr, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        imageView.setImageBitmap(loadedImage);
                                    }
                                });
                            }
                        }) ;

                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        llp.width = itemSize ;
                        llp.height  = llp.width ;
                        // This adds 20 pixels of padding above and below the image inside each
                        // square cell.
                        imageView.setPadding(0, 20, 0, 20) ;
                        imageView.setLayoutParams(llp) ;


                        flowLayout.addView(imageView);
                    }
                    // The grid is added to the scroll view only after all its icons are in place.
                    sv.addView(flowLayout) ;

                }
            }) ;
        }
    }


    /**
     * The owning activity is used for resource lookups, UI-thread posts and starting link intents.
     */
    private Activity activity ;
    /**
     * The top pager shows the pos-2 images.
     */
    ViewPager viewPager ;
    /**
     * The bottom pager of pos-1 pages is assigned only when fullScreen is true.
     */
    ViewPager viewPager2 ;

    @Override
    public void onClick(View v) {
        logger.info("onclick v:{}",v.getId()) ;
        // The close id is looked up by name again on every click.
        if(v.getId() == getResId(activity, "close", "id")) {
            cancel() ;
        } else if(v.getTag()!=null && v.getTag() instanceof  JsonObject){
            //此为广告的链接
            try {
                logger.info("onClick:{}",v.getTag()) ;
                // A tagged entry without "link_key" does nothing when tapped.
                if(((JsonObject)v.getTag()).has("link_key")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // link_key is parsed as a URI and opened with ACTION_VIEW and the default
                    // category. If starting the activity throws, for example when no app handles
                    // the URI, the catch below shows a toast instead.
                    intent.setData(Uri.parse(((JsonObject)v.getTag()).get("link_key").getAsString()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShowGsDialog.this.getOwnerActivity(), "unknown", Toast.LENGTH_LONG).show();
                    }
                }) ;
            }
        }
    }

    /**
     * Both startScroll overloads ignore any requested duration and use this.duration, so every
     * page change takes a fixed time.
     */
    final class SpeedScroller extends Scroller {
        /**
         * This is the duration in milliseconds until shortenDuration() is called.
         */
        private int duration = 1500 ;
        public SpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        /**
         * Every later scroll takes 1000 ms after this call.
         */
        public void shortenDuration(){
            this.duration = 1000 ;
        }
    }

    /**
     * After the dialog is dismissed, clearing the flag makes both paging threads leave their loops
     * at their next check, which can come up to one sleep later.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        running.set(false) ;
    }



}
