/*
 * Lets the user pick who can see a photo post and returns that choice to the caller. Each of the
 * four rows sets choseType to a code and shows only its own check icon. The finish button maps the
 * code to a label and returns both with result code 2. Principals never see the class row, so they
 * cannot pick code "4".
 */
package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;

/**
 * 选择照片范围
 */
public class ChoseImageRangeActivity extends Activity implements View.OnClickListener
{

	private RelativeLayout first_power_rl;// 全省可见

	/**
	 * Visibility code: "1" is province-wide, "2" is school, "3" is private and "4" is class. It
	 * starts as "2", which is what the finish button returns if no row is tapped.
	 */
	private String choseType = "2";// 权限

	private RelativeLayout second_power_rl;// 校内可见

	private RelativeLayout third_power_rl;// 私密

	private RelativeLayout fourth_power_rl;// 班级

	private ImageView iv_back;// 顶部返回按钮

	private TextView complete_chose_range;// 完成操作

	private ImageView first_check_iv;// 权限1 选中状态

	private ImageView second_check_iv;// 权限2 选中状态

	private ImageView third_check_iv;// 权限3 选中状态

	private ImageView fourth_check_iv;// 权限4 选中状态

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_chose_public_range);
		first_power_rl = (RelativeLayout) findViewById(R.id.first_power_rl);
		second_power_rl = (RelativeLayout) findViewById(R.id.second_power_rl);
		third_power_rl = (RelativeLayout) findViewById(R.id.third_power_rl);
		fourth_power_rl = (RelativeLayout) findViewById(R.id.fourth_power_rl);
		complete_chose_range = (TextView) findViewById(R.id.complete_chose_range);
		first_check_iv = (ImageView) findViewById(R.id.first_check_iv);
		second_check_iv = (ImageView) findViewById(R.id.second_check_iv);
		third_check_iv = (ImageView) findViewById(R.id.third_check_iv);
		fourth_check_iv = (ImageView) findViewById(R.id.fourth_check_iv);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		first_power_rl.setOnClickListener(this);
		second_power_rl.setOnClickListener(this);
		third_power_rl.setOnClickListener(this);
		fourth_power_rl.setOnClickListener(this);
		complete_chose_range.setOnClickListener(this);
		// USER_ROLE_PRINCIPAL users have the class row removed with GONE, and all other roles see
		// it.
		if (AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(ChoseImageRangeActivity.this)))
		{
			// 角色为6时隐藏班级选项
			fourth_power_rl.setVisibility(View.GONE);
		}
		else
		{
			fourth_power_rl.setVisibility(View.VISIBLE);
		}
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
			// 完成，返回选择的范围
			case R.id.complete_chose_range:
			{
				Intent data = new Intent();
				data.putExtra("choseType", choseType);
				// Any code other than "1", "2" and "4" falls to the private label, which covers
				// "3".
				if ("1".equals(choseType))
				{
					data.putExtra("choseTypeName", "全省");
				}
				else if ("2".equals(choseType))
				{
					data.putExtra("choseTypeName", "校内");
				}
				else if ("4".equals(choseType))
				{
					data.putExtra("choseTypeName", "班级");
				}
				else
				{
					data.putExtra("choseTypeName", "私密");
				}
				// Result code 2 carries choseType and choseTypeName, while the back button
				// finishes with no result set.
				setResult(2, data);
				finish();
				break;
			}
			// 全省
			case R.id.first_power_rl:
			{
				// Each selection case sets the code and makes exactly one of the four check icons
				// visible, so after any row tap the shown mark matches choseType.
				choseType = "1";
				first_check_iv.setVisibility(View.VISIBLE);
				second_check_iv.setVisibility(View.GONE);
				third_check_iv.setVisibility(View.GONE);
				fourth_check_iv.setVisibility(View.GONE);
				break;
			}
			// 校内
			case R.id.second_power_rl:
			{
				choseType = "2";
				first_check_iv.setVisibility(View.GONE);
				second_check_iv.setVisibility(View.VISIBLE);
				third_check_iv.setVisibility(View.GONE);
				fourth_check_iv.setVisibility(View.GONE);
				break;
			}
			// 班级
			case R.id.fourth_power_rl:
			{
				choseType = "4";
				first_check_iv.setVisibility(View.GONE);
				second_check_iv.setVisibility(View.GONE);
				third_check_iv.setVisibility(View.GONE);
				fourth_check_iv.setVisibility(View.VISIBLE);
				break;
			}
			// 私密
			case R.id.third_power_rl:
			{
				// The third row maps to code "3" and the fourth row to "4", so the numbering in
				// the view ids does not follow the numbering of the codes.
				choseType = "3";
				first_check_iv.setVisibility(View.GONE);
				second_check_iv.setVisibility(View.GONE);
				third_check_iv.setVisibility(View.VISIBLE);
				fourth_check_iv.setVisibility(View.GONE);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 界面销毁
	 */
	@Override
	protected void onDestroy()
	{
		// Drops the view references and swaps in an empty layout before the base class runs its
		// teardown.
		first_power_rl = null;// 全省可见
		second_power_rl = null;// 校内可见
		third_power_rl = null;// 私密
		fourth_power_rl = null;// 班级
		complete_chose_range = null;// 完成操作
		first_check_iv = null;// 权限1 选中状态
		second_check_iv = null;// 权限2 选中状态
		third_check_iv = null;// 权限3 选中状态
		fourth_check_iv = null;// 权限4 选中状态
		iv_back = null;// 顶部返回按钮
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
