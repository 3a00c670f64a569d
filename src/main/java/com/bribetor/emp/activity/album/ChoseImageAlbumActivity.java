/*
 * Lets the user pick one of their photo albums, or create a new one, and hands the pick back to
 * the calling screen. onCreate shows a progress dialog and calls initData. The GET callback in
 * initData fills albumList with the server's albums plus a trailing create entry, then binds the
 * list to AlbumListAdapter. Tapping a real row updates albumId, albumName and the adapter's
 * checked row; tapping the create entry opens openNameDialog, which calls createAlbum, and a
 * successful create calls initData again to reload. The finish button returns albumId and
 * albumName with result code 3, and server codes 218 and 219 log the user out.
 */
package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择照片栏目
 */
public class ChoseImageAlbumActivity extends Activity implements View.OnClickListener
{

	private ListView album_lv;// 相册列表

	private ImageView iv_back;// 顶部返回按钮

	private HttpUtils http;

	private AlbumListAdapter listAdapter;

	/**
	 * Backing list for the adapter, where each map has pkId and groupName keys. It is the same
	 * list object for the activity's lifetime and is cleared and refilled in place on each load,
	 * so the adapter bound to it shows a reload after notifyDataSetChanged.
	 */
	private List<Map<String, String>> albumList;

	private TextView complete_chose_album;// 完成操作

	/**
	 * Currently selected album id, returned by the finish button. It starts from the caller's
	 * extra and changes only when a row other than the create entry is tapped.
	 */
	private String albumId = "";// 相册ID

	private String albumName = "";// 相册名称

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_chose_public_album);
		album_lv = (ListView) findViewById(R.id.album_lv);
		complete_chose_album = (TextView) findViewById(R.id.complete_chose_album);
		complete_chose_album.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		album_lv.setOnItemClickListener(new AlbumItemClickListener());
		Intent it = this.getIntent();
		if (it != null)
		{
			// getStringExtra returns null for an absent extra, so when the caller passes none both
			// fields become null rather than staying empty. That null is what the finish button
			// returns if no row is tapped.
			albumId = it.getStringExtra("albumId");
			albumName = it.getStringExtra("albumName");
		}
		http = new HttpUtils();
		// A zero cache expiry sends each GET to the server, so the reload that follows createAlbum
		// lists the album just made instead of a cached response.
		http.configCurrentHttpCacheExpiry(0);
		// This dialog stays up until one of initData's callbacks dismisses it.
		ProgressDialog.showDialog(this, "正在加载数据，请稍候...");
		albumList = new ArrayList<Map<String, String>>();
		initData();
	}

	/**
	 * 查询相册列表
	 */
	private void initData()
	{
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// Parents query under the class role id from ClassInfoEntity, and every other role uses
		// its own user id. createAlbum picks the user id the same way, so a new album lands in the
		// list this query reads.
		if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this)))
		{
			params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
		}
		else
		{
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		}
		params.addQueryStringParameter("groupType", "1");
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_PHOTO_GROUP_LIST, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException exception, String msg)
					{
						ProgressDialog.disLoadingDialog();
						Toast.makeText(ChoseImageAlbumActivity.this, "数据加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String responseText = responseInfo.result;
						ProgressDialog.disLoadingDialog();
						// Cleared before parsing so that a reload replaces the rows instead of
						// appending to them.
						albumList.clear();
						if (!StringUtils.isEmpty(responseText))
						{
							JSONObject jObj = JSON.parseObject(responseText);
							if (jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result"))
							{
								JSONArray jArr = jObj.getJSONArray("result");
								// An empty result array still gets the create entry below, so a
								// first album can be created.
								if (jArr != null)
								{
									JSONObject jObj1;
									// 跳过类型为0的分组
									for (int i = 0; i < jArr.size(); i++)
									{
										jObj1 = jArr.getJSONObject(i);
										// For example, a result of [{type "0", pkId "5"}, {type
										// "1", pkId "7", groupName "A"}] yields the row for pkId
										// "7" followed by the create entry.
										if (!"0".equals(jObj1.getString("type")))
										{
											Map<String, String> albumMap = new HashMap<String, String>();
											// Only pkId and groupName are kept, and other fields
											// of each group are discarded.
											albumMap.put("pkId", jObj1.getString("pkId"));
											albumMap.put("groupName", jObj1.getString("groupName"));
											albumList.add(albumMap);
										}
									}
									// Appended last whenever the server returned a result
									// array. Its pkId "0" marks the create entry, which
									// AlbumItemClickListener turns into the name dialog.
									Map<String, String> dataMap = new HashMap<String, String>();
									dataMap.put("pkId", "0");
									dataMap.put("groupName", "新建相册");
									albumList.add(dataMap);
									if (albumList != null && albumList.size() > 0)
									{
										// The adapter is built and given the initial checked id
										// only on the first successful load. Later loads, such as
										// the one after a create, reuse it and only notify, so the
										// current selection is kept.
										if (listAdapter == null)
										{
											listAdapter = new AlbumListAdapter(ChoseImageAlbumActivity.this, albumList);
											album_lv.setAdapter(listAdapter);
											listAdapter.setCheckAlbum(albumId);
										}
										listAdapter.notifyDataSetChanged();
									}
									else
									{
										Toast.makeText(ChoseImageAlbumActivity.this, "数据加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
									}
								}
								else
								{
									Toast.makeText(ChoseImageAlbumActivity.this, "数据加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
								}
							}
							else if ("218".equals(jObj.getString("code")))
							{
								// token过期
								Toast.makeText(ChoseImageAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
								// Both 218 and 219 end the session: the local login is cleared,
								// then the login screen is opened.
								UserLogoutUtil.logout(ChoseImageAlbumActivity.this);
								UserLogoutUtil.forwardLogin(ChoseImageAlbumActivity.this);
							}
							else if ("219".equals(jObj.getString("code")))
							{
								// 其它地方登陆，请重新登陆
								Toast.makeText(ChoseImageAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ChoseImageAlbumActivity.this);
								UserLogoutUtil.forwardLogin(ChoseImageAlbumActivity.this);
							}
							else
							{
								Toast.makeText(ChoseImageAlbumActivity.this, "数据加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(ChoseImageAlbumActivity.this, "数据加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * 打开相册名称输入框dialog
	 */
	private void openNameDialog()
	{
		// Touching outside does not close the dialog, so only the two buttons dismiss it.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_single_editview_dialog);
		Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);
		Button determineBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn);
		TextView title = (TextView) dialog.getWindow().findViewById(R.id.title_TV);
		final EditText albumNameTv = (EditText) dialog.getWindow().findViewById(R.id.content_ET);
		title.setText("创建相册");
		albumNameTv.setHint("请输入相册名称");
		albumNameTv.requestFocus();// 获取焦点

		determineBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A name that is empty after trimming is rejected with a toast, and the dialog
				// stays open.
				if (!StringUtils.isEmpty(albumNameTv.getText().toString().trim()))
				{
					String albumName = albumNameTv.getText().toString().trim();
					try
					{
						// The progress dialog is shown before the request starts. It is dismissed
						// by createAlbum's callbacks, or on success by the reload in initData.
						ProgressDialog.showDialog(ChoseImageAlbumActivity.this, "正在创建相册，请稍候...");
						dialog.dismiss();
						// The trimmed name is percent-encoded as UTF-8 here, so createAlbum
						// receives an already-encoded value; for example "my album" becomes
						// "my+album".
						createAlbum(URLEncoder.encode(albumName, "UTF-8"));
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(ChoseImageAlbumActivity.this, "请输入相册名称", Toast.LENGTH_LONG).show();
				}
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 创建相册
	 *
	 * @param albumName
	 *            URL编码后的相册名称
	 */
	private void createAlbum(String albumName)
	{
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this)))
		{
			params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
		}
		else
		{
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		}
		params.addQueryStringParameter("groupName", albumName);// 相册名称
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		// This POST still carries its fields as query-string parameters, with the token in the
		// Access-Token header as in initData.
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + "photo/savePhotoGroupV5", params,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException exception, String msg)
					{
						ProgressDialog.disLoadingDialog();
						Toast.makeText(ChoseImageAlbumActivity.this, "相册创建失败，请检查您的网络", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response)
					{
						String responseText = response.result;
						if (!StringUtils.isEmpty(responseText))
						{
							JSONObject jObj = JSONObject.parseObject(responseText);
							// On success the progress dialog is left showing and initData is
							// called, and its callback dismisses the dialog after reloading the
							// list. The new album is not selected automatically.
							if (responseText.contains("code") && "200".equals(jObj.getString("code")))
							{
								// 创建相册成功
								initData();
							}
							else if ("218".equals(jObj.getString("code")))
							{
								// token过期
								ProgressDialog.disLoadingDialog();
								Toast.makeText(ChoseImageAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ChoseImageAlbumActivity.this);
								UserLogoutUtil.forwardLogin(ChoseImageAlbumActivity.this);
							}
							else if ("219".equals(jObj.getString("code")))
							{
								// 其它地方登陆，请重新登陆
								ProgressDialog.disLoadingDialog();
								Toast.makeText(ChoseImageAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ChoseImageAlbumActivity.this);
								UserLogoutUtil.forwardLogin(ChoseImageAlbumActivity.this);
							}
							else
							{
								// 创建相册失败
								ProgressDialog.disLoadingDialog();
								Toast.makeText(ChoseImageAlbumActivity.this, "相册创建失败，请检查您的网络", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							// An empty body only closes the progress dialog and shows no message.
							ProgressDialog.disLoadingDialog();
						}
					}
				});
	}

	/**
	 * 相册列表点击事件
	 */
	class AlbumItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes albumList directly, so the list view must have no header rows.
			Map<String, String> map = albumList.get(position);
			// pkId "0" is the create entry added by initData, while real rows carry the server's
			// ids.
			if ("0".equals(map.get("pkId")))
			{
				openNameDialog();
			}
			else
			{
				albumId = map.get("pkId");
				albumName = map.get("groupName");
				// The adapter marks the row whose id matches, and notifying redraws the list so
				// the check mark moves.
				listAdapter.setCheckAlbum(albumId);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 界面销毁
	 */
	@Override
	protected void onDestroy()
	{
		// Views are released and the content is replaced with an empty layout before the base
		// class runs its own teardown.
		album_lv = null;// 相册列表
		iv_back = null;// 顶部返回按钮
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 顶部返回
			case R.id.iv_back:
			{
				finish();
				break;
			}
			// 完成，返回选择的相册
			case R.id.complete_chose_album:
			{
				Intent data = new Intent();
				data.putExtra("albumName", albumName);
				data.putExtra("albumId", albumId);
				// Result code 3 with both extras is the only path that reports a choice; the back
				// button finishes without setting a result.
				setResult(3, data);
				finish();
				break;
			}
			default:
				break;
		}
	}
}
