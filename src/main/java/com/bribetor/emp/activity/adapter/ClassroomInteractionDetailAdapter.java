/*
 * Renders a list of classroom exercises, each row showing the numbered question, its type label,
 * the answer and correct-answer views, an explanation, a nested option list sized to its content
 * and, when submitNo is not "0", a horizontal bar chart of class answers. All HTML text goes
 * through the static getImgSrc, which swaps each img tag for a lzlz_yxt marker, renders the result
 * with Html.fromHtml, stores that SpannableString as the TextView's tag and calls
 * getDrawableAndSetTextView for each image. That method applies a cached file from external
 * storage at once and also starts LoadImageSpanAsync, which downloads or base64-decodes the image
 * into the cache and places an ImageSpan over the marker only if the view's tag is still the same
 * SpannableString. HtmlImageGetter offers the same loading through Html.ImageGetter with a
 * placeholder drawable.
 */
package com.bribetor.emp.activity.adapter;

import Decoder.BASE64Decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.ClassroomInteractionExerciseBean;
import com.garmeren.emp.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 课堂互动练习
 */
public class ClassroomInteractionDetailAdapter extends BaseAdapter {
	private List<ClassroomInteractionExerciseBean> list;
	private Context aty;
	/**
	 * These hold only the adapters built for the most recent row; every getView call creates fresh
	 * ones for the row it binds.
	 */
	private ClassroomInteractionAnswerAdapter answerAdapter;
	private ClassroomInteractionClassAdapter classAdapter;
	private DisplayMetrics dm;
	/**
	 * Image line height taken from the hidden default-height view of the first inflated row and
	 * shared by every getImgSrc call; it is read again while it is 0 or negative.
	 */
	private int rowHight = 0;

	public ClassroomInteractionDetailAdapter(Context context,
			List<ClassroomInteractionExerciseBean> list) {
		this.list = list;
		this.aty = context;
		dm = new DisplayMetrics();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClassroomInteractionExerciseBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(aty,
					R.layout.lz_activity_classroom_interaction_detail, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.class_room_hudong_title_IV);
			holder.optionList = (ListView) convertView
					.findViewById(R.id.class_room_hudong_answer_LV);
			holder.answer = (TextView) convertView
					.findViewById(R.id.class_room_hudong_answer_IV);
			holder.type = (TextView) convertView
					.findViewById(R.id.class_room_hudong_exercise_type_IV);
			holder.correctAnswer = (TextView) convertView
					.findViewById(R.id.class_room_hudong_correct_answer_IV);
			holder.resolve = (TextView) convertView
					.findViewById(R.id.class_room_hudong_resolve_IV);
			holder.classAnswer = (HorizontalListView) convertView
					.findViewById(R.id.class_room_hudong_class_answer_HLV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.classAnswer.setDm(dm);
		if (rowHight <= 0) {
			TextView defaultHeight = (TextView) convertView
					.findViewById(R.id.class_room_hudong_default_height_IV);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) defaultHeight
					.getLayoutParams(); // 取控件textView当前的布局参数
			rowHight = linearParams.height;
		}
		if (bean.getExerOptionList() != null
				&& !bean.getExerOptionList().isEmpty()) {
			holder.optionList.setVisibility(View.VISIBLE);
			answerAdapter = new ClassroomInteractionAnswerAdapter(aty,
					bean.getExerOptionList(), bean.getExerType());
			holder.optionList.setAdapter(answerAdapter);
			// A ListView inside a list row does not size itself to its content, so its height is
			// set to the sum of its rows to show every option.
			setListViewHeightBasedOnChildren(holder.optionList);
		} else {
			holder.optionList.setVisibility(View.GONE);
		}
		// No chart is built when submitNo is "0"; the answer is lowercased to match the bar
		// adapter's lowercase option comparison.
		if (!"0".equals(bean.getSubmitNo())) {
			holder.classAnswer.setVisibility(View.VISIBLE);
			classAdapter = new ClassroomInteractionClassAdapter(
					bean.getExerType(), bean.getSelectList(), aty,
					bean.getSubmitNo(), bean.getExerAnswer().toString().toLowerCase());
			holder.classAnswer.setAdapter(classAdapter);
		} else {
			holder.classAnswer.setVisibility(View.GONE);
		}

		// Type "3" is labeled true/false and both the correct-answer and answer views are derived
		// from exerAnswer: a or A gives the correct label, b or B the wrong label, and the answer
		// view shows the not-answered label for anything else; type "1" is single choice and all
		// other types are labeled multiple choice.
		if ("3".equals(bean.getExerType())) {
			holder.type.setText("判断题");
			holder.correctAnswer.setText("a".equals(bean.getExerAnswer())
					|| "A".equals(bean.getExerAnswer()) ? "正确" : "错误");
			if ("a".equals(bean.getExerAnswer())
					|| "A".equals(bean.getExerAnswer())) {
				holder.answer.setText("正确");
			} else if ("b".equals(bean.getExerAnswer())
					|| "B".equals(bean.getExerAnswer())) {
				holder.answer.setText("错误");
			} else {
				holder.answer.setText("未答题");
			}
		} else {
			if ("1".equals(bean.getExerType())) {
				holder.type.setText("单选题");
			} else {
				holder.type.setText("多选题");
			}
			holder.correctAnswer.setText(bean.getExerAnswer());
			holder.answer.setText(bean.getSubmitAnswer());
		}

		// The title is the exercise number, a "、" separator and the HTML content, rendered
		// together so that images in the content get spans.
		getImgSrc(
				holder.title,
				bean.getExerSql() + "、" + bean.getExerContent(),rowHight);
		// The literal text "null" counts as no explanation; clearing the tag keeps image tasks
		// started for a recycled row's old explanation from applying spans here.
		if(bean.getExerDetail() != null && !"null".equals(bean.getExerDetail().toString())){
			getImgSrc(holder.resolve,bean.getExerDetail(),rowHight);
		}else{
			holder.resolve.setTag(null);
			holder.resolve.setText("暂无解析");
		}

		return convertView;
	}

	/**
	 * Example: "x<img src='a/b.png'/>" becomes "xlzlz_yxt=a/b.png=lzlz_yxt", whose rendered marker
	 * is later covered by an ImageSpan for a/b.png; content without any img tag is set as plain
	 * rendered HTML.
	 */
	public static void getImgSrc(TextView tv, String content,int rowHight) {
		SpannableString sp;
		Matcher m_img,m_src;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Group 2 holds the tag's attributes; the lazy match stops at the first "/>", "></img>" or
		// ">".
		String p_img = "<(img|IMG)(.*?)(/>|></img>|>)";//(.*?)-代表除"<img"或"<IMG"后面的任意字符
		Pattern p = Pattern.compile(p_img);//图片的正则表达式
		m_img = p.matcher(content);
		boolean result_img = m_img.find();//是否找到
		if(result_img){
			while (result_img) {
				String str_img = m_img.group(2);
				String p_src = "(src|SRC)=(\"|')(.*?)(\"|')";
				Pattern p1 = Pattern.compile(p_src);
				// An img tag whose src value is not quoted finds no match here, stays in content
				// and gets no image entry.
				m_src = p1.matcher(str_img);
				if(m_src.find()){
					String str_src = m_src.group(3);
					// The matcher keeps scanning the original string, since it was created before
					// content is reassigned.
					content = content.replace(m_img.group(0), "lzlz_yxt=" + str_src + "=lzlz_yxt");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("tag", m_img.group(0));
					map.put("src", str_src);
					map.put("replace_src", "lzlz_yxt=" + str_src + "=lzlz_yxt");
					list.add(map);
				}
				result_img = m_img.find();
			}
			// The markers go through Html.fromHtml like the rest, so each marker is rendered the
			// same way before it is located in sp.toString().
			sp = new SpannableString(Html.fromHtml(content));
			// The tag is set before any loading starts, so each LoadImageSpanAsync can compare it
			// with its own SpannableString.
			tv.setTag(sp);
			for(Map<String, Object> temp : list){
				getDrawableAndSetTextView(sp, tv, sp.toString(), Html.fromHtml(temp.get("replace_src").toString()).toString(), temp.get("src").toString(),rowHight);
			}
		}else{
			// With no images the tag is cleared, so pending image tasks for this view stop
			// applying spans.
			tv.setTag(null);
			tv.setText(Html.fromHtml(content));
		}
	}

	// 根据source 获取drawable，如果本地没有则异步下载
	public static void getDrawableAndSetTextView(SpannableString sp,
			TextView tv, String content, String tag, String source,int rowHight) {

		// The cache name is the last path segment; for base64 data it is the text after the last
		// "/" plus ".jpg", cut to its last 40 characters, e.g. a 55-character result keeps
		// characters 15 to 54. HtmlImageGetter.getDrawable derives names the same way, so both
		// share cached files.
		String fileName = source.substring(source.lastIndexOf("/") + 1);
		if (source.contains("base64,")) {// 如果是做了base64的图片，取最后一个“/”后面的内容加上.jpg作为图片名字
			fileName = fileName + ".jpg";
			if (fileName.length() > 40) {
				fileName = fileName.substring(fileName.length() - 40);// 截取后40位的字符串
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/emp/image_cache/" + fileName);

		// 本地有对应的图片，直接获取本地图片
		if (file.exists()) {
			Bitmap fileBitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory() + "/emp/image_cache/" + fileName, null);
			Drawable fileDrawable = new BitmapDrawable(fileBitmap);
			fileDrawable.setBounds(getBound(fileDrawable,rowHight));
			setTextView(sp, tv, content, fileDrawable, tag);
		}

		// 异步获取网络图片
		LoadImageSpanAsync loadBitmap = new LoadImageSpanAsync(sp, tv, content,
				tag,rowHight);
		loadBitmap.execute(source, fileName);

	}

	// 设置图片到textview
	public static void setTextView(SpannableString sp, TextView tv,
			String content, Drawable drawable, String tag) {
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// The span covers the first occurrence of tag in content, so tag must occur there; indexOf
		// returning -1 would make setSpan throw.
		sp.setSpan(span, content.indexOf(tag), content.indexOf(tag)
				+ tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setText(sp);
		// LinkMovementMethod lets links in the rendered HTML respond to touches.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	class ViewHolder {
		TextView title;
		TextView type;
		TextView answer;
		TextView correctAnswer;
		TextView resolve;
		ListView optionList;
		HorizontalListView classAnswer;
	}

	/**
	 * Measures every row with unspecified size through measure(0, 0), sums the heights and adds
	 * one divider between each pair, e.g. three 40 px rows with a 1 px divider give 122 px;
	 * getView only calls it for non-empty lists.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/** 比例不失真的处理图片 */
	public static Rect getBound(Drawable drawable,int rowHight) {
		// Fixes the height at rowHight and keeps the aspect ratio, e.g. a 300 by 150 image with
		// rowHight 40 gets bounds of 80 by 40.
		float intrinsicWidth = drawable.getIntrinsicWidth();// 从drawable中获取原始图片的宽度
		float scaledWidth = (float) (drawable.getIntrinsicWidth() * rowHight)
				/ drawable.getIntrinsicHeight();
		return new Rect(0, 0, (int) scaledWidth, rowHight);
	}

	/**
	 * Copies the stream into dirPath/fileName, creating the directory first; it does nothing when
	 * any argument is null or empty or external storage is not mounted, and it deletes the file if
	 * reading or writing fails.
	 */
	public static void saveBitmap2File(InputStream in, String dirPath,
			String fileName) throws IOException {
		if (in != null && dirPath != null && !dirPath.equals("") && fileName
				!= null && !fileName.equals("")) {
			// 如果本地图片存放目录不存在就先创建
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dirPath + "/" + fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				OutputStream out = new FileOutputStream(file);
				boolean done = false;
				try {
					byte[] buffer = new byte[1024];
					int length = 0;

					while ((length = in.read(buffer)) != -1) {
						// 将Buffer中的数据写到outputStream对象中
						out.write(buffer, 0, length);
					}
					// 刷新缓冲区
					out.flush();
					done = true;
				} finally {
					try {
						out.close();
					} finally {
						if (!done) {
							file.delete();
						}
					}
				}
			}

		}
	}

	/** Base64图片转化问题 */
	public static boolean GenerateImage(String imgStr, String path) { // 对字节数组字符串进行Base64解码并生成图片
		if (imgStr == null)
			// 图像数据为空
			return false;
		if (imgStr.contains("base64,")) {
			imgStr = imgStr.substring(imgStr.indexOf("base64,") + 7);
			BASE64Decoder decoder = new BASE64Decoder();
			try {
				// Base64解码
				byte[] b = decoder.decodeBuffer(imgStr);
				for (int i = 0; i < b.length; ++i) {
					if (b[i] < 0) {// 调整异常数据
						b[i] += 256;
					}
				}
				// 生成jpeg图片
				OutputStream out = new FileOutputStream(path);
				out.write(b);
				out.flush();
				out.close();
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Html.ImageGetter that returns a cached image scaled to rowHight, or else a placeholder
	 * URLDrawable whose inner drawable LoadImageAsync swaps for the loaded image.
	 */
	public static class HtmlImageGetter implements Html.ImageGetter {

		Context context;
		TextView textView;// 需要处理的TextView
		private int rowHight;

		public HtmlImageGetter(Context c, TextView t, int rowHight) {
			context = c;
			textView = t;
			this.rowHight = rowHight;
		}

		@Override
		public Drawable getDrawable(String source) {
			String fileName = source.substring(source.lastIndexOf("/") + 1);
			if (source.contains("base64,")) {// 如果是做了base64的图片，取最后一个“/”后面的内容加上.jpg作为图片名字
				fileName = fileName + ".jpg";
				if (fileName.length() > 40) {
					fileName = fileName.substring(fileName.length() - 40);// 截取后40位的字符串
				}
			}
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/emp/image_cache/" + fileName);
			Drawable drawable;
			if (file.exists()) {// 如果图片已经存在，直接从本地获取
				Bitmap fileBitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/emp/image_cache/" + fileName, null);
				drawable = new BitmapDrawable(fileBitmap);
				drawable.setBounds(getBound(drawable,rowHight));
			} else {// 如果图片不存在，先返回占位的URLDrawable，再异步加载对应的图片
				URLDrawable urlDrawable = new URLDrawable(context);
				LoadImageAsync loadBitmap = new LoadImageAsync(urlDrawable);
				loadBitmap.execute(source, fileName);
				drawable = urlDrawable;
			}
			return drawable;
		}

		// AsyncTask异步操作图片
		public class LoadImageAsync extends AsyncTask<String, Void, Drawable> {
			URLDrawable mUrlDrawable;

			public LoadImageAsync(URLDrawable urlDrawable) {
				mUrlDrawable = urlDrawable;
			}

			@Override
			protected Drawable doInBackground(String... arg0) {
				String url = arg0[0];
				String fileName = arg0[1];
				Drawable drawable = null;

				try {
					// 如果是网络图片
					if (url.startsWith("http://") || url.startsWith("https://")) {
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/emp/image_cache/"
								+ fileName);
						// 只有在本地不存在时才去下载
						if (!file.exists()) {
							URL Url = new URL(url);
							InputStream in = null;
							in = Url.openStream();
							try {
								saveBitmap2File(in, Environment
										.getExternalStorageDirectory()
										+ "/emp/image_cache", fileName);
							} finally {
								in.close();
							}
						}
					} else {
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/emp/image_cache/"
								+ fileName);
						// 只有在本地不存在时才去解析
						if (!file.exists()) {
							GenerateImage(url, Environment
									.getExternalStorageDirectory()
									+ "/emp/image_cache/" + fileName);
						}
					}

					Bitmap bitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory()
							+ "/emp/image_cache/" + fileName);
					drawable = new BitmapDrawable(bitmap);
					drawable.setBounds(getBound(drawable,rowHight));// 调整比例

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return drawable;
			}

			// doInBackground完成后在主线程执行
			@Override
			protected void onPostExecute(Drawable result) {
				super.onPostExecute(result);
				if (result != null) {
					mUrlDrawable.drawable.setBounds(0, 0, 0
							+ result.getIntrinsicWidth(), 0
							+ result.getIntrinsicHeight());
					mUrlDrawable.drawable = result;
					mUrlDrawable.setBounds(result.getBounds());

					textView.invalidate();
					int height = textView.getHeight();
					textView.setHeight(height + result.getIntrinsicHeight());

					// 重新设置显示内容
					textView.setEllipsize(null);
					CharSequence text = textView.getText();
					textView.setText(text);
				}
			}
		}

		// 自定义URLDrawable
		public class URLDrawable extends BitmapDrawable {
			protected Drawable drawable;

			public URLDrawable(Context c) {
				drawable = c.getResources().getDrawable(
						R.drawable.ww_v2photo_default);
				drawable.setBounds(getBound(drawable,rowHight));// 调整为适当比例
				setBounds(drawable.getBounds());
			}

			@Override
			public void draw(Canvas canvas) {
				super.draw(canvas);
				if (drawable != null) {
					drawable.draw(canvas);
				}
			}
		}
	}

	/**
	 * Loads one image for getDrawableAndSetTextView: fetches it over http or https, or
	 * base64-decodes it, into the cache only when the cached file is missing, then decodes the
	 * cached file scaled to rowHight; URL and IO errors are printed and give a null result.
	 */
	public static class LoadImageSpanAsync extends AsyncTask<String, Void, Drawable> {
		SpannableString sp;
		TextView tv;
		String content;
		String tag;
		int rowHight;

		public LoadImageSpanAsync(SpannableString sp, TextView tv,
				String content, String tag, int rowHight) {
			this.sp = sp;
			this.tv = tv;
			this.content = content;
			this.tag = tag;
			this.rowHight = rowHight;
		}
		
		@Override
		protected Drawable doInBackground(String... arg0) {
			String url = arg0[0];
			String fileName = arg0[1];
			Drawable drawable = null;

			try {
				// 如果是网络图片
				if (url.startsWith("http://") || url.startsWith("https://")) {
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/emp/image_cache/"
							+ fileName);
					// 只有在本地不存在时才去下载
					if (!file.exists()) {
						URL Url = new URL(url);
						InputStream in = null;
						in = Url.openStream();
						try {
							saveBitmap2File(in, Environment
									.getExternalStorageDirectory()
									+ "/emp/image_cache", fileName);
						} finally {
							in.close();
						}
					}
				} else {
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/emp/image_cache/"
							+ fileName);
					// 只有在本地不存在时才去解析
					if (!file.exists()) {
						GenerateImage(url, Environment
								.getExternalStorageDirectory()
								+ "/emp/image_cache/" + fileName);
					}
				}

				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/emp/image_cache/"
						+ fileName);
				drawable = new BitmapDrawable(bitmap);
				drawable.setBounds(getBound(drawable,rowHight));// 调整比例

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}

		// doInBackground完成后在主线程执行
		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			// The identity check skips views that a recycled row has rebound to other text, whose
			// tag is now another SpannableString or null.
			if (result != null && tv.getTag() == sp) {
				setTextView(sp, tv, content, result, tag);
			}
		}
	}
}
