/*
 * Acts as an auto-playing image carousel. start() installs the adapter once and then posts Task
 * five seconds ahead. Task advances mCurrentItem, wrapping at the dot count, and messages the
 * handler. The handler jumps to that page and calls start() again, which keeps the loop going.
 * Page changes update the dot indicators and the optional caption. Touching a page pauses the
 * loop; a touch released within 400 ms opens ViewPagerDetailActivity with the matching addressList
 * entry. Pages come from infoList while wrapping uses dotLists, so both lists should be the same
 * length.
 */
package com.ixvonex.huayuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.ViewPagerDetailActivity;
import com.ixvonex.huayuan.bean.HomePageBean;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class RollViewPager extends ViewPager {
    /**
     * Time of the last ACTION_DOWN on a page, used to tell a tap from a press.
     */
    private long start = 0;
    private Context context;
    private int mCurrentItem = 0; // 当前图片的索引号
    private List<String> textLists;
    private List<View> dotLists;
    private TextView top_news_title;
    /**
     * Starts at 0, so the first selection clears the dot at index 0.
     */
    private int oldposition;
    private List<String> imageLists;
    private List<HomePageBean.CarouselBean> infoList;
    private ArrayList<String> addressList;
    private BitmapUtils bitmapUtils;
    private DisplayImageOptions options;
    private String app_img_prefix;

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending Task and messages so the loop stops once the pager leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Jumps without animation; this still fires onPageSelected, which moves the dots and
            // caption.
            setCurrentItem(mCurrentItem, false);
            // is_start is already true here, so this only schedules the next Task and does not
            // reset the adapter.
            start();
        }
    };
    private MyOnTouchListener touchListener;

    public RollViewPager(Context context, List<View> dotLists) {
        super(context);
        this.context = context;
        this.dotLists = dotLists;
        bitmapUtils = new BitmapUtils(context, Utils.getCacheDirPath() + "path_project_image.jpg");
        task = new Task();
        touchListener = new MyOnTouchListener();
    }

    /**
     * This constructor sets none of task, touchListener or bitmapUtils; only the two-argument one
     * prepares the pager for start().
     */
    public RollViewPager(Context context) {
        super(context);
    }

    private int downX;
    private int downY;
    private boolean is_move;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                is_move = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                // Mostly horizontal motion stops the parent from intercepting, so the pager keeps
                // the swipe. For example, dx 30 and dy 10 keeps the gesture here, while dx 5 and
                // dy 20 lets the parent scroll vertically.
                if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
                    is_move = false;
                } else {
                    is_move = true;
                }
                getParent().requestDisallowInterceptTouchEvent(!is_move);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置dot下方的文字
     *
     * @param textLists
     * @param top_news_title
     */
    public void setText(List<String> textLists, TextView top_news_title) {
        this.textLists = textLists;
        this.top_news_title = top_news_title;
        // Shows the first caption right away, because onPageSelected does not fire for the initial
        // page.
        if (top_news_title != null && textLists != null && textLists.size() > 0) {
            top_news_title.setText(textLists.get(0));
        }
    }

    public void setImage(List<String> urlLists) {
        this.imageLists = urlLists;
    }

    public void setItemID(List<HomePageBean.CarouselBean> infoList) {
        this.infoList = infoList;
    }

    public void setItemImageUrl(String app_img_prefix) {
        this.app_img_prefix = app_img_prefix;
    }

    public void setAddressList(ArrayList<String> addressList) {
        this.addressList = addressList;
    }

    private class RollViewPageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.viewpager_item, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // infoList and app_img_prefix must be set through setItemID and setItemImageUrl before
            // start() installs the adapter.
            bitmapUtils.display(image, app_img_prefix + infoList.get(position).IMAGE_URL);
            container.addView(image);
            // Each page gets the shared listener that pauses the loop and detects taps.
            view.setOnTouchListener(touchListener);
            return view;
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class Task implements Runnable {
        @Override
        public void run() {
            // Wraps by the number of dots: with 3 dots, index 2 becomes 0.
            mCurrentItem = (mCurrentItem + 1) % dotLists.size();
            handler.obtainMessage().sendToTarget();
        }
    }

    private Task task;
    private boolean is_start = false;

    /**
     * 开始播放图片
     */
    public void start() {
        if (!is_start) {
            is_start = true;
            RollViewPageAdapter adapter = new RollViewPageAdapter();
            setAdapter(adapter);
            setOnPageChangeListener(new MyPageChangeListener());
        }
        // Each call posts one Task, and the touch handling removes pending callbacks before
        // calling start() again.
        handler.postDelayed(task, 5000);
    }

    private class MyPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps mCurrentItem in step with manual swipes, so the next automatic step continues
            // from the page the user chose.
            mCurrentItem = position;
            if (textLists != null && textLists.size() > 0 && top_news_title != null) {
                top_news_title.setText(textLists.get(position));
            }
            if (dotLists != null) {
                dotLists.get(position).setBackgroundResource(R.drawable.clubchecked);// 实现底部效果
                dotLists.get(oldposition).setBackgroundResource(R.drawable.clubnochecked);
            }
            oldposition = position;// 记录之前的点的位置
        }
    }

    private class MyOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下时开始记录时间
                    start = System.currentTimeMillis();
                    // 移除所有回调和消息，暂停轮播
                    handler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 移动时停止自动轮播任务
                    handler.removeCallbacks(task);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    start();
                    break;
                case MotionEvent.ACTION_UP:
                    // Press duration: a 150 ms touch counts as a tap and opens the detail screen,
                    // while a 600 ms touch only restarts the carousel.
                    final long last = System.currentTimeMillis() - start;
                    // 短按视为点击，打开详情
                    if (last <= 400) {
                        Intent intent = new Intent(context, ViewPagerDetailActivity.class);
                        // addressList is indexed by the current page, so it needs at least as many
                        // entries as there are pages.
                        intent.putExtra("address_url", "http://h5.portal.example/webhome/carouselby.do?ID=" + addressList.get(mCurrentItem));
                        context.startActivity(intent);
                    }
                    start();
                    break;
                default:
                    break;
            }
            // Consuming every event lets this listener receive the MOVE, UP and CANCEL that follow
            // the DOWN.
            return true;
        }
    }
}
