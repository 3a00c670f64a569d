/*
 * Shows up to two homework notices on a top card, loaded with Volley. onCreateView binds the views
 * once and, for a parent user, calls getTopCardHomeWorkData on every call. The response is
 * compared with the last reply and, when it has changed, is parsed into Notice objects and handed
 * to setTopCardHomeWorkData, which fills each row from a notice or resets it to defaults. Clicking
 * either row opens the homework list, and onDestroy stops the shared request queue.
 */
package com.bribetor.emp.activity.main.fragment.childFragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.service.TopCardHomeworkService;
import com.bribetor.emp.activity.schoolNoitceIm.SchoolNoticeImActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.entity.Notice;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserHelper;

import java.util.List;
import java.util.Map;

public class TopHomeworkFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = TopHomeworkFragment.class.getName();

	private View rootView;

	private ImageView ivMsgOneHead;
	private TextView tvMsgOneSub;
	private TextView tvMsgOneContent;
	private ImageView ivMsgOneType;
	private ImageView ivMsgTwoHead;
	private TextView tvMsgTwoSub;
	private TextView tvMsgTwoContent;
	private ImageView ivMsgTwoType;
	private RelativeLayout rlMsgOne;
	private RelativeLayout rlMsgTwo;

	/**
	 * strJsonOld holds the last reply; an identical new reply skips parsing and leaves both rows
	 * as drawn.
	 */
	private String strJsonNew = "";
	private String strJsonOld = "";

	/**
	 * Created on the first fetch and reused; once onDestroy stops and clears it, the next fetch
	 * creates a new queue.
	 */
	private RequestQueue requestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {

			rootView = inflater.inflate(R.layout.ww_fragment_top_homework, container, false);

			initView();
		}

		// 监测用户身份，目前只有家长显示
		if (UserHelper.isParent()) {

			getTopCardHomeWorkData();
		}

		// rootView is reused and may still sit in its old container; it is detached because a View
		// that has a parent cannot be added to another.
		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {

			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Stopping the queue halts its dispatchers, so queued requests are not processed once the
		// fragment is destroyed.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	private void initView() {

		ivMsgOneHead = (ImageView) rootView.findViewById(R.id.iv_msg0_teacher_head);
		ivMsgTwoHead = (ImageView) rootView.findViewById(R.id.iv_msg1_teacher_head);
		tvMsgOneSub = (TextView) rootView.findViewById(R.id.tv_msg0_sub);
		tvMsgTwoSub = (TextView) rootView.findViewById(R.id.tv_msg1_sub);
		tvMsgOneContent = (TextView) rootView.findViewById(R.id.tv_msg0_content);
		tvMsgTwoContent = (TextView) rootView.findViewById(R.id.tv_msg1_content);
		ivMsgOneType = (ImageView) rootView.findViewById(R.id.iv_msg0_type);
		ivMsgTwoType = (ImageView) rootView.findViewById(R.id.iv_msg1_type);
		rlMsgOne = (RelativeLayout) rootView.findViewById(R.id.rl_msg0);
		rlMsgTwo = (RelativeLayout) rootView.findViewById(R.id.rl_msg1);

		rlMsgOne.setOnClickListener(this);
		rlMsgTwo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.rl_msg0 || v.getId() == R.id.rl_msg1) {

			intentToHomeWork();
		}
	}

	/**
	 * 设置顶部卡片作业推送数据
	 * 
	 * @param notices
	 */
	private void setTopCardHomeWorkData(List<Notice> notices) {

		// Only sizes 0, 1 and 2 are handled: each row shows a notice if there is one and defaults
		// if not. A list of three or more matches no case, and both rows stay as they were.
		int num = notices.size();

		switch (num) {

		case 0:

			// 设置第一条消息数据
			setTopCardHomeWorkDefaultDataOne();

			// 设置第二条消息数据
			setTopCardHomeWorkDefaultDataTwo();

			break;

		case 1:

			// 设置第一条消息数据
			setTopCardHomeWorkDataOne(notices);

			// 设置第二条消息数据
			setTopCardHomeWorkDefaultDataTwo();

			break;

		case 2:

			// 设置第一条消息数据
			setTopCardHomeWorkDataOne(notices);

			// 设置第二条消息数据
			setTopCardHomeWorkDataTwo(notices);

			break;
		}
	}

	/**
	 * 设置第一条消息数据
	 * 
	 * @param notices
	 */
	private void setTopCardHomeWorkDataOne(List<Notice> notices) {

		Notice msg = notices.get(0);

		// 消息类型 0：文本；1：图片；2：语音
		String msgType = msg.getFileType();
		// 消息科目
		String msgSub = msg.getCourseName();
		// 消息内容
		String msgContent = msg.getContent();
		// 消息发送者头像
		String msgHeadUrl = msg.getCreatorPhotoUrl();

		// 设置消息科目
		if (StringHelper.isNotNullOrEmpty(msgSub)) {

			// With a subject, getIndentContent indents the content so it starts after the subject
			// label; with no subject, the label is blanked and the content is shown as is.
			tvMsgOneSub.setText(msgSub);

			if (StringHelper.isNotNullOrEmpty(msgContent)) {

				tvMsgOneContent.setText(getIndentContent(msgSub, msgContent));

			} else {

				tvMsgOneContent.setText("");
			}

		} else {

			tvMsgOneSub.setText("");

			if (StringHelper.isNotNullOrEmpty(msgContent)) {

				tvMsgOneContent.setText(msgContent);

			} else {

				tvMsgOneContent.setText("");
			}
		}

		// 设置消息类型
		switch (Integer.parseInt(msgType)) {

		case 0:

			ivMsgOneType.setBackgroundResource(R.drawable.ww_text_bg);

			break;

		case 1:

			ivMsgOneType.setBackgroundResource(R.drawable.ww_picture_bg);

			break;

		case 2:

			ivMsgOneType.setBackgroundResource(R.drawable.ww_radio_bg);

			break;
		}

		// 设置消息发送者头像
		if (StringHelper.isUrlPath(msgHeadUrl)) {

			CommonImageLoader.getInstance(getActivity()).loalerCircleAvatarImage(msgHeadUrl, ivMsgOneHead, 1, Color.WHITE);

		} else {

			ivMsgOneHead.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
					R.drawable.circle_avatar));
		}
	}

	/**
	 * 设置第二条消息数据
	 * 
	 * @param notices
	 */
	private void setTopCardHomeWorkDataTwo(List<Notice> notices) {

		// Mirrors row one, using index 1 and the second row's views; only the avatar test differs.
		Notice msg = notices.get(1);

		// 消息类型 0：文本；1：图片；2：语音
		String msgType = msg.getFileType();
		// 消息科目
		String msgSub = msg.getCourseName();
		// 消息内容
		String msgContent = msg.getContent();
		// 消息发送者头像
		String msgHeadUrl = msg.getCreatorPhotoUrl();

		// 设置消息科目
		if (StringHelper.isNotNullOrEmpty(msgSub)) {

			tvMsgTwoSub.setText(msgSub);

			if (StringHelper.isNotNullOrEmpty(msgContent)) {

				tvMsgTwoContent.setText(getIndentContent(msgSub, msgContent));

			} else {

				tvMsgTwoContent.setText("");
			}

		} else {

			tvMsgTwoSub.setText("");

			if (StringHelper.isNotNullOrEmpty(msgContent)) {

				tvMsgTwoContent.setText(msgContent);

			} else {

				tvMsgTwoContent.setText("");
			}
		}

		// 设置消息类型
		switch (Integer.parseInt(msgType)) {

		case 0:

			ivMsgTwoType.setBackgroundResource(R.drawable.ww_text_bg);

			break;

		case 1:

			ivMsgTwoType.setBackgroundResource(R.drawable.ww_picture_bg);

			break;

		case 2:

			ivMsgTwoType.setBackgroundResource(R.drawable.ww_radio_bg);

			break;
		}

		// 设置消息发送者头像
		if (StringHelper.isNotNullOrEmpty(msgHeadUrl) && !msgHeadUrl.equals("null")) {

			CommonImageLoader.getInstance(getActivity()).loalerCircleAvatarImage(msgHeadUrl, ivMsgTwoHead, 1, Color.WHITE);

		} else {

			ivMsgTwoHead.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
					R.drawable.circle_avatar));
		}
	}

	/**
	 * 设置第一条消息数据
	 */
	private void setTopCardHomeWorkDefaultDataOne() {

		// 消息科目
		tvMsgOneSub.setText("");
		// 消息内容
		tvMsgOneContent.setText("");
		// 消息发送者头像
		ivMsgOneHead.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.circle_avatar));
		// 消息类型
		ivMsgOneType.setBackgroundResource(R.drawable.ww_text_bg);
	}

	/**
	 * 设置第二条消息数据
	 */
	private void setTopCardHomeWorkDefaultDataTwo() {

		// 消息科目
		tvMsgTwoSub.setText("");
		// 消息内容
		tvMsgTwoContent.setText("");
		// 消息发送者头像
		ivMsgTwoHead.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.circle_avatar));
		// 消息类型
		ivMsgTwoType.setBackgroundResource(R.drawable.ww_text_bg);
	}

	/**
	 * 获取缩进内容，使内容排在科目标签之后
	 * 
	 * @return
	 */
	private String getIndentContent(String subName, String content) {

		// The prefix is subName.length() * 4 + 1 spaces, followed by " - " and the content; a
		// subject of "语文" (length 2) gives 9 spaces, then " - " and the content.
		String strSpace = "";

		// 缩进数目：科目名每个字4个空格 + “：”一个空格
		for (int i = 0; i < subName.length() * 4 + 1; i++) {

			strSpace = strSpace + " ";
		}

		MyLog.i(strSpace + " - " + content);

		return strSpace + " - " + content;
	}

	/**
	 * 跳转到作业详情列表
	 */
	private void intentToHomeWork() {

		Intent intent = new Intent(getActivity(), SchoolNoticeImActivity.class);
		// The "type" extra is passed as the String "1", not as an int.
		intent.putExtra("type", "1");

		getActivity().startActivity(intent);
	}

	/**
	 * 采用Volley请求数据
	 */
	private void getTopCardHomeWorkData() {

		// Made fresh for each fetch; its getReqMap supplies the POST form parameters and its
		// getNotices parses the reply.
		final TopCardHomeworkService topCardHomeWorkService = new TopCardHomeworkService();

		// The request queue is created once and reused by later calls.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}

		// Posts to CommonURL.noticeListpath, and Volley calls getParams below to build the form
		// body. Volley delivers both callbacks on the main thread, so the listener can update
		// views directly.
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, CommonURL.noticeListpath,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						MyLog.i("最新作业返回串 = " + response);
						
						// Any exception while parsing or filling the rows is printed and skips the
						// update of strJsonOld, so the same reply is parsed again on the next
						// fetch.
						try {
							
							strJsonNew = response;
			
							if (!strJsonNew.equals(strJsonOld)) {

								// 解析作业推送json串
								List<Notice> notices = topCardHomeWorkService.getNotices(response);
								// 设置顶部作业卡片数据
								setTopCardHomeWorkData(notices);
							}
								
							else {
			
								MyLog.i(TAG + "：json无更新");
							}
									
							strJsonOld = strJsonNew;
							
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						// A failed request is only logged; both rows keep their previous content.
						MyLog.i(arg0.toString());
						MyLog.i(TAG, "最新作业加载失败");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return topCardHomeWorkService.getReqMap();
			}
		};

		requestQueue.add(jsonObjectRequest);
	}
}
