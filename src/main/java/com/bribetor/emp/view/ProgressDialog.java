/*
 * Static helpers that keep one loading dialog on screen. Each show call dismisses any dialog still
 * open, builds a new one with a spinning ProgressWheel and an optional message, and stores it in
 * the static field. disLoadingDialog, isShowed and the back-key listener all act on whatever that
 * field currently holds.
 */
package com.bribetor.emp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.StringUtils;

/**
 * 提示框
 * 
 */
public class ProgressDialog extends Dialog {
	private Context context = null;
	/**
	 * Only one instance is tracked. Each show dismisses an earlier dialog still open before
	 * replacing it. The static field also keeps its context alive.
	 */
	private static ProgressDialog progressDialog = null;

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 *展现进度框
	 */
	public static void showDialog(Context context, String message) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	
		progressDialog = new ProgressDialog(context,
				R.style.loading_dialog);
		// The content is first set from the layout resource so findViewById can locate the
		// container, the wheel and the text. The container is then set again as the content below
		// with match-parent size, so it fills the window.
		progressDialog.setContentView(R.layout.lz_progress_dialog);
		progressDialog.setOnKeyListener(new DialogKeyClickListener());
		LinearLayout layout = (LinearLayout) progressDialog
				.findViewById(R.id.loading_ll);
		ProgressWheel wheel = (ProgressWheel) progressDialog
				.findViewById(R.id.pw_spinner);
		TextView loading_text = (TextView) progressDialog
				.findViewById(R.id.loading_text);
		wheel.setProgress(360);
		wheel.spin();
		// An empty message leaves the layout's own text in place.
		if (!StringUtils.isEmpty(message)) {
			loading_text.setText(message);
		}
		// 设置可以通过back键关闭
		progressDialog.setCancelable(true);

		progressDialog.setContentView(layout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		progressDialog.show();

	}

	/**
	 * back键关闭
	 */
	public static void showDialogCancelable(Context context, String message) {
		// Same build as showDialog, except that no key listener is installed; the back key still
		// closes the dialog because it is cancelable.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(context,
				R.style.loading_dialog);
		progressDialog.setContentView(R.layout.lz_progress_dialog);
		LinearLayout layout = (LinearLayout) progressDialog
				.findViewById(R.id.loading_ll);
		ProgressWheel wheel = (ProgressWheel) progressDialog
				.findViewById(R.id.pw_spinner);
		TextView loading_text = (TextView) progressDialog
				.findViewById(R.id.loading_text);
		wheel.setProgress(360);
		wheel.spin();
		if (!StringUtils.isEmpty(message)) {
			loading_text.setText(message);
		}
		// 设置可以通过back键关闭
		progressDialog.setCancelable(true);
		progressDialog.setContentView(layout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		progressDialog.show();
	}
	/**
	 *隐藏进度框
	 */
	public static void disLoadingDialog() {
		// The static reference is kept after dismissing, so isShowed relies on isShowing() to
		// report false afterwards.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	static class DialogKeyClickListener implements OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Runs for both key-down and key-up, and dismisses the dialog currently in the static
			// field, which need not be the one passed in. Returning false leaves the event to the
			// dialog's own back handling, which cancels it.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			return false;
		}

	}
	public static boolean isShowed(){
		return progressDialog != null && progressDialog.isShowing();

	}
}
