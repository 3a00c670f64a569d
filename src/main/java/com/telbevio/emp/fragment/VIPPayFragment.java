/*
 * Shows four subject rows (math, English, chemistry and physics) that all respond to a tap with
 * the same notice dialog. The dialog, titled "提示", says that expert annotation for all subjects is
 * free for now. Its only button, "确认", just closes it. No payment request or other action follows
 * from any row.
 */
package com.telbevio.emp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telbevio.emp.R;
import com.telbevio.emp.views.CustomListView;

public class VIPPayFragment extends Fragment {

	private Context mContext;
	private CustomListView mBuyListView;
	RelativeLayout rl_math_pay;
	RelativeLayout rl_english_pay;
	RelativeLayout rl_chemistry_pay;
	RelativeLayout rl_physics_pay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mPayView = inflater.inflate(R.layout.nw_vip_pay, container, false);// 获取fragment布局
		rl_math_pay = (RelativeLayout) mPayView.findViewById(R.id.rl_math_pay);
		rl_english_pay = (RelativeLayout) mPayView
				.findViewById(R.id.rl_english_pay);
		rl_chemistry_pay = (RelativeLayout) mPayView
				.findViewById(R.id.rl_chemistry_pay);
		rl_physics_pay = (RelativeLayout) mPayView.findViewById(R.id.rl_physics_pay);
		// All four rows share the same handler, so changing what a tap does means changing
		// showDialog_Layout, not each listener.
		rl_math_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_Layout(mContext);
			}
		});
		rl_english_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_Layout(mContext);
			}
		});
		rl_chemistry_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_Layout(mContext);
			}
		});
		rl_physics_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_Layout(mContext);
			}
		});

		return mPayView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is captured here, before any row can be tapped.
		mContext = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	// 支付提示对话框
	private void showDialog_Layout(Context context) {

		// A new dialog is built on every tap; it keeps no state between taps.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("所有学科专家批注功能暂时免费");
		// Dismissing is all the button does; nothing is recorded about the tap or the subject.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		builder.show();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
