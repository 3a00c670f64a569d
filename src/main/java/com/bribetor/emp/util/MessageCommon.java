/*
 * Builds the long-press action menus for message and album items and carries out the chosen
 * action: copying text to the clipboard, handing text or an image to ShareFriendActivity, saving
 * an image file locally, or asking the server to delete a message. createCustomDialog picks a
 * label array from the user's role and the message owner, then shows it in a Dialog through
 * DialogAdapte. It attaches MyOnItemClickListener, which maps the tapped position back to an
 * action. createCustomDialog also stores the list and the selected Notice in instance fields,
 * which the delete response later reads to remove the item and refresh GlobalVariables.adapter.
 */
package com.bribetor.emp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.shareFriend.ShareFriendActivity;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareImage;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareObject;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.Notice;
import com.bribetor.emp.view.ProgressDialogView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能：消息通用类
 */

@SuppressWarnings("deprecation")
public class MessageCommon {

	private static MessageCommon messageCommon;
	/**
	 * Menu label arrays. Each listener maps a tapped position to an action by index, so the order
	 * here must match the position checks in MyOnItemClickListener and MyOnAlbumItemClickListener;
	 * for example, position 2 of mTeacher is delete.
	 */
	private static final String[] mTeacher = { " 复制", " 分享", " 删除" };
	private static final String[] mTeacherImage = {" 分享", " 删除" };
	private static final String[] mTeacherVideo = {" 删除" };
	private static final String[] mChild = { " 复制", " 分享" };
	private static final String[] mChildImage = { " 分享" };
	private static final String[] mAlbumImage = { " 分享", " 保存" };
	/**
	 * Set by createCustomDialog and read by the delete response callback, so if another dialog is
	 * created before the response arrives, the callback works on the newer list and item.
	 */
	private Notice nt;
	private ArrayList<Notice> data;
	private Context context;
	/**
	 * Shared by all instances and created on the first delete from the application context, so it
	 * is not tied to any single Activity.
	 */
	private static RequestQueue sRequestQueue;

	/**
	 * Creates one shared instance on the first call and returns it afterwards; the public
	 * constructor can still make separate instances, each with its own fields.
	 */
	public static MessageCommon getInitMessageCommon() {
		if (messageCommon == null) {
			messageCommon = new MessageCommon();
		}
		return messageCommon;
	}

	public MessageCommon() {
	}

	/**
	 * Runs the action for a tapped row of the message menu. type selects the layout: 1 is
	 * copy/share/delete, 2 is share/delete and 3 is delete only. The shorter non-owner arrays line
	 * up with the low positions, so position 1 of mChild is still share.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private Context contexts;
		private String content;
		private Dialog dialog;
		private int type;
		private String infoId;

		public MyOnItemClickListener(String content, Context contexts,
				Dialog dialog, int type, String infoId) {
			this.content = content;
			this.contexts = contexts;
			this.dialog = dialog;
			this.type = type;
			this.infoId = infoId;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An exception from copy or share jumps to the outer catch and skips dialog.cancel,
			// while delete errors are caught inside so the dialog still closes.
			try {
				if (type == 1) {
					if (position == 0) {
						copy(content, contexts);
					} else if (position == 1) {
						shareMethod(type, content, contexts);
					} else if (position == 2) {
						try {
							getdata(infoId, contexts);
						} catch (Exception e) {
							MyLog.i(e.getMessage());
							e.printStackTrace();
						}
					}
				} else if (type == 2) {
					if (position == 0) {
						shareMethod(type, content, contexts);
					} else if (position == 1) {
						try {
							getdata(infoId, contexts);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (type == 3) {
						if(position == 0){
					try {
						getdata(infoId, contexts);
					} catch (Exception e) {
						MyLog.i(e.getMessage());
						e.printStackTrace();
					}
					}
				}
				dialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles album menu taps. Position 0 shares the path as an image (type 2 in shareMethod), and
	 * position 1 copies the file into the local picture folder.
	 */
	class MyOnAlbumItemClickListener implements AdapterView.OnItemClickListener {
		private Context contexts;
		private String content;
		private Dialog dialog;
		
		public MyOnAlbumItemClickListener(String content, Context contexts,
				Dialog dialog) {
			this.content = content;
			this.contexts = contexts;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position == 0){
				shareMethod(2, content, contexts);
			}else if(position == 1){
				fileLocalSave(contexts,content);
			}
			dialog.cancel();
		}
	}

	/**
	 * Feeds a string array to the menu ListView. getView inflates a new row for each position and
	 * sets its label, and each item id is simply its position.
	 */
	final class DialogAdapte extends BaseAdapter {
		private Context context;
		private String[] datas;

		public DialogAdapte(Context context,String[] datas) {
			this.context = context;
			this.datas = datas;
			
		}

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.ww_dialog_item_item, null);
			TextView mTextView = (TextView) view.findViewById(R.id.tv);
			mTextView.setText(datas[position]);
			return view;

		}
	}
	
	/**
	 * Shows the share/save menu for the album image at the given file path; the dialog closes on
	 * an outside touch or after a tap.
	 */
	public void createAlbumDialog(Context context,String path) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.ww_dialog_item, null);
		ListView mdialogList = (ListView) view.findViewById(R.id.dialog_list);
		DialogAdapte adapte = new DialogAdapte(context,mAlbumImage);
		mdialogList.setAdapter(adapte);

		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		mdialogList.setOnItemClickListener(new MyOnAlbumItemClickListener(
				path, context, dialog));

	}

	/**
	 * @方法功能说明：创建Dialog
	 */
	public void createCustomDialog(Context context, String content,
			String userId, int type, String infoId, ArrayList<Notice> data,
			Notice nt) {
		this.context = context;
		this.data = data;
		this.nt = nt;
		View view = LayoutInflater.from(context).inflate(
				R.layout.ww_dialog_item, null);
		ListView mdialogList = (ListView) view.findViewById(R.id.dialog_list);
		DialogAdapte adapte;
		// Parents own a message when userId equals the current student code, and other roles
		// compare userId with the logged-in user's id. Non-owners get no delete option, and for a
		// video (type 3) they get no menu at all.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			if (userId.equals(GlobalVariables.STUDENT_CODE)) {
				if (type == 2) {
					adapte = new DialogAdapte(context,mTeacherImage);
				} else if (type == 3) {
					adapte = new DialogAdapte(context,mTeacherVideo);
				} else {
					adapte = new DialogAdapte(context,mTeacher);
				}
			} else {
				if (type == 2) {
					adapte = new DialogAdapte(context,mChildImage);
				} else if (type == 3) {
					return;
				} else {
					adapte = new DialogAdapte(context,mChild);
				}
			}
		} else {
			if (userId.equals(GlobalVariables.userInfo.getUserId())) {
				if (type == 2) {
					adapte = new DialogAdapte(context, mTeacherImage);
				} else if (type == 3) {
					adapte = new DialogAdapte(context, mTeacherVideo);
				} else {
					// Owners whose current infoType is "5" get the copy/share menu without delete.
					if (GlobalVariables.infoType.equals("5")) {
						adapte = new DialogAdapte(context,mChild);
					} else {
						adapte = new DialogAdapte(context, mTeacher);
					}
				}
			} else {
				if (type == 2) {
					adapte = new DialogAdapte(context,mChildImage);
				} else if (type == 3) {
					return;
				} else {
					adapte = new DialogAdapte(context, mChild);
				}
			}
		}

		mdialogList.setAdapter(adapte);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		dialog.show();

		dialog.setCanceledOnTouchOutside(true);

		// content and infoId are fixed per dialog, while the list and item come from the fields
		// set above.
		mdialogList.setOnItemClickListener(new MyOnItemClickListener(content,
				context, dialog, type, infoId));
	}

	/**
	 * @param type
	 *            1:文字消息;2:图片消息
	 */
	public void shareMethod(int type, String content, Context contexts) {
		ShareObject mShareObject = new ShareObject();
		// Type 1 shares the text with a suffix appended. Type 2 treats content as an image file
		// path and adds a fixed title and message. Any other type leaves the share type unset. The
		// object is passed as a Parcelable under SHARE_FLAG.
		if (type == 1) {
			mShareObject.setType("txt");
			mShareObject.setWords(content + "【翼校通】");
		} else if (type == 2) {
			ShareImage shareImage = new ShareImage();
			shareImage.setImageName("来自翼校通的共享图片");
			shareImage.setImagePath(content);
			mShareObject.setType("image");
			mShareObject
					.setWords("亲，我正在使用中国电信翼校通，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://download.example/app。");
			mShareObject.setImage(shareImage);
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("SHARE_FLAG", mShareObject);
		Intent intent = new Intent(contexts, ShareFriendActivity.class);
		intent.putExtras(bundle);
		contexts.startActivity(intent);
	}

	/**
	 * @方法功能说明：复制方法
	 */
	@SuppressWarnings("deprecation")
	private void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before copying, so " hi \n" becomes "hi".
		cmb.setText(content.trim());
	}

	/**
	 * @方法功能说明：粘贴方法
	 */
	@SuppressWarnings("deprecation")
	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns an empty string when the clipboard holds no text; otherwise returns the trimmed
		// text.
		return cmb.getText() == null ? "" : cmb.getText().toString().trim();
	}

	/**
	 * Copies the file at the given path into FileHelper.getMyPic() as <current millis>.jpg, 1024
	 * bytes at a time, then reports the saved path or a failure in a toast. The finally block
	 * closes any stream that was opened.
	 */
	private void fileLocalSave(Context context, String uri) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(uri);
			File outFile = new File(FileHelper.getMyPic(), System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			while (true) {
				int len = in.read(buffer);
				if (len == -1)
					break;
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			Toast.makeText(context, "文件保存在：" + outFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(context, "文件保存失败，请检查sd卡是否存在！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			try { if (in != null) in.close(); } catch (Exception ignored) { }
			try { if (out != null) out.close(); } catch (Exception ignored) { }
		}
	}
	/**
	 * @方法功能说明：获取数据方法
	 */
	private void getdata(final String infoId, final Context context) {
		// Both the success and the error callbacks dismiss this loading dialog.
		ProgressDialogView.createLoadingDialog(context, "亲~正在加载中，请稍候...");
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Posts a delete request for infoId. A JSON code of 200 counts as success; any other code,
		// a parse error or a network error shows a delete-failure toast.
		String JSONDataUrl = CommonURL.noticeListpath;
		StringRequest deleteRequest = new StringRequest(Request.Method.POST,
				JSONDataUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ProgressDialogView.disLoadingDialog();
						try {
							JSONObject obj = new JSONObject(response);
							System.out.println(obj.get("code"));
							Integer result = (Integer) obj.get("code");
							if (result == 200) {
								// Before removing nt, this drops the showType "1" entry just above
								// it when nt sits between two such entries or is last. For
								// example, with [S0, A, S2, B] where S0 and S2 have showType "1",
								// deleting A (index 1, lastIndex 3) removes S0 and then A, leaving
								// [S2, B].
								int index = data.indexOf(nt);
								int lastIndex = data.size() - 1;
								if (index != 0 && index != lastIndex) {
									if (data.get(index - 1).getShowType()
											.equals("1")
											&& data.get(index + 1)
													.getShowType()
													.equals("1")) {
										data.remove(data.get(index - 1));
									}
								}
								if (index == lastIndex && index > 0) {
									if (data.get(index - 1).getShowType()
											.equals("1")) {
										data.remove(data.get(index - 1));
									}
								}
								data.remove(nt);
								// The shared adapter is notified so the list redraws without the
								// removed rows.
								GlobalVariables.adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogView.disLoadingDialog();
						Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
						System.out.println("sorry,Error" + error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// userId follows the same role rule as the menu: the student code for parents,
				// otherwise the logged-in user's id. ids carries the message id to delete.
				Map<String, String> req = new HashMap<String, String>();
				req.put("optId", "10115117");
				req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
				if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
					req.put("userId", GlobalVariables.STUDENT_CODE);
				} else {
					req.put("userId", GlobalVariables.userInfo.getUserId());
				}
				req.put("userRole", GlobalVariables.userInfo.getRoleId());
				req.put("classId", GlobalVariables.classInfo.getClassId());
				req.put("ids", infoId);
				req.put("infoType", GlobalVariables.infoType);
				System.out.println(req.toString());
				return req;
			}
		};
		System.out.println(deleteRequest);
		sRequestQueue.add(deleteRequest);

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				int index = data.indexOf(nt);
				int lastIndex = data.size() - 1;
				if (index != 0 && index != lastIndex) {
					if (data.get(index - 1).getShowType().equals("1")
							&& data.get(index + 1).getShowType().equals("1")) {
						data.remove(data.get(index - 1));
					}
				}
				if (index == lastIndex && index > 0) {
					if (data.get(index - 1).getShowType().equals("1")) {
						data.remove(data.get(index - 1));
					}
				}
				data.remove(nt);
				GlobalVariables.adapter.notifyDataSetChanged();
				break;
			case 500:
				Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};
}
