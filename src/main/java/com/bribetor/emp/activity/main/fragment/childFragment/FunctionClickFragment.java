/*
 * Routes a tap on a function tile by the function's type code and the user's state. The tap either
 * opens the function, opens a third-party function, asks the user to install it, or sends the user
 * to the order or login screen. doFunctionOnClick holds all the routing; subclasses supply how to
 * open a function, check installation and prompt an install, while the order and login screens are
 * started here. UserHelper is checked in a fixed order: isCrmUser wins over isRegister, and a user
 * who passes neither is sent to login.
 */
package com.bribetor.emp.activity.main.fragment.childFragment;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.payment.PaymentMainActivity;
import com.bribetor.emp.entity.Function;
import com.bribetor.emp.util.UserHelper;

/**
 * 点击功能模块后的预留接口
 */
public abstract class FunctionClickFragment extends Fragment{
    private static final String TAG = FunctionClickFragment.class.getSimpleName();

	/**
	 * 弹出订购对话框
	 */
	protected void showOrderDialog() {
		Intent intent = new Intent(getActivity(), PaymentMainActivity.class);
		// The extra "type" is put as the String "1", so the receiving screen has to read it with a
		// string getter.
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	/**
	 * 弹出登录对话框
	 */
    protected void showLoginDialog() {
        Intent it=new Intent(getActivity(), LoginActivity.class);
        it.putExtra("TabPosition", MainActivity.getCurrentTabPosition());
        // Started from the host activity rather than this fragment, so the result for request code
        // 100 arrives in the activity's onActivityResult; the current tab position goes along as
        // an extra.
        getActivity().startActivityForResult(it, 100);
        // Called right after the start so these animations replace the default transition for the
        // login screen.
        getActivity().overridePendingTransition(R.anim.ww_pop_dialog, R.anim.ww_fade_out);
    }

    /**
     * 跳转自己系统的功能（不带安装功能）
     *
     * @param function
     */
    protected abstract void intentInToFunction(Function function);

    /**
     * 跳转第三方功能(第三方必须集成的安装的功能)
     *
     * @param function
     */
    protected abstract void intentInToSpecialFunction(Function function);

    /**
     * 判断是否安装
     *
     * @param function
     * @return boolean
     */
    protected abstract boolean isInstall(Function function);

    /**
     * 未安装提示
     *
     * @param function
     */
    protected abstract void showInstallDialog(Function function);

    /**
     * 给定点击功能的实现部分
     *
     * @param function
     * @throws android.content.res.Resources.NotFoundException
     * @throws NullPointerException
     */
    public void doFunctionOnClick(Function function) throws NullPointerException,
            Resources.NotFoundException {
        // A null function throws NullPointerException here, as the signature declares. Example:
        // type 200 for a user who is registered but not a CRM user shows the order screen instead
        // of opening the function.
        switch (function.getType()) {
            case 100:
                intentInToFunction(function);
                break;
            case 200:
                if (UserHelper.isCrmUser()) {
                    intentInToFunction(function);
                } else if (UserHelper.isRegister()) {
                    showOrderDialog();
                } else {
                    showLoginDialog();
                }
                break;
            // Types 300 and 492 open the function for either a CRM or a registered user; type 100
            // opens it with no user check at all.
            case 300:
                if (UserHelper.isCrmUser()) {
                    intentInToFunction(function);
                } else if (UserHelper.isRegister()) {
                    intentInToFunction(function);
                } else {
                    showLoginDialog();
                }
                break;
            case 492:
                if (UserHelper.isCrmUser()) {
                    intentInToFunction(function);
                } else if (UserHelper.isRegister()) {
                    intentInToFunction(function);
                } else {
                    showLoginDialog();
                }
                break;
            // Types 508 and 444 treat CRM and registered users alike: they open the third-party
            // function if it is installed and prompt an install otherwise; other users go to
            // login.
            case 508:
                if (UserHelper.isCrmUser()) {
                    if (isInstall(function)) {
                        intentInToSpecialFunction(function);
                    } else {
                        showInstallDialog(function);
                    }
                } else if (UserHelper.isRegister()) {
                    if (isInstall(function)) {
                        intentInToSpecialFunction(function);
                    } else {
                        showInstallDialog(function);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            // Type 500 skips every user check, so even a user who is neither CRM nor registered
            // reaches the install check.
            case 500:
                if(isInstall(function)) {
                    intentInToSpecialFunction(function);
                }else{
                    showInstallDialog(function);
                }
                break;
            case 444:
                if (UserHelper.isCrmUser()) {
                    if (isInstall(function)) {
                        intentInToSpecialFunction(function);
                    } else {
                        showInstallDialog(function);
                    }
                } else if (UserHelper.isRegister()) {
                    if (isInstall(function)) {
                        intentInToSpecialFunction(function);
                    } else {
                        showInstallDialog(function);
                    }
                } else {
                    showLoginDialog();
                }
                break;
            // Only CRM users reach the install check for type 472; registered users see the order
            // screen, as with type 200.
            case 472:
                if (UserHelper.isCrmUser()) {
                    if (isInstall(function)) {
                        intentInToSpecialFunction(function);
                    } else {
                        showInstallDialog(function);
                    }
                } else if (UserHelper.isRegister()) {
                    showOrderDialog();
                } else {
                    showLoginDialog();
                }
                break;
            // Type -1 logs a hint and shows a long toast telling the user an error occurred and to
            // contact support. Any other unlisted type is only logged, so the tap has no visible
            // effect.
            case -1:
                Log.i(TAG, "请在com.gsww.emp.activity.main.FunctionData.java中设置该功能的type");
                Toast.makeText(getActivity(), "程序发生异常，请联系客服.", Toast.LENGTH_LONG)
                        .show();
                break;
            default:
                Log.i(TAG, "请在com.gsww.emp.activity.main.FunctionData.java中设置该功能的type");
                break;
        }
    }

}
