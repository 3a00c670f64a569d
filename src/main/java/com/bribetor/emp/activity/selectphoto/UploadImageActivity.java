/*
 * Shows the photos the user picked as a grid with a caption box under each, then uploads them one
 * by one to a photo service on a background thread. initView resets the shared Bimp state and
 * starts the adapter's loader thread, which decodes each path in Bimp.drr, appends the bitmap to
 * Bimp.bmp on the main thread and refreshes the grid. Captions typed in the grid are kept in
 * editMap by position. saveandfx shows a progress dialog and runs MyAsy, which builds form fields
 * from the album checkboxes and the caption at each index, optionally sends a compressed copy, and
 * reports back through handler.
 */
package com.bribetor.emp.activity.selectphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.happyMoment.V2HappyMomentActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.UpLoadFile;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadImageActivity extends BaseActivity {
	/**
	 * Message codes handled by handler; xuanze asks the user to pick an album type. UPLOAD_IMAGE
	 * is the only job MyAsy runs.
	 */
	private static final int success=110;
	private static final int uploadFileFail=80;
	private static final int xuanze=90;
	private static final int UPLOAD_IMAGE=200;//图片上传
	
	private GridView multiple_gv;
	/**
	 * Replaced by getphotoType at the start of each upload.
	 */
	private String photobiz="1";
	/**
	 * Both albums start as chosen, so photoType is "3" until a box is unchecked.
	 */
	private boolean personcheck=true;
	private boolean classcheck=true;
	private GridAdapter adapter;
	/**
	 * While false, each photo is shrunk and re-encoded before sending.
	 */
	private boolean isFullUpLoad;
	File file2;
	/**
	 * Caption per grid position, written by MyTextWatcher and read by the upload loop at index i
	 * of Bimp.drr.
	 */
	private Map<Integer,String> editMap = new HashMap<Integer,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);
		// Panning instead of resizing keeps the grid in place while the keyboard covers the
		// caption fields.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.ww_multiple_photo_upload);
		initView();
	}
	
	
	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		editMap.clear();
		System.gc();
		super.onDestroy();
	}

	private void initView(){
		setMyTitle("照片上传") ;
		
		Button retButton = (Button) findViewById(R.id.top_btn_return);
		if (retButton != null){
			retButton.setOnClickListener(new BackBtnClickListener());
		}
		multiple_gv = (GridView) findViewById(R.id.multiple_gv);
		multiple_gv.setSelector(new ColorDrawable(0)); // 去掉GridView选中时的背景色
		// Bimp.max is the index of the next path to decode and Bimp.bmp is the list the grid
		// reads. Both must be reset before adapter.update starts the loader, or it would skip
		// paths or show old bitmaps.
		Bimp.bmp = null;
		Bimp.max = 0;
		Bimp.bmp = new ArrayList<Bitmap>();
		adapter = new GridAdapter(this);
		adapter.update();
		multiple_gv.setAdapter(adapter);
		CheckBox checkpersonal= (CheckBox) this.findViewById(R.id.checkpersonal);
		checkpersonal.setOnCheckedChangeListener(listener);
		CheckBox checkclasses= (CheckBox) this.findViewById(R.id.checkclasses);
		checkclasses.setOnCheckedChangeListener(listener);
		((CheckBox)this.findViewById(R.id.cb_upload_config)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isFullUpLoad = isChecked;
			}
		});
	}
	private class BackBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Clearing the path list also ends the loader thread, which stops when it reads null.
			Bimp.drr=null;
			UploadImageActivity.this.finish();
			Intent intent = new Intent(UploadImageActivity.this, SelectPhotoFolderActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Tells the two album boxes apart by their trimmed label text, not by view id. A box with any
	 * other label changes nothing.
	 */
	CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox cb=(CheckBox)buttonView;
			if(cb.getText().toString().trim().equals("个人相册")&&isChecked){
				personcheck=true;
			}else if(cb.getText().toString().trim().equals("个人相册")&&!isChecked){
				personcheck=false;
			}else if(cb.getText().toString().trim().equals("班级相册")&&isChecked){
				classcheck=true;
			}else if(cb.getText().toString().trim().equals("班级相册")&&!isChecked){
				classcheck=false;
			}

		}
	};

	/**批量上传图片保存和分析*/
	public void saveandfx(View v){
		// Every message handler receives dismisses this dialog, including the failure sent from
		// MyAsy's catch.
		ProgressDialogView.createLoadingDialog(this,"文件上传中,请稍候...");
		try {
			new Thread(new MyAsy(UPLOAD_IMAGE)).start();
		} catch (Exception e) {
			showToast("图片上传失败，请稍候再试",Toast.LENGTH_LONG);
		}
	}

	/**
	 * Grid over the bitmaps decoded so far; items carry no data, so getItem and getItemId return
	 * fixed values.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		public void update() {
			loading();
		}
		/**
		 * Grows as the loader appends bitmaps, and each refresh message redraws the grid.
		 */
		public int getCount() {
			return Bimp.bmp.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ww_item_multiple_photo, parent,false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.photoView);
				holder.descriptionTxt = (EditText) convertView.findViewById(R.id.descriptionTxt);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == Bimp.bmp.size() && position == 9) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}
			// The old watcher must come off before setText. Otherwise restoring this position's
			// caption into a recycled view would overwrite the caption of the position the view
			// showed before.
			if (holder.watcher != null) {
				holder.descriptionTxt.removeTextChangedListener(holder.watcher);
			}
			// With no caption stored the map gives null and the box is shown empty.
			holder.descriptionTxt.setText(editMap.get(position));
			holder.watcher = new MyTextWatcher(position);
			holder.descriptionTxt.addTextChangedListener(holder.watcher);
			return convertView;
		}

		class MyTextWatcher implements TextWatcher {
			private int editPosition = 0;

			MyTextWatcher(int position) {
				editPosition = position;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				editMap.put(editPosition, s.toString());
			}
		}
		public class ViewHolder {
			public ImageView  image;
			public EditText descriptionTxt;
			public MyTextWatcher watcher;
		}

		/**
		 * Built on the main thread inside initView. Message 1 refreshes the grid.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Loops on Bimp.drr, reading it again on each pass. It stops when the list becomes null,
		 * or after a last refresh once Bimp.max reaches the list size. Otherwise it decodes the
		 * path at Bimp.max, saves a copy under the bare file name, advances Bimp.max and
		 * refreshes.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						List<String> paths = Bimp.drr;
						if (paths == null) {
							break;
						}
						if (Bimp.max == paths.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = paths.get(Bimp.max);
								final Bitmap bm = Bimp.revitionImageSize(path);
								// The bitmap is added on the main thread, the same thread where
								// getCount reads the list.
								handler.post(new Runnable() {
									public void run() {
										Bimp.bmp.add(bm);
									}
								});
								// For "/sdcard/DCIM/a.jpg" this gives "a".
								String newStr =path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
								FileHelper.saveBitmap(bm, ""+newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// Skips an unreadable path so the loop does not retry it forever.
								Bimp.max += 1;
							}
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same exit as the title bar's back button.
		Bimp.drr=null;
		this.finish();
		Intent intent = new Intent(UploadImageActivity.this, SelectPhotoFolderActivity.class);
		startActivity(intent);
	}


	/**
	 * Personal only gives "1", class only "2", both "3" and neither "0"; MyAsy stops on "0" and
	 * asks the user to choose.
	 */
	public String getphotoType(){
		if ((personcheck&& classcheck)){
			return "3";
		}else if((personcheck&&!classcheck)){
			return "1";
		}else if((!personcheck&&classcheck)){
			return "2";
		}else if((!personcheck&&!classcheck)){
			return "0";
		}
		return "0";
	}

	/**使用BitmapFactory.Options 得到一个已经被压缩的图片bitmap[读的bitmap本身不占内存] */
	private Bitmap getCompressedBitmap(String path){
		Bitmap bitmap = null;
		try{
			/**
			 * 使用BitmapFactory.Options 来decode一个已经被压缩的图片
			 * 首先要获取该图片的分辨率
			 */
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;//设置成了true,不占用内存，只获取bitmap宽高
			BitmapFactory.decodeFile(path, opts);
			/**得到原始的高宽*/
			int mHeight = opts.outHeight;
			int mWidth = opts.outWidth;
			int bei = mHeight >= mWidth ?(mHeight/500):(mWidth/500);//取长的一边按比例
			if(bei == 0) bei = 1 ;//1表示原图
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = bei;
			bitmap = BitmapFactory.decodeFile(path, opts);//bitmap
		}catch (Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}

	/**压缩后的bitmap保存到某个路径*/
	private boolean saveBitmap2file(Bitmap bmp,String newPath){
		boolean isSucess = false;
		if(bmp==null) return isSucess;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 20;
		OutputStream stream = null;
		try{
			stream = new FileOutputStream(newPath);
		}catch (FileNotFoundException e){
			e.printStackTrace();
			return isSucess;
		}
		try {
			isSucess = bmp.compress(format, quality, stream);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSucess;
	}

	public final class MyAsy implements Runnable  {
		int biz=0;
		String path;

		public MyAsy(int biz){
			this.biz=biz;
		}

		public MyAsy(int biz,String path){
			this.biz=biz;
			this.path = path;
		}

		@Override
		public void run() {
			try {
				if(biz==UPLOAD_IMAGE){
					// With no paths the loop is skipped and success is still sent.
					if(Bimp.drr!=null&&Bimp.drr.size()>0){
						photobiz=getphotoType();
						if(photobiz.equals("0")){
							handler.sendMessage(handler.obtainMessage(xuanze));//提示选择相册类型
							return;
						}
						for (int i = 0; i < Bimp.drr.size(); i++) {
							String localPath = Bimp.drr.get(i);
							File file = new File(localPath);
							// A missing file ends the batch with a failure message. Photos earlier
							// in the list have already been sent.
							if (!file.exists()) {
								MyLog.i("相册上传的文件不存在."+localPath);
								handler.sendMessage(handler.obtainMessage(uploadFileFail));
								return;
							}
							// Unless full-size upload is checked, a compressed copy is first
							// written to the image directory and sent. A failed write ends the batch.
							if (!isFullUpLoad){
								// The name keeps its leading slash from lastIndexOf.
								String name=localPath.substring(localPath.lastIndexOf("/"));
								String newPath =FileHelper.getImageDir().getAbsolutePath()+"/"+name;
								boolean isSucess = saveBitmap2file(getCompressedBitmap(localPath), newPath);
								if (!isSucess){
									handler.sendMessage(handler.obtainMessage(uploadFileFail));
									return;
								}
								file = new File(newPath);
							}
							Map<String,String> params=new HashMap<String,String>();
							params.put("areaCode", GlobalVariables.PROVINCE_CODE);
							// Caption typed under the grid cell at the same index, or an empty
							// string.
							params.put("title",editMap.get(i)!=null ? editMap.get(i).toString() : "");
							params.put("roleId", GlobalVariables.userInfo.getRoleId());//角色
							params.put("isPublic","1");
							params.put("photoType",photobiz);//保存到哪个相册
							params.put("type","1");

							// Parents upload against the student code and other roles against the
							// class code. userId is the same in both branches.
							if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
								params.put("bizId",GlobalVariables.STUDENT_CODE);
								params.put("userId",GlobalVariables.USER_ID);
							}else{
								params.put("bizId",GlobalVariables.CLASS_CODE);//班级
								params.put("userId",GlobalVariables.USER_ID);
							}
							/** 上传照片**/
							UpLoadFile.uploadForm(params,"uploadFile",file,System.currentTimeMillis()+".jpg","http://203.0.113.10:7009/yxt_mobile/photo/sendPhoto","image/jpeg");
						}
					}
					handler.sendMessage(handler.obtainMessage(success));//通知更新
				}
			}catch (Exception e) {
				// Reports failure for any exception, including a null GlobalVariables.userInfo.
				ProgressDialogView.disLoadingDialog();
				handler.sendMessage(handler.obtainMessage(uploadFileFail));//通知上传失败
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			ProgressDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case xuanze:
				showToast("亲，请选择相册类型(个人相册或班级相册)...", Toast.LENGTH_LONG);
				break;
			case uploadFileFail:
				Toast.makeText(UploadImageActivity.this, "上传失败,请检查您的网络！",Toast.LENGTH_LONG).show();
				break;
			case success:
				showToast("上传成功!",Toast.LENGTH_LONG);
				Intent it=new Intent(UploadImageActivity.this,V2HappyMomentActivity.class);
				startActivity(it);
				finish();
				break;
			}
		}
	};

	/**
	 * Page start and session resume for the analytics agent, paired with the calls in onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UploadImageActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UploadImageActivity");
		MobclickAgent.onPause(this);
	}
}
