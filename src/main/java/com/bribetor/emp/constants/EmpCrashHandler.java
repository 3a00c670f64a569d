package com.bribetor.emp.constants;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bribetor.emp.util.FileHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：AppConfig.IS_CATCH_EXCEPTION 为 true 时，把设备信息和异常堆栈写到
 * SDPATH/crash/crash-时间.log，然后交给系统原来的处理器。
 */
public class EmpCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "EmpCrashHandler";

	private static EmpCrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private EmpCrashHandler(Context context) {
		this.context = context;
	}

	public static synchronized EmpCrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new EmpCrashHandler(context);
		}
		return instance;
	}

	/**
	 * 设为当前线程默认的未捕获异常处理器
	 */
	public void init(Context context) {
		this.context = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (AppConfig.IS_CATCH_EXCEPTION) {
			saveCrashInfo(ex);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("package: " + context.getPackageName());
		pw.println("brand: " + Build.BRAND + ", model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.close();
		Log.e(TAG, sw.toString());
		try {
			File dir = new File(FileHelper.SDPATH + "crash");
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
			FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write(sw.toString());
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "save crash info failed", e);
		}
	}
}
