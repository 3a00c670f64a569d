package com.garmeren.emp.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Xml;

import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.util.DateUtil;
import com.bribetor.emp.util.NetWorkUtil;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.FileInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage and network checks, and the file sync of the daily practice: asks the courseware server
 * for the files of the chosen grade, subjects and versions, downloads the ones not yet on the card
 * into DIR/files and lists them in FILE_INFO.
 */
public class NetUtil {

	public static final int DOWN_FAILED = 0;
	public static final int DOWN_SUCCESS = 1;
	public static final int DOWN_NO_SPACE = 3;

	public boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public boolean checkNet(Context context) {
		return NetWorkUtil.isNetworkConnected(context);
	}

	/**
	 * Posts the CourseWares XML to the list address and reads back
	 * &lt;Files&gt;&lt;File&gt;&lt;FileId/&gt;&lt;FileName/&gt;&lt;Title/&gt;&lt;PublishDate/&gt;&lt;Subject/&gt;&lt;Grade/&gt;&lt;Version/&gt;&lt;VersionName/&gt;&lt;ColumnIdx/&gt;&lt;FileSize/&gt;&lt;/File&gt;...&lt;/Files&gt;;
	 * each file missing on the card is fetched from DefineUtil.downFilePath + FileName. Progress goes
	 * to the handler as what 2 with the percent in arg1. Returns 1 when done, 3 when the card lacks
	 * the room, 0 on a network or format error.
	 */
	public int downFiles(Context context, String url, String xml, DBUtil dbUtil, String userName, String grade,
			String classId, String studentId, Handler handler, SharedPreferences shared) {
		try {
			List<FileInfo> files = parseFileList(post(url, xml));
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DefineUtil.DIR + "/files");
			dir.mkdirs();
			List<FileInfo> missing = new ArrayList<FileInfo>();
			long need = 0;
			for (FileInfo info : files) {
				if (!new File(dir, info.getFileName()).exists()) {
					missing.add(info);
					need += info.getFileSize();
				}
			}
			if (need > new StatFs(dir.getAbsolutePath()).getAvailableBytes()) {
				return DOWN_NO_SPACE;
			}
			int done = 0;
			for (FileInfo info : files) {
				if (missing.contains(info)) {
					download(DefineUtil.downFilePath + info.getFileName(), new File(dir, info.getFileName()));
					done++;
					Message msg = handler.obtainMessage(2, done * 100 / missing.size(), 0);
					handler.sendMessage(msg);
				}
				dbUtil.saveFileInfo(userName, classId, studentId, info);
			}
			shared.edit().putString(DefineUtil.UPDATE_FILE_DATE, DateUtil.getTodayDate())
					.putBoolean(DefineUtil.UPDATE_IS_SUCCESS, true).commit();
			return DOWN_SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return DOWN_FAILED;
		}
	}

	private static InputStream post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != 200) {
			throw new IllegalStateException("file list answered " + conn.getResponseCode());
		}
		return conn.getInputStream();
	}

	private static List<FileInfo> parseFileList(InputStream in) throws Exception {
		List<FileInfo> list = new ArrayList<FileInfo>();
		XmlPullParser p = Xml.newPullParser();
		p.setInput(in, "UTF-8");
		FileInfo info = null;
		for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = p.getName();
			if ("File".equals(tag)) {
				info = new FileInfo();
				list.add(info);
			} else if (info != null && !"Files".equals(tag)) {
				String text = p.nextText().trim();
				if ("FileId".equals(tag)) {
					info.setFileId(text);
				} else if ("FileName".equals(tag)) {
					info.setFileName(text);
				} else if ("Title".equals(tag)) {
					info.setTitle(text);
				} else if ("PublishDate".equals(tag)) {
					info.setPublisbDate(text);
				} else if ("Subject".equals(tag)) {
					info.setSubject(Integer.parseInt(text));
				} else if ("Grade".equals(tag)) {
					info.setGrade(text);
				} else if ("Version".equals(tag)) {
					info.setVersion(text);
				} else if ("VersionName".equals(tag)) {
					info.setVersionName(text);
				} else if ("ColumnIdx".equals(tag)) {
					info.setColumnIdx(Integer.parseInt(text));
				} else if ("FileSize".equals(tag)) {
					info.setFileSize(Integer.parseInt(text));
				}
			}
		}
		in.close();
		return list;
	}

	private static void download(String url, File target) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != 200) {
			throw new IllegalStateException(url + " answered " + conn.getResponseCode());
		}
		File part = new File(target.getPath() + ".part");
		InputStream in = conn.getInputStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			out = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
				part.delete();
			}
			in.close();
		}
		part.renameTo(target);
	}
}
