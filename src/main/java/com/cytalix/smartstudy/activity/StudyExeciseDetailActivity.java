/*
 * Loads one exercise entry by its id and shows its photo, author, time and optional voice clip,
 * letting the viewer delete the entry if they created it or report it otherwise. onCreate reads
 * the id and creator from the launching Intent, binds views, builds the HTTP client, then posts
 * the detail request. A successful reply is parsed by dataDeal into studyExeciseDetailInfo, and
 * initdidview fills the views and attaches the click handlers. One shared listener dispatches on
 * view id. Voice clips are cached on external storage under the entry id and downloaded on first
 * tap.
 */
package com.cytalix.smartstudy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;
import com.cytalix.smartstudy.bean.StudyExeciseDetailInfo;
import com.cytalix.smartstudy.tool.AudioHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyExeciseDetailActivity extends Activity {
	private Context context;

	private ImageView top_btn_return;
	private ImageView search_btn_require;
	private TextView v2title;
	private ImageView headimg;
	private TextView username;
	private TextView time;
	private ImageView deleteimg;

	private ImageView photo_imageview;
	private LinearLayout videopreview_layout;
	private RelativeLayout voice_play_layout;
	private ImageView voice_play;
	private RelativeLayout voice_length_layout;
	private TextView videolength;

	/**
	 * Set only by dataDeal on a code-200 reply; the delete, report, photo and voice handlers read
	 * it without a null check, which holds because initdidview registers those handlers only after
	 * a successful parse.
	 */
	private StudyExeciseDetailInfo studyExeciseDetailInfo;

	private HttpUtils http;
	/**
	 * Entry id from the Intent extra "pkid", sent as pkId in the detail request.
	 */
	private String pkid;
	/**
	 * Creator id from the Intent extra "creater"; compared with userId to choose delete or report,
	 * and sent as toUserId when reporting.
	 */
	private String creater;
	private String userId;
	private String userRole;
	/**
	 * "1" makes deleteimg delete the entry, "2" makes it file a report; stays empty until
	 * initdidview runs.
	 */
	private String functionType = "";
	private AudioHelper vh = new AudioHelper();
	/**
	 * True while a clip download is in flight; cleared in both download callbacks so a later tap
	 * can retry.
	 */
	private boolean voiceDownloading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, otherwise the platform
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_study_execise_list_item_detail);
		context = this;
		// Order matters: getdata sends pkid, so the Intent is read first; initView shows the
		// loading dialog that the request callbacks dismiss; http has to exist before getdata
		// sends with it.
		initIntentValue();
		initView();
		createKjhttp();
		getdata();
	}

	/**
	 * Posts the detail request; the area code comes from the current user's province code, then
	 * from the saved "province_code" preference in "locationInformation", and otherwise from a
	 * fixed default.
	 */
	private void getdata() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		String areaCode = CurrentUserInfo.getInstance().getProvinceCode(context);
		if (areaCode != null && !"".equals(areaCode)) {
			params.addBodyParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(context));
		} else {
			 areaCode = PreferenceUtil.readString(context,"locationInformation", "province_code");
			if (areaCode != null && !"".equals(areaCode)) {
				params.addBodyParameter("areaCode", areaCode);
			} else {
				params.addBodyParameter("areaCode","62000000");
			}
		}
		params.addBodyParameter("pkId", pkid);
		// Both callbacks dismiss the loading dialog, so it closes whether the request fails or
		// succeeds.
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.execiseDetailInterface, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "亲，网络出现异常，请稍候再试哦~", Toast.LENGTH_LONG).show();
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String resultString = arg0.result;
						// dataDeal returns "1" only for code 200 with every field present. For 218
						// or 219 the user is already logged out inside dataDeal, and this generic
						// toast still shows.
						String resultstr = dataDeal(resultString);
						if ("1".equals(resultstr)) {
							initdidview();
						} else {
							Toast.makeText(context, "亲，数据请求异常，请联系客服哦~",
									Toast.LENGTH_LONG).show();
						}
						ProgressDialog.disLoadingDialog();
					}

				});
	}

	protected void initdidview() {
		// onDestroy nulls the views, so a reply arriving after the screen is gone returns here
		// without touching them.
		if (photo_imageview == null) {
			return;
		}
		CommonImageLoader.getInstance(context).loaderImage(
				studyExeciseDetailInfo.getPhotoUrl(), photo_imageview);
		CommonImageLoader.getInstance(context).loalerCircleAvatarImage(
				studyExeciseDetailInfo.getThumbPath(), headimg, 1, Color.WHITE);
		username.setText(studyExeciseDetailInfo.getCreateName());
		time.setText(studyExeciseDetailInfo.getCreateTime());
		// For a parent, the id compared with creater is the class role id; for any other role,
		// including a null role, it is the user id. Example: a parent whose class role id equals
		// creater gets the delete icon and functionType "1".
		userRole = CurrentUserInfo.getInstance().getRoleId(context);
		if (userRole != null && userRole.equals(AppConstants.USER_ROLE_PARENT)) {
			userId = ClassInfoEntity.getInstance().getClassRoleId(context);
		} else {
			userId = CurrentUserInfo.getInstance().getUserId(context);
		}
		// A null or empty creater always gives report mode.
		if (creater != null && !"".equals(creater) && creater.equals(userId)) {
			deleteimg.setBackgroundResource(R.drawable.ww_study_delete_bg);
			functionType = "1";
		} else {
			deleteimg.setBackgroundResource(R.drawable.ww_study_jubao_bg);
			functionType = "2";
		}
		// The voice preview is shown and made clickable only when voiceUrl is non-empty; otherwise
		// the videopreview_layout branch of the listener can never run.
		if (studyExeciseDetailInfo.getVoiceUrl() == null
				|| "".equals(studyExeciseDetailInfo.getVoiceUrl())) {
		} else {
			videopreview_layout.setVisibility(View.VISIBLE);
			videolength.setText(studyExeciseDetailInfo.getVoiceSize());
			videopreview_layout.setOnClickListener(myListenerOnClick);
		}
		deleteimg.setOnClickListener(myListenerOnClick);
		photo_imageview.setOnClickListener(myListenerOnClick);
	}

	/**
	 * Returns "1" on success and "0" otherwise. getString throws if any key is absent, and that
	 * lands in the catch with the flag still "0". studyExeciseDetailInfo is assigned before its
	 * fields are read, so after such a throw it holds a partly filled object.
	 */
	protected String dataDeal(String result) {
		String resultFlag = "0";
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			if ("200".equals(obj.getString("code"))) {
				studyExeciseDetailInfo = new StudyExeciseDetailInfo();
				JSONObject resultdata = obj.getJSONObject("result");
				studyExeciseDetailInfo.setCreateName(resultdata
						.getString("createName"));
				studyExeciseDetailInfo.setCreateTime(resultdata
						.getString("createTime"));
				studyExeciseDetailInfo.setPhotoUrl(resultdata
						.getString("photoUrl"));
				studyExeciseDetailInfo.setPkid(resultdata.getString("pkid"));
				studyExeciseDetailInfo.setThumbPath(resultdata
						.getString("thumbPath"));
				studyExeciseDetailInfo.setVoiceSize(resultdata
						.getString("voiceSize"));
				studyExeciseDetailInfo.setVoiceUrl(resultdata
						.getString("voiceUrl"));
				resultFlag = "1";

			} else if ("218".equals(obj.getString("code"))) {
				Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG)
						.show();
				// 踢掉用户信息，转向登陆页面
				UserLogoutUtil.logout(context);
				UserLogoutUtil.forwardLogin(context);
			} else if ("219".equals(obj.getString("code"))) {
				Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG)
						.show();
				UserLogoutUtil.logout(context);
				UserLogoutUtil.forwardLogin(context);
			} else {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultFlag;
	}

	private void initView() {
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		search_btn_require = (ImageView) findViewById(R.id.search_btn_require);
		v2title = (TextView) findViewById(R.id.v2title);
		search_btn_require.setVisibility(View.GONE);
		v2title.setText("习题详情");

		headimg = (ImageView) findViewById(R.id.headimg);
		username = (TextView) findViewById(R.id.username);
		time = (TextView) findViewById(R.id.time);
		deleteimg = (ImageView) findViewById(R.id.deleteimg);
		photo_imageview = (ImageView) findViewById(R.id.photo_imageview);
		videopreview_layout = (LinearLayout) findViewById(R.id.videopreview_layout);
		voice_play_layout = (RelativeLayout) findViewById(R.id.voice_play_layout);
		voice_play = (ImageView) findViewById(R.id.voice_play);
		voice_length_layout = (RelativeLayout) findViewById(R.id.voice_length_layout);
		videolength = (TextView) findViewById(R.id.videolength);

		// Shown here and dismissed by the getdata callbacks. Being cancelable, it can be closed by
		// the user before the reply arrives.
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");

		top_btn_return.setOnClickListener(myListenerOnClick);

	}

	private void initIntentValue() {
		Intent intent = getIntent();
		// Missing extras leave pkid and creater null; a null creater later forces report mode.
		if (intent != null) {
			pkid = intent.getStringExtra("pkid");
			creater = intent.getStringExtra("creater");
		}
	}

	/**
	 * Shared by the return button, deleteimg, the photo and the voice preview, dispatching on the
	 * clicked view's id.
	 */
	private View.OnClickListener myListenerOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_btn_return:
				finish();
				break;
			case R.id.deleteimg:
				if ("1".equals(functionType)) {// 作为删除按钮使用
					// Uses the pkid returned by the server rather than the one from the Intent.
					String pkid = studyExeciseDetailInfo.getPkid();
					// http is built in onCreate; it is rebuilt here only if it has become null.
					if (http == null) {
						createKjhttp();
					}
					RequestParams params = new RequestParams();
					params.addHeader("Access-Token", AppConstants.access_token);
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("roleId",userRole);
					params.addBodyParameter("ids", pkid);
					params.addBodyParameter("infoType", "3");
					String areaCode = CurrentUserInfo.getInstance().getProvinceCode(context);
					if (areaCode != null && !"".equals(areaCode)) {
						params.addBodyParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(context));
					} else {
						 areaCode = PreferenceUtil.readString(context,"locationInformation", "province_code");
						if (areaCode != null && !"".equals(areaCode)) {
							params.addBodyParameter("areaCode", areaCode);
						} else {
							params.addBodyParameter("areaCode","62000000");
						}
					}
					// A successful delete only shows a toast; the screen stays open showing the
					// removed entry.
					http.send(HttpRequest.HttpMethod.POST,
							CommonURL.JAVA_INTERFACE_COMMON + CommonURL.deleteExeciseInterface,
							params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,String msg) {
									Toast.makeText(context, "亲，网络出现异常，请稍候再试哦~",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String resultString = arg0.result;
									JSONObject obj;
									try {
										obj = new JSONObject(resultString);
										if ("200"
												.equals(obj.getString("code"))) {
											Toast.makeText(context,
													"亲~谢谢您的支持，删除成功了哦~",
													Toast.LENGTH_SHORT).show();
										} else if ("218".equals(obj
												.getString("code"))) {
											Toast.makeText(context,
													obj.getString("msg"),
													Toast.LENGTH_LONG).show();
											// 踢掉用户信息，转向登陆页面
											UserLogoutUtil.logout(context);
											UserLogoutUtil
													.forwardLogin(context);
										} else if ("219".equals(obj
												.getString("code"))) {
											Toast.makeText(context,
													obj.getString("msg"),
													Toast.LENGTH_LONG).show();
											UserLogoutUtil.logout(context);
											UserLogoutUtil
													.forwardLogin(context);
										} else {
											Toast.makeText(context,
													"亲~删除失败，请联系客服人员进行处理~",
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else {// 作为举报按钮使用
					String pkid = studyExeciseDetailInfo.getPkid();
					if (http == null) {
						createKjhttp();
					}
					RequestParams params = new RequestParams();
					params.addHeader("Access-Token", AppConstants.access_token);
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("userName", CurrentUserInfo
							.getInstance().getName(context));
					params.addBodyParameter("foriginId", pkid);
					params.addBodyParameter("foriginType", "4");
					params.addBodyParameter("toUserId", creater);
					params.addBodyParameter("toUserName",
							studyExeciseDetailInfo.getCreateName());
					String areaCode = CurrentUserInfo.getInstance().getProvinceCode(context);
					if (areaCode != null && !"".equals(areaCode)) {
						params.addBodyParameter("provinceCode",CurrentUserInfo.getInstance().getProvinceCode(context));
					} else {
						 areaCode = PreferenceUtil.readString(context,"locationInformation", "province_code");
						if (areaCode != null && !"".equals(areaCode)) {
							params.addBodyParameter("provinceCode", areaCode);
						} else {
							params.addBodyParameter("provinceCode","62000000");
						}
					}
					http.send(HttpRequest.HttpMethod.POST,
							CommonURL.JAVA_INTERFACE_COMMON + CommonURL.jubaoInterface,
							params, new RequestCallBack<String>() {
								// A network failure while reporting is silent, unlike the delete
								// path, which shows a toast.
								@Override
								public void onFailure(HttpException error,String msg) {
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										String resultString = arg0.result;
										JSONObject obj;
										obj = new JSONObject(resultString);
										if ("200"
												.equals(obj.getString("code"))) {
											Toast.makeText(context,
													"亲~谢谢您的支持，我们马上对举报内容进行审核~",
													Toast.LENGTH_SHORT).show();
										} else if ("218".equals(obj
												.getString("code"))) {
											Toast.makeText(context,
													obj.getString("msg"),
													Toast.LENGTH_LONG).show();
											// 踢掉用户信息，转向登陆页面
											UserLogoutUtil.logout(context);
											UserLogoutUtil
													.forwardLogin(context);
										} else if ("219".equals(obj
												.getString("code"))) {
											Toast.makeText(context,
													obj.getString("msg"),
													Toast.LENGTH_LONG).show();
											UserLogoutUtil.logout(context);
											UserLogoutUtil
													.forwardLogin(context);
										} else {
											Toast.makeText(context,
													"亲~举报失败，请联系客服人员进行处理~",
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

				}
				break;
			case R.id.videopreview_layout:
				// Tapping while a clip plays stops it instead of restarting it.
				if (vh.playAudiostate()) {
					vh.stopAudioPlay();
				} else {
					// Cache path is SDPATH + "voiceFile/" + entry id + "." + the text after the
					// last dot of voiceUrl. Example: id "17" and a URL ending "a.amr" give
					// voiceFile/17.amr. A URL with no dot gives lastIndexOf -1, so substring(0)
					// appends the whole URL.
					final File file = new File(FileHelper.SDPATH + "voiceFile/"
							+ studyExeciseDetailInfo.getPkid()
							+ "."
							+ studyExeciseDetailInfo.getVoiceUrl().substring(
									studyExeciseDetailInfo.getVoiceUrl()
											.lastIndexOf(".") + 1));
					// Checked before file.exists so taps during a download only show the waiting
					// toast and neither start playback nor a second download.
					if (voiceDownloading) {
						Toast.makeText(context, "亲~此语音文件正在准备中，请稍候~",
								Toast.LENGTH_SHORT).show();
					} else if (file.exists()) {
						voice_play
								.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
						vh.playAudio(file, voice_play);
					} else {
						voice_play
								.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice3);
						Toast.makeText(context, "亲~此语音文件正在准备中，请稍候~",
								Toast.LENGTH_SHORT).show();
						// Makes sure the cache folder exists before the download writes into it.
						FileUtils.getSaveFolder("/emp/voiceFile");
						voiceDownloading = true;
						// The target path is built the same way as file, so on success the clip
						// plays straight from the cache path.
						http.download(studyExeciseDetailInfo.getVoiceUrl(),
								FileHelper.SDPATH
										+ "voiceFile/"
										+ studyExeciseDetailInfo.getPkid()
										+ "."
										+ studyExeciseDetailInfo
												.getVoiceUrl()
												.substring(
														studyExeciseDetailInfo
																.getVoiceUrl()
																.lastIndexOf(
																		".") + 1),
								true, false, new RequestCallBack<File>() {
									@Override
									public void onSuccess(
											ResponseInfo<File> arg0) {
										voiceDownloading = false;
										// voice_play is nulled in onDestroy; this guard skips
										// playback when the download finishes after the screen is
										// gone.
										if (voice_play != null) {
											vh.playAudio(file, voice_play);
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										voiceDownloading = false;
										// A failed download removes any partial file, so the next
										// tap downloads again instead of playing a broken file.
										if (file.exists()) {
											file.delete();
										}
									}
								});
					}
				}
				break;
			case R.id.photo_imageview:
				// Opens the full-screen viewer, passing the photo URL as the "url" extra.
				Intent intent = new Intent(context,
						HomeSchoolImageViewDetailActivity.class);
				intent.putExtra("url", studyExeciseDetailInfo.getPhotoUrl());
				context.startActivity(intent);
			default:
				break;
			}
		}
	};

	/**
	 * Builds the shared client with a response cache expiry of zero, so repeated requests are not
	 * answered from cached results.
	 */
	private void createKjhttp() {
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
	}

	@Override
	protected void onDestroy() {
		// Stops playback first so audio does not continue after the screen closes.
		if (vh.playAudiostate()) {
			vh.stopAudioPlay();
		}
		// Nulling the views makes late network or download callbacks hit the null guards in
		// initdidview and the download success handler.
		top_btn_return = null;
		search_btn_require = null;
		v2title = null;
		headimg = null;
		username = null;
		time = null;
		deleteimg = null;
		photo_imageview = null;
		videopreview_layout = null;
		voice_play_layout = null;
		voice_play = null;
		voice_length_layout = null;
		videolength = null;
		// Swaps in an empty layout before super.onDestroy, which drops the screen's view tree.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
