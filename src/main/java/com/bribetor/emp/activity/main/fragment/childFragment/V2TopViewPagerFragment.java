/*
 * Shows five bundled drawables in a ViewPager with a row of indicator dots and scrolls it
 * automatically while the fragment is started. onCreateView builds the views, pages, dots and page
 * listener once and caches the root view. onStart creates a single-thread scheduled executor that
 * works out a target index every five seconds and posts it to a Handler. onStop shuts that
 * executor down, so scrolling happens only between start and stop, and the page listener keeps the
 * green dot on the selected page.
 */
package com.bribetor.emp.activity.main.fragment.childFragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.adapter.TopPagerAdapter;
import com.bribetor.emp.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class V2TopViewPagerFragment extends Fragment {

    public static final String TAG = V2TopViewPagerFragment.class.getName();
    private View rootView;
    private LinearLayout llDot;
    private ViewPager viewPager;
    private TopPagerAdapter topPagerAdapter;
    private List<ImageView> ivList;
    private List<ImageView> ivDots; // 点

    /**
     * Created anew in each startScroll and set to null in stopScroll; stopScroll uses it without a
     * null check, so onStart and onStop must alternate.
     */
    private ScheduledExecutorService executorService;

    /**
     * Array order is page order, and its length (5) sets both the page count and the dot count.
     */
    private static int[] resIds = { //图片资源id数组
            R.drawable.ww_top_viewpager_img_0,
            R.drawable.ww_top_viewpager_img_1,
            R.drawable.ww_top_viewpager_img_2,
            R.drawable.ww_top_viewpager_img_3,
            R.drawable.ww_top_viewpager_img_4 };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Everything is built only on the first call; later calls return the cached view after
        // detaching it from any old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ww_fragment_top_viewpager,
                    container, false);
            initView();
            initViewPager(resIds);
            initDots(resIds.length);
            addOnPageChangeListener();
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        // Pairs with stopScroll in onStop, so each visible period gets its own executor.
        startScroll();
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        stopScroll();
        Log.i(TAG, "onStop");
        super.onStop();
    }

    private void initView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        llDot = (LinearLayout) rootView.findViewById(R.id.ll_dot);
    }

    @SuppressLint("NewApi")
    private void initViewPager(int[] resIds) {
        ivList = new ArrayList<ImageView>();
        ivList.clear();
        for (int i = 0; i < resIds.length; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Log.i(TAG, "set b"+i);
            try {
                // From API 16 (JELLY_BEAN) on, the drawable is loaded from resources and set with
                // setBackground; older versions fall back to setBackgroundResource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    iv.setBackground(getResources().getDrawable(resIds[i]));  
               } else{
                   iv.setBackgroundResource(resIds[i]);
               }
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "setBackgroundResource OOM");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Log.i(TAG, "setBackgroundResource OOM");
			}
            
            ivList.add(iv);
        }
        topPagerAdapter = new TopPagerAdapter(getActivity(), ivList);
        viewPager.setAdapter(topPagerAdapter);
    }

    /**
     * 初始化顶部小点
     * 
     * @param num
     */
    private void initDots(int num) {
        ivDots = new ArrayList<ImageView>();
        ivDots.clear();
        // Clears any previous dots before the new row is added.
        llDot.removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView ivDot = new ImageView(getActivity());
            if (i == 0) {
                ivDot.setBackgroundResource(R.drawable.ww_top_dot_green);
            } else {
                ivDot.setBackgroundResource(R.drawable.ww_top_dot_white);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.setMargins(DisplayUtil.dip2px(getActivity(), 8), 0, 0, 0);
            }
            ivDot.setLayoutParams(params);
            // 添加下标
            ivDot.setId(i);
            llDot.addView(ivDot);
            ivDots.add(ivDot);
        }
    }

    // 监听viewpager的事件
    private void addOnPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot, the one at position, ends up green.
                for (int i = 0; i < ivDots.size(); i++) {
                    if (i == position) {
                        ivDots.get(i).setBackgroundResource(
                                R.drawable.ww_top_dot_green);
                    } else {
                        ivDots.get(i).setBackgroundResource(
                                R.drawable.ww_top_dot_white);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    final Handler timerhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(msg.what, true);
        };
    };

    final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            synchronized (viewPager) {
                Message message = new Message();
                // The target is the current item plus one unless the current item has reached the
                // child count plus one; with 3 children and current item 1, 1 < 4 gives 2.
                if (viewPager.getCurrentItem() < (viewPager.getChildCount() + 1)) {
                    message.what = viewPager.getCurrentItem() + 1;
                } else {
                    message.what = 0;
                }
                // 将msg添入到消息队列中
                timerhandler.sendMessage(message);
            }
        }
    };

    private void startScroll() {
        executorService = Executors.newSingleThreadScheduledExecutor();
        // First run after 5 seconds, then every 5 seconds at a fixed rate.
        executorService.scheduleAtFixedRate(scrollTask, 5, 5,
                TimeUnit.SECONDS);
    }

    private void stopScroll() {
        // Shutdown stops further periodic runs; messages already posted to timerhandler stay
        // queued.
        executorService.shutdown();
        executorService = null;
    }

}
