package com.bribetor.emp.activity.messageCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.AudioHelper;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情: one message of the message centre with its pictures or voice, its praises and its comments.
 * Opened from the message lists (MessageMainActivity, HomeSchoolSearchListActivity, MessageCenterAdapter) with
 * creatorId, messageId, messageType (funType), receiveType and messageIndex, and for 平安点到 (funType 7) the
 * messageContent and messageTime, which are shown as they are. Leaving answers READ_RESULT_CODE with
 * messageIndex and type "read"; deleting the message answers it with type "delete".
 */
public class HomeSchoolSearchDetailActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private String messageId;
	private String messageType;
	private int messageIndex;
	/** The message as the detail answer gives it; praise and comments read and change it. */
	private JSONObject message;
	/** The comment being answered, or null for a comment on the message itself. */
	private JSONObject replyTo;
	private HttpUtils http;
	private PopWindowClickDialog popWindowClickDialog = new PopWindowClickDialog();
	private AudioHelper audioHelper = new AudioHelper();
	/** Whether the voice item is being fetched. */
	private volatile boolean downloading;

	private LinearLayout content_layout_state;
	private ImageView userheadimg;
	private TextView username;
	private TextView time;
	private TextView state_text_name;
	private ImageView msg_receive_state;
	private TextView content;
	private TextView receive_name;
	private View file_layout;
	private ImageView photopreviewsingle;
	private LinearLayout videopreview_layout;
	private TextView videolength;
	private ImageView voice_play;
	private LinearLayout moreimageview_all_layout;
	private ImageView praise_btn;
	private TextView praise_text;
	private TextView praisegroup_textview;
	private LinearLayout contains;
	private LinearLayout keyboard_layout;
	private EditText talk_input;
	private TextView sendbtn;
	private TextView sendbtn_reback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_work_item_scrollview_layout);
		mContext = this;
		Intent intent = getIntent();
		messageId = intent.getStringExtra("messageId");
		messageType = intent.getStringExtra("messageType");
		messageIndex = intent.getIntExtra("messageIndex", 0);
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		initView();
		if ("7".equals(messageType)) {// 平安点到: the list hands over its text and time
			state_text_name.setText("平安点到");
			username.setText("");
			time.setText(intent.getStringExtra("messageTime"));
			content.setText(intent.getStringExtra("messageContent"));
			findViewById(R.id.search_btn_require).setVisibility(View.GONE);
			findViewById(R.id.share_layout).setVisibility(View.GONE);
			findViewById(R.id.praise_layout).setVisibility(View.GONE);
			findViewById(R.id.reback_layout).setVisibility(View.GONE);
		} else {
			content_layout_state.setVisibility(View.GONE);
			getdata();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.v2title)).setText("详情");
		content_layout_state = (LinearLayout) findViewById(R.id.content_layout_state);
		userheadimg = (ImageView) findViewById(R.id.userheadimg);
		username = (TextView) findViewById(R.id.username);
		time = (TextView) findViewById(R.id.time);
		state_text_name = (TextView) findViewById(R.id.state_text_name);
		msg_receive_state = (ImageView) findViewById(R.id.msg_receive_state);
		content = (TextView) findViewById(R.id.content);
		receive_name = (TextView) findViewById(R.id.receive_name);
		file_layout = findViewById(R.id.file_layout);
		photopreviewsingle = (ImageView) findViewById(R.id.photopreviewsingle);
		videopreview_layout = (LinearLayout) findViewById(R.id.videopreview_layout);
		videolength = (TextView) findViewById(R.id.videolength);
		voice_play = (ImageView) findViewById(R.id.voice_play);
		moreimageview_all_layout = (LinearLayout) findViewById(R.id.moreimageview_all_layout);
		praise_btn = (ImageView) findViewById(R.id.praise_btn);
		praise_text = (TextView) findViewById(R.id.praise_text);
		praisegroup_textview = (TextView) findViewById(R.id.praisegroup_textview);
		contains = (LinearLayout) findViewById(R.id.contains);
		keyboard_layout = (LinearLayout) findViewById(R.id.keyboard_layout);
		talk_input = (EditText) findViewById(R.id.talk_input);
		sendbtn = (TextView) findViewById(R.id.sendbtn);
		sendbtn_reback = (TextView) findViewById(R.id.sendbtn_reback);
		int[] clickable = {R.id.top_btn_return, R.id.search_btn_require, R.id.share_layout, R.id.praise_layout,
				R.id.reback_layout, R.id.sendbtn, R.id.sendbtn_reback, R.id.videopreview_layout, R.id.photopreviewsingle};
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				popWindowClickDialog.dismissPopupWindow(content);
				if (message != null && isMine(message.optString("creater"))) {// 自己发的消息可以删除
					popWindowClickDialog.showSettingChoicePopupWindow(mContext, content, content.getText().toString(),
							messageId, messageType, HomeSchoolSearchDetailActivity.this);
				} else {
					popWindowClickDialog.showContentCopyPopupWindow(mContext, content, content.getText().toString());
				}
				return true;
			}
		});
	}

	/** Whether this sender id is the current user: a parent sends as the child's class role. */
	private boolean isMine(String senderId) {
		String me = AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(mContext))
				? ClassInfoEntity.getInstance().getClassRoleId(mContext)
				: CurrentUserInfo.getInstance().getUserId(mContext);
		return senderId != null && senderId.equals(me);
	}

	/** Loads the message again (after a comment, or after one's own comment was deleted). */
	public void getdata() {
		ProgressDialog.showDialogCancelable(mContext, "亲，正在加载数据哦~");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addBodyParameter("proviceCode", CurrentUserInfo.getInstance().getProvinceCode(mContext));
		params.addBodyParameter("messageType", messageType);
		params.addBodyParameter("messageID", messageId);
		params.addBodyParameter("attachID", CurrentUserInfo.getInstance().getUserId(mContext));
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.getMessageDetail, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String code = obj.optString("code");
							if ("200".equals(code)) {
								message = obj.getJSONObject("result");
								showMessage();
							} else if ("218".equals(code) || "219".equals(code)) {
								Toast.makeText(mContext, obj.optString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(mContext);
								UserLogoutUtil.forwardLogin(mContext);
							} else {
								Toast.makeText(mContext, "亲，数据加载异常，记得联系客服人员哦", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "亲，数据加载异常，记得联系客服人员哦", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(mContext, "亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** The message was deleted (PopWindowClickDialog): the list removes its row. */
	public void deleteCallBack() {
		Intent intent = new Intent();
		intent.putExtra("messageIndex", messageIndex);
		intent.putExtra("messageId", messageId);
		intent.putExtra("type", "delete");
		setResult(MessageMainActivity.READ_RESULT_CODE, intent);
		if (audioHelper.playAudiostate()) {
			audioHelper.stopAudioPlay();
		}
		finish();
	}

	private void showMessage() throws JSONException {
		content_layout_state.setVisibility(View.VISIBLE);
		username.setText(message.optString("createrName"));
		time.setText(message.optString("createTime"));
		receive_name.setText(" " + message.optString("receiveGroup"));
		CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(message.optString("userHeader"), userheadimg, 1, Color.WHITE);
		String[] kinds = {"", "作业", "留言", "短信", "通知", "评语", "成绩"};
		int funType = message.optInt("funType", 0);
		if (funType > 0 && funType < kinds.length) {
			state_text_name.setText(kinds[funType]);
		}
		msg_receive_state.setBackgroundResource("1".equals(message.optString("readType"))
				? R.drawable.ww_send_icon_state_bg : R.drawable.ww_receive_icon_state_bg);
		if (StringUtils.isEmpty(message.optString("content"))) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			content.setText(message.optString("content"));
		}
		showPraise();
		showAttachment(message.optJSONArray("attachment"));
		showComments(message.optJSONArray("comments"));
	}

	private void showPraise() {
		int praise = message.optInt("praise", 0);
		praise_text.setText(praise + "次");
		praise_btn.setBackgroundResource("1".equals(message.optString("isPraise"))
				? R.drawable.lz_heart_love_click : R.drawable.lz_heart_love);
		String names = message.optString("praiseName");
		if (StringUtils.isEmpty(names)) {
			praisegroup_textview.setVisibility(View.GONE);
		} else {
			praisegroup_textview.setVisibility(View.VISIBLE);
			praisegroup_textview.setText(praise < 6 ? names + " 觉得很赞呦~" : names + " 等" + praise + "人觉得很赞呦~");
		}
	}

	/** Pictures ("1"): one large or up to nine small; voice ("2"): the length, played on a tap. */
	private void showAttachment(JSONArray attachment) throws JSONException {
		if (attachment == null || attachment.length() == 0) {
			file_layout.setVisibility(View.GONE);
			return;
		}
		file_layout.setVisibility(View.VISIBLE);
		JSONObject first = attachment.getJSONObject(0);
		if ("1".equals(first.optString("fileType"))) {
			if (attachment.length() == 1) {
				photopreviewsingle.setVisibility(View.VISIBLE);
				CommonImageLoader.getInstance(mContext).loaderAnimationImage(picture(first), photopreviewsingle);
			} else {
				moreimageview_all_layout.setVisibility(View.VISIBLE);
				int[] rows = {R.id.first_line_imageview, R.id.second_line_imageview, R.id.third_line_imageview};
				int[] cells = {R.id.first_line_imageview_1, R.id.first_line_imageview_2, R.id.first_line_imageview_3,
						R.id.second_line_imageview_1, R.id.second_line_imageview_2, R.id.second_line_imageview_3,
						R.id.third_line_imageview_1, R.id.third_line_imageview_2, R.id.third_line_imageview_3};
				for (int i = 0; i < attachment.length() && i < cells.length; i++) {
					findViewById(rows[i / 3]).setVisibility(View.VISIBLE);
					ImageView cell = (ImageView) findViewById(cells[i]);
					cell.setVisibility(View.VISIBLE);
					CommonImageLoader.getInstance(mContext).loaderAnimationImage(picture(attachment.getJSONObject(i)), cell);
					final String url = attachment.getJSONObject(i).optString("filePath");
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPicture(url);
						}
					});
				}
			}
		} else if ("2".equals(first.optString("fileType"))) {
			videopreview_layout.setVisibility(View.VISIBLE);
			videolength.setText(first.optString("duration") + "秒");
		}
	}

	/** The thumbnail, or the picture itself when there is none. */
	private static String picture(JSONObject file) {
		return StringUtils.isEmpty(file.optString("thumbPath")) ? file.optString("filePath") : file.optString("thumbPath");
	}

	private void showPicture(String url) {
		Intent intent = new Intent(mContext, HomeSchoolImageViewDetailActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/** "A：text" or "A 回复 B：text"; a tap on someone else's comment answers it, a long press copies or deletes. */
	private void showComments(JSONArray comments) throws JSONException {
		contains.removeAllViews();
		if (comments == null) {
			return;
		}
		for (int i = 0; i < comments.length(); i++) {
			final JSONObject comment = comments.getJSONObject(i);
			View row = LayoutInflater.from(mContext).inflate(R.layout.home_work_item_add_layout, null);
			final TextView text = (TextView) row.findViewById(R.id.username);
			String to = comment.optString("toUserName");
			if (!StringUtils.isEmpty(to) && !"null".equals(to)) {
				text.setText(Html.fromHtml(TextUtils.htmlEncode(comment.optString("createrName")) + " <font color=\"#333333\">回复 </font> " + TextUtils.htmlEncode(to)
						+ "：<font color=\"#333333\">" + TextUtils.htmlEncode(comment.optString("content")) + "</font>"));
			} else {
				text.setText(Html.fromHtml(TextUtils.htmlEncode(comment.optString("createrName")) + "：<font color=\"#333333\">"
						+ TextUtils.htmlEncode(comment.optString("content")) + "</font>"));
			}
			View target = row.findViewById(R.id.relativeLayout1);
			target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CurrentUserInfo.getInstance().getUserId(mContext).equals(comment.optString("createrID"))) {
						openInput(comment);
					}
				}
			});
			target.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					popWindowClickDialog.dismissPopupWindow(text);
					if (CurrentUserInfo.getInstance().getUserId(mContext).equals(comment.optString("createrID"))) {
						popWindowClickDialog.showSettingChoicePopupWindow(mContext, text, comment.optString("content"),
								comment.optString("commentId"), "8", HomeSchoolSearchDetailActivity.this);
					} else {
						popWindowClickDialog.showContentCopyPopupWindow(mContext, text, comment.optString("content"));
					}
					return true;
				}
			});
			contains.addView(row);
		}
	}

	/** Opens the input bar for a comment on the message (null) or a reply to that comment. */
	private void openInput(JSONObject comment) {
		replyTo = comment;
		keyboard_layout.setVisibility(View.VISIBLE);
		sendbtn.setVisibility(comment == null ? View.VISIBLE : View.GONE);
		sendbtn_reback.setVisibility(comment == null ? View.GONE : View.VISIBLE);
		talk_input.setHint(comment == null ? "我也说一句"
				: CurrentUserInfo.getInstance().getName(mContext) + " 回复 " + comment.optString("createrName"));
		talk_input.setText("");
		talk_input.requestFocus();
	}

	private void send() {
		String text = talk_input.getText().toString();
		if (text.trim().length() == 0) {// 空内容不发送
			keyboard_layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ww_shake));
			return;
		}
		keyboard_layout.setVisibility(View.GONE);
		if (replyTo == null) {
			new RetalkClickSpeak(mContext, messageId, message.optString("creater"), messageType, text, this);
		} else {
			new RetalkClickSpeak(mContext, messageId, text, replyTo, messageType, this);
		}
		talk_input.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_return:
			onBackPressed();
			break;
		case R.id.search_btn_require:
			getdata();
			break;
		case R.id.praise_layout:
			// One praise a user: PraiseClickPraise sets isPraise back to "0" if it fails.
			if (message != null && !"1".equals(message.optString("isPraise"))) {
				try {
					message.put("isPraise", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new PraiseClickPraise(mContext, message, praise_btn, praise_text, praisegroup_textview);
			}
			break;
		case R.id.reback_layout:
			openInput(null);
			break;
		case R.id.sendbtn:
		case R.id.sendbtn_reback:
			send();
			break;
		case R.id.photopreviewsingle:
			showPicture(message.optJSONArray("attachment").optJSONObject(0).optString("filePath"));
			break;
		case R.id.videopreview_layout:
			playVoice();
			break;
		case R.id.share_layout:
			share();
			break;
		default:
			break;
		}
	}

	/** Plays the voice item, fetched once into the voice folder as messageId plus its suffix. */
	private void playVoice() {
		if (audioHelper.playAudiostate()) {
			audioHelper.stopAudioPlay();
			return;
		}
		final String url = message.optJSONArray("attachment").optJSONObject(0).optString("filePath");
		final File file = new File(FileHelper.getVoiceDir(), messageId + url.substring(url.lastIndexOf(".")));
		if (file.exists()) {
			audioHelper.playAudio(file, voice_play);
			return;
		}
		if (downloading) {
			handler.sendEmptyMessage(2);
			return;
		}
		downloading = true;
		final File part = new File(file.getPath() + ".part");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileHelper.getDownloadFileByNet(url, part);
					if (part.renameTo(file)) {
						handler.sendMessage(handler.obtainMessage(1, file));
					} else {
						part.delete();
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					part.delete();
					handler.sendEmptyMessage(2);
				} finally {
					downloading = false;
				}
			}
		}).start();
	}

	private void share() {
		Intent share = new Intent("com.cytalix.emp.share_action");
		share.putExtra("shareTitle", "示例应用分享");
		share.putExtra("shareTitleUrl", "http://www.share.example");
		share.putExtra("shareContent", message == null ? content.getText().toString() : message.optString("content"));
		share.putExtra("shareImagePath", "");
		share.putExtra("shareUrl", "");
		share.putExtra("shareComment", "");
		sendBroadcast(share);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				audioHelper.playAudio((File) msg.obj, voice_play);
			} else {
				Toast.makeText(mContext, "亲~此语音文件正在准备中，请稍后~", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** Back to the list, which marks the row read. */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("messageIndex", messageIndex);
		intent.putExtra("messageId", messageId);
		intent.putExtra("type", "read");
		setResult(MessageMainActivity.READ_RESULT_CODE, intent);
		if (audioHelper.playAudiostate()) {
			audioHelper.stopAudioPlay();
		}
		super.onBackPressed();
	}
}
