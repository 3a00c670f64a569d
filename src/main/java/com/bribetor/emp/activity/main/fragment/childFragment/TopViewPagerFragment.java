/*
 * Fetches a banner payload over the network with Volley, turns it into image pages for a ViewPager
 * with a row of indicator dots, and advances the pager on its own every ten seconds. onCreateView
 * inflates and caches the root view once and shows a loading dialog, then issues a request each
 * time the view is created. The success listener rebuilds the pages, dots, page listener and timer
 * only when the response text differs from the last one seen. A Timer thread works out the next
 * page index and posts it to a Handler, which does the scroll; onDestroy cancels the timer, drops
 * pending messages and stops the request queue.
 */
package com.bribetor.emp.activity.main.fragment.childFragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.adapter.TopPagerAdapter;
import com.bribetor.emp.activity.main.service.TopViewPagerService;
import com.bribetor.emp.entity.PagerImg;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.DisplayUtil;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.LoadDialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TopViewPagerFragment extends Fragment {

	public static final String TAG = TopViewPagerFragment.class.getName();
	private View rootView;
	private LinearLayout llDot;
	private ViewPager viewPager;
	private TopPagerAdapter topPagerAdapter;
	private List<ImageView> ivList;
	private List<ImageView> ivDots; // 点

	private Timer timer;
	private TimerTask timerTask;
	private TopViewPagerService topViewPagerService;
	private RequestQueue requestQueue;
    /**
     * Latest and previous response bodies; comparing them lets an identical response skip the
     * rebuild. Both start empty, and empty responses are ignored, so the first non-empty response
     * always triggers a build.
     */
    private String strJsonNew = "";
    private String strJsonOld = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view, service and dialog are created only on the first call; later calls reuse the
		// cached view, but getDataFromNet below still runs every time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ww_fragment_top_viewpager, container, false);
			topViewPagerService = new TopViewPagerService();
			initView();
			// The dialog is dismissed on every outcome: the offline branch, the success listener
			// and the error listener.
			LoadDialogView.createLoadingDialog(getActivity(), "正在加载中...");
		}

		getDataFromNet();
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		llDot = (LinearLayout) rootView.findViewById(R.id.ll_dot);
	}

	private void getDataFromNet() {
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			getDataByVolly();
		}else{
			// When offline no request is sent, so no listener will close the dialog; it is closed
			// here instead.
			LoadDialogView.disLoadingDialog();
			Toast.makeText(getActivity(), "网络未连接.", Toast.LENGTH_SHORT).show();
		}
	}

	private void initViewPager(List<PagerImg> pagerImgList) {
		// A fresh list on each rebuild, so the new adapter holds only the images from the current
		// response.
		ivList = new ArrayList<ImageView>();
		ivList.clear();
		for (int i = 0; i < pagerImgList.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundColor(Color.WHITE);
			// 加载图片
			CommonImageLoader.getInstance(getActivity()).loaderViewPagerImage(pagerImgList.get(i).getUrl(), iv);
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
		// Clears the old dots so a rebuild replaces them rather than appending a second row.
		llDot.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView ivDot = new ImageView(getActivity());
			if (i == 0) {
				ivDot.setBackgroundResource(R.drawable.ww_top_dot_green);
			} else {
				ivDot.setBackgroundResource(R.drawable.ww_top_dot_white);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
				// Recolours every dot so only the one at position is green; with 3 pages and
				// position 2, dots 0 and 1 go white and dot 2 green.
				for (int i = 0; i < ivDots.size(); i++) {
					if (i == position) {
						ivDots.get(i).setBackgroundResource(R.drawable.ww_top_dot_green);
					} else {
						ivDots.get(i).setBackgroundResource(R.drawable.ww_top_dot_white);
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

	private void getDataByVolly() {
        String url = topViewPagerService.getReqUrl();
        Log.i("req", url);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        // Volley delivers both listeners on the main thread, so they can touch views directly.
        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	LoadDialogView.disLoadingDialog();
                        try {
                            // A null or empty body is skipped entirely and does not overwrite
                            // strJsonOld.
                            if(response!=null && !response.equals("")){
                                Log.i("viewPager返回串 = ", response);
                                strJsonNew=response;
                                if(!strJsonNew.equals(strJsonOld)){
                                    List<PagerImg> pagerImgList = topViewPagerService.getImgList(response);
                                    // An empty or null list leaves the previous pager in place,
                                    // yet strJsonOld is still updated below, so the same body is
                                    // not parsed again.
                                    if (pagerImgList != null && pagerImgList.size() > 0) {
                                        initViewPager(pagerImgList);
                                        initDots(pagerImgList.size());
                                        addOnPageChangeListener();
                                        doTimerWork();
                                    } 
                                }else{
                                    MyLog.i(TAG+"：json无更新");
                                }
                                // Runs after the comparison, so the next response is compared with
                                // this one.
                                strJsonOld=strJsonNew;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	LoadDialogView.disLoadingDialog();
                        Log.i(TAG, error.toString());
                    }
                });
        requestQueue.add(jsonObjectRequest);
	}

	private void doTimerWork() {
		// The old timer and task are cancelled first, so repeated rebuilds leave only one timer
		// ticking.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		// 实例化
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				// Wraps around at the end: with 4 images, page 1 gives 2, while page 3 fails 3 < 3
				// and gives 0.
				if (viewPager.getCurrentItem() < (ivList.size() - 1)) {
					message.what = viewPager.getCurrentItem() + 1;
				} else {
					message.what = 0;
				}
				// 将msg添入到消息队列中
				timerhandler.sendMessage(message);
			}
		};

		timer = new Timer();
		// The first tick comes after 10 seconds (1000 * 10 ms), then one every 10 seconds.
		timer.schedule(timerTask, 1000 * 10, 1000 * 10);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		// Drops page-change messages already queued, so none run after teardown.
		timerhandler.removeCallbacksAndMessages(null);
		if (requestQueue != null) {
			// Stopping ends request dispatch; the field is nulled so getDataByVolly would build a
			// new queue.
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

}
