package com.telbevio.emp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The module's helpers: its HTTP calls (the callers' "key=<json>&..." bodies, form-encoded; the reply text, or
 * the HTTP status as text when the server answers with an error, or null when it can't be reached), the
 * network state, and the pictures of a wrong question.
 */
public class WrongUtility {

	private static final int TIMEOUT = 20 * 1000;
	/** Longest side a picture is scaled down to before it is shown or saved. */
	private static final int SMALL_SIDE = 800;

	public static String PostConnect(Context c, String body, String url) {
		return connect("POST", url, body);
	}

	public static String GetConnect(Context c, String params, String url) {
		try {
			return connect("GET", params == null || params.length() == 0 ? url : url + "?" + form(params), null);
		} catch (IOException e) {
			return null;
		}
	}

	public static String PutConnect(Context c, String body, String url) {
		return connect("PUT", url, body);
	}

	public static String Post_Null_Parament_Connect(Context c, String url) {
		return connect("POST", url, "");
	}

	/** Runs the request on the module's pool; the reply goes to handler as okWhat (text in obj), or errWhat. */
	public static void resServiceResult(Context c, String body, String url, int okWhat, int errWhat,
			Handler handler, int requestType) {
		NetWorkThread thread = new NetWorkThread(c, url, body, requestType);
		thread.setHandler(handler);
		thread.setHanlderWhat(okWhat, errWhat);
		thread.start();
	}

	private static String connect(String method, String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				byte[] bytes = form(body).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return String.valueOf(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			in.close();
			return text.toString("UTF-8");
		} catch (IOException e) {
			L.v(method + " " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The callers' "key=<json>&key=<json>" text form-encoded: an '&' or '=' outside the JSON's strings parts the
	 * fields, the rest (what the user typed too) is encoded, so that it arrives as typed.
	 */
	private static String form(String text) throws IOException {
		StringBuilder out = new StringBuilder();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted && c == '\\') {
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && (c == '&' || c == '=')) {
				out.append(URLEncoder.encode(text.substring(start, i), "UTF-8")).append(c);
				start = i + 1;
			}
		}
		return out.append(URLEncoder.encode(text.substring(start), "UTF-8")).toString();
	}

	public static boolean isConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The picture at path, scaled down so that its longer side is at most SMALL_SIDE pixels. */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= SMALL_SIDE) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Free space on the external storage, in megabytes. */
	public static long getAvailaleSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
	}

	public static String getImagePathFromUri(Uri uri, Context c) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = c.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
					: uri.getPath();
		} finally {
			cursor.close();
		}
	}

	/** A camera picture's file name: the user id and the time taken. */
	public static String getPhotoFileName(long userId) {
		return userId + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}

	public static void recycledBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** Frees the picture an image view shows. */
	public static void recycledImage(ImageView view) {
		if (view == null) {
			return;
		}
		Drawable d = view.getDrawable();
		view.setImageDrawable(null);
		if (d instanceof BitmapDrawable) {
			recycledBitmap(((BitmapDrawable) d).getBitmap());
		}
	}

	/** The day a wrong question was added, as yyyy-MM-dd (empty when unknown). */
	public static String getTopicCreatTime(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static PackageInfo getPackgeInfo(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	public static PackageInfo getPackgeInfoByApk(Context c, String path) {
		return c.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
	}
}
