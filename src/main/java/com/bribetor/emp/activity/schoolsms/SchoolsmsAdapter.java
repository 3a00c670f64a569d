/*
 * Backs a chat-style list of Notice records, where getView builds each row from the notice's show
 * type: either a time header or a message bubble. In a bubble, the file type decides whether the
 * text, image or voice part is shown. Text rows may carry an attachment button, and image rows
 * load a circular thumbnail through CommonImageLoader. Voice rows start an AsyncTask that
 * downloads the audio into the voice cache via getLocalpath and stores the local path as a tag on
 * the voice view. Long-press listeners pass the row's content, its notice and the adapter's own
 * notice list to MessageCommon's dialog.
 */
package com.bribetor.emp.activity.schoolsms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.Notice;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MessageCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SchoolsmsAdapter extends BaseAdapter {
	private ArrayList<Notice> data;
	private Context context;
	private LayoutInflater lf;
	private ImageHelper ihelper;
	/**
	 * Modes for MyTask: photobiz picks the image cache directory and voicebiz the voice cache
	 * directory; asyncvoiceLoad, the only place shown that creates a MyTask, passes voicebiz.
	 */
	private static final int photobiz = 100;
	private static final int voicebiz = 200;
	/**
	 * Screen-mode flag from the caller; the values "5" and "4" suppress long-press menus for some
	 * row kinds in getView.
	 */
	private String flagType = "";
	
	public SchoolsmsAdapter(Context context,ArrayList<Notice> data, String flagType) {
		this.context = context;
		this.data = data;
		this.lf = LayoutInflater.from(context);
		this.flagType = flagType;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when items are inserted or removed.
		return position;
	}
	private int type = 0;
	View subItemView = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final Notice nt = data.get(position);
			String type = nt.getShowType();
			if(type.equals("1")){//标题
				String timestr = nt.getTime();
				convertView = lf.inflate(R.layout.ww_v2chat_listview_item_left, null);
				TextView time = (TextView) convertView.findViewById(R.id.tv_sendtime);
				time.setText(timestr);
				return convertView;
			}else if(type.equals("2")){//正文
				subItemView = lf.inflate(R.layout.ww_v2chat_listview_subitem_left, null);
				final ImageView pic = (ImageView) subItemView.findViewById(R.id.pic_chat_left);//图像
				ImageView avatar = (ImageView) subItemView.findViewById(R.id.avatar_chat_left);
				final TextView content = (TextView) subItemView.findViewById(R.id.message_chat_left);//文字
				TextView time_txt = (TextView) subItemView.findViewById(R.id.time_txt);//语音时间
				TextView tv_nick = (TextView) subItemView.findViewById(R.id.chat_left_nick);//昵称
				final RelativeLayout sublayout = (RelativeLayout) subItemView.findViewById(R.id.rlvoiceview);//语音
				final RelativeLayout sublayout2 = (RelativeLayout) subItemView.findViewById(R.id.rlvoiceview2);//语音
				final RelativeLayout pic_chat_left_rl = (RelativeLayout) subItemView.findViewById(R.id.pic_chat_left_rl);
				Button button = (Button) subItemView.findViewById(R.id.voice_chat_img);
				final LinearLayout text_chat_left = (LinearLayout)subItemView.findViewById(R.id.text_chat_left);//文字
				final ImageButton ibtn_fujian = (ImageButton)subItemView.findViewById(R.id.fujian);//附件
				final ImageView pic_chat_left = (ImageView)subItemView.findViewById(R.id.pic_chat_left);//图像
				
				String ft = nt.getFileType();
				// File type "0" is plain text, "1" an image and "2" voice; any other value leaves
				// every part at its layout default.
				if(ft.equals("0")){//文字
					sublayout.setVisibility(View.GONE);
					pic.setVisibility(View.GONE);
					pic_chat_left_rl.setVisibility(View.GONE);
					content.setText(nt.getContent());

					// The long-press menu is added only when flagType and GlobalVariables.infoType
					// are both not "5" and the user's province code differs from the fixed code.
					if(!flagType.equals("5") &&  !GlobalVariables.infoType.equals("5") && !GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
						text_chat_left.setOnLongClickListener(new MyOnLongClickListener(content.getText().toString(), nt.getUserId(),  1, nt.getInfoId(),data,nt));
					}
					
					// The attachment tag is a two-element list of file name (or "" when null) then
					// file path, for example ["plan.doc", path]; the button hides when there is no
					// path.
					if(nt.getFilePath() != null && !nt.getFilePath().equals("")){
						ArrayList<String> arr = new ArrayList<String>();
						if(nt.getFileName() != null ){
							arr.add(nt.getFileName());
						}else{
							arr.add("");
						}
						arr.add(nt.getFilePath());
						ibtn_fujian.setTag(arr);
						ibtn_fujian.setVisibility(View.VISIBLE);
					}else{
						ibtn_fujian.setVisibility(View.GONE);
					}
					
				}else if(ft.equals("1")){ //图像
					text_chat_left.setVisibility(View.GONE);
					sublayout.setVisibility(View.GONE);
					pic.setVisibility(View.VISIBLE);
					pic_chat_left_rl.setVisibility(View.VISIBLE);
					final String path = nt.getFilePath();
					// Image and voice rows check flagType against "4" rather than "5", and do not
					// consult infoType.
					if(!flagType.equals("4")  && !GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
						pic_chat_left.setOnLongClickListener(new MyOnLongClickListener(path,  nt.getUserId(),2, nt.getInfoId(),data,nt));
					}
					try {
						// Shows the thumbnail when there is one, but the full path is still set as
						// the tag below.
						if(nt.getThumbPath() != null ){
							CommonImageLoader.getInstance(context).loalerCircleImage(nt.getThumbPath(), pic);
						}else{
							CommonImageLoader.getInstance(context).loalerCircleImage(path, pic);
						}
						pic_chat_left.setTag(path);//图像
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else if(ft.equals("2")){//语音
					text_chat_left.setVisibility(View.GONE);
					pic.setVisibility(View.GONE);
					sublayout.setVisibility(View.VISIBLE);
					sublayout2.setVisibility(View.VISIBLE);
					pic_chat_left_rl.setVisibility(View.GONE);
					final String path = nt.getFilePath();
					// The download runs off the UI thread, and the resulting local path lands on
					// sublayout2's tag once it finishes.
					asyncvoiceLoad(sublayout,sublayout2, path);
					// The duration shows with a trailing quote mark, so "12" becomes 12"; null or
					// "0" leaves the layout's default text.
					if(nt.getDeration() != null && !"0".equals(nt.getDeration())){
						time_txt.setText(nt.getDeration()+"\"");
					}
					if(!flagType.equals("4")  && !GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
						sublayout2.setOnLongClickListener(new MyOnLongClickListener(path,  nt.getUserId(),3, nt.getInfoId(),data,nt));
					}
					

				}

				CommonImageLoader.getInstance(context).loalerCircleAvatarImage(nt.getCreatorPhotoUrl(), avatar, 1, Color.WHITE);//头像
				
				// Falls back to the logged-in user's name when the notice has no creator name.
				if(nt.getCreatorName() != null && ! nt.getCreatorName().equals("")){
					tv_nick.setText(nt.getCreatorName());//昵称
				}else{
					tv_nick.setText(GlobalVariables.userInfo.getName());//昵称
				}

				return subItemView;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new View(context);
		}
	

	/**
	 * Captures one row's payload for the long-press dialog: type is 1 with the text, 2 with the
	 * image path and 3 with the voice path, matching the calls in getView.
	 */
	class MyOnLongClickListener implements View.OnLongClickListener {
		private String text ;
		private int type;
		private String infoId;
		private ArrayList<Notice> data;
		private Notice nt;
		private String userId;

		public MyOnLongClickListener(String text, String userId, int type, String infoId,ArrayList<Notice> data, Notice nt) {
			this.text = text;
			this.type = type;
			this.infoId = infoId;
			this.data = data;
			this.nt = nt;
			this.userId = userId;
		}

		@Override
		public boolean onLongClick(View v) {
			MessageCommon.getInitMessageCommon().createCustomDialog(SchoolsmsAdapter.this.context, text, userId, type , infoId,data,nt);
			// Returning false leaves the long press unconsumed after the dialog is requested.
			return false;
		}

	}
	private void asyncvoiceLoad(RelativeLayout btn,RelativeLayout btn2, String path) {
		MyTask task = new MyTask(voicebiz,btn,btn2);
		task.execute(path);
	}
	
	public String getLocalpath(String path, File cache) throws Exception {
		File localFile = new File(cache, path.substring(path
				.lastIndexOf("/") + 1, path.lastIndexOf(".") + 1));
		if (localFile.exists()) {
			return localFile.getAbsolutePath();
		} else {
			HttpURLConnection conn = (HttpURLConnection) new URL(path)
					.openConnection();
			// Only connecting is limited to 5 seconds; no read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The data goes to a .tmp sibling that is renamed only after a full read, so a
				// partial download never sits under the cached name that the exists check relies
				// on.
				File tmpFile = new File(cache, localFile.getName() + ".tmp");
				FileOutputStream outStream = null;
				InputStream input = null;
				boolean done = false;
				try {
					outStream = new FileOutputStream(tmpFile);
					input = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = input.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					input.close();
					outStream.close();
					done = tmpFile.renameTo(localFile);
				} finally {
					// On any failure, including an exception mid-copy, the streams are closed
					// quietly and the partial temp file is deleted before the exception continues
					// upward.
					if (!done) {
						try {
							if (input != null) input.close();
						} catch (Exception e) {
						}
						try {
							if (outStream != null) outStream.close();
						} catch (Exception e) {
						}
						tmpFile.delete();
					}
					conn.disconnect();
				}
				if (done) {
					return localFile.getAbsolutePath();
				}
			}
		}
		return null;
	}
	/**
	 * Runs getLocalpath in the background for one path and applies the result on the UI thread in
	 * onPostExecute.
	 */
	private final class MyTask extends AsyncTask<String, Integer, String> {
		private RelativeLayout btn;
		private RelativeLayout btn2;

		private int type = 0;
		private String modePath;
		private ImageView view;
		private TextView tv_nick;
		private View subItemView ;
		private RelativeLayout pic_chat_left_rl;
		private ImageView avatar;
		
		public MyTask(int type,RelativeLayout btn, RelativeLayout btn2) {
			this.type = type;
			this.btn = btn;
			this.btn2 = btn2;
		}

		@Override
		protected String doInBackground(String... params) {
			// An unrecognised type returns the empty string, and any exception becomes null.
			String s = "";
			try {
				// 耗时操作
				if (type == voicebiz) {
					s = getLocalpath(params[0], FileHelper.getVoiceDir());
				}else if (type == photobiz) {
					s = getLocalpath(params[0], FileHelper.getImageDir());
				}
			} catch (Exception e) {
				s = null;
				e.printStackTrace();
			}

			return s;
		}

		@Override
		protected void onPostExecute(String path) {
			if (type == voicebiz) {
				// The tag is null when the download failed, so readers of btn2's tag must allow
				// for a missing path.
				btn2.setTag(path);
			}else if(type == photobiz){
				try {
					if(path != null){
						final Bitmap bit = ImageHelper.getMyCropImage(path, 150, 180);
						if(bit != null){
							view.setImageBitmap(ImageHelper.getRoundedCornerBitmap(bit, 12));
							view.setTag(modePath);
						}
					}else {
						//线上无文件,隐藏控件
						subItemView.setVisibility(View.GONE);

						view.setVisibility(View.GONE);
						pic_chat_left_rl.setVisibility(View.GONE);
						tv_nick.setVisibility(View.GONE);
						avatar.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	

}
