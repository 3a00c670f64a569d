/*
 * Answers questions about the logged-in user by reading the shared GlobalVariables state, and
 * substitutes fixed defaults whenever that state is missing. The checks are layered: the login
 * flag, then a non-null userInfo, then a non-empty system user role, then a non-empty role id.
 * Class info is consulted only for CRM users. The role getters log an error on every fallback. The
 * profile getters log only when the user is logged in but the field is empty, and stay silent when
 * logged out.
 */
package com.bribetor.emp.util;

import android.util.Log;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;

/**
 * 用户帮助类
 * 
 */
public class UserHelper {
    private static final String TAG = UserHelper.class.getName();

    /**
     * Sentinels returned by getSystemUserRole and getRoleId in place of a real value, so callers
     * always get a string to compare.
     */
    private static String errorSystemUserRole = "-1";
    private static String errorRoleId = "-1";

    /**
     * Fallbacks for the profile getters: "-1" for avatar, user id, province code and school id, an
     * empty phone, and a fixed display name.
     */
    private static String defaultAvatarUrl = "-1";
    private static String defaultName = "翼校通用户";
    private static String defaultUserId = "-1";
    private static String defaultPhone = "";
    private static String defaultProvinceCode = "-1";
    private static String defaultSchoolId = "-1";

    public static boolean isLogin() {
        return GlobalVariables.IS_LOGIN;
    }

    public static boolean isUserInfoNotNull() {
        if (isLogin() && GlobalVariables.userInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires a CRM user, so classInfo is ignored for registered or other users even when it is
     * set.
     */
    public static boolean isClassInfoNotNull() {
        if (isCrmUser() && GlobalVariables.classInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSystemUserRoleNotNull() {
        if (isUserInfoNotNull()) {
            return StringHelper.isNotNullOrEmpty(GlobalVariables.userInfo
                    .getSystemUserRole());
        } else {
            return false;
        }
    }

    /**
     * A role id counts only when the system user role is also present, so a logged-out user or an
     * empty role always gives false here.
     */
    public static boolean isRoleIdNotNull() {
        if (isSystemUserRoleNotNull()) {
            return StringHelper.isNotNullOrEmpty(GlobalVariables.userInfo
                    .getRoleId());
        } else {
            return false;
        }
    }

    /**
     * 是否是CRM用户
     */
    public static boolean isCrmUser() {
        // The presence check runs first so getSystemUserRole is not reached in the failing case,
        // where it would log an error and return the sentinel.
        if (isSystemUserRoleNotNull()
                && getSystemUserRole().equals(AppConstants.SYSTEM_USER_ROLE_CRM)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是注册用户
     */
    public static boolean isRegister() {
        if (isSystemUserRoleNotNull()
                && getSystemUserRole().equals(AppConstants.SYSTEM_USER_ROLE_REGISTER)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTeacher() {
        // Because of the layered checks, a logged-out user is never a teacher or a parent,
        // whatever role id userInfo still holds.
        if (isRoleIdNotNull()
                && getRoleId().equals(AppConstants.USER_ROLE_TEACHER)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isParent() {
        if (isRoleIdNotNull()
                && getRoleId().equals(AppConstants.USER_ROLE_PARENT)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs at error level on every fallback, including a plain logged-out state, and then returns
     * the sentinel "-1".
     */
    public static String getSystemUserRole() {
        String role = "";
        if (isUserInfoNotNull()
                && StringHelper.isNotNullOrEmpty(GlobalVariables.userInfo
                        .getSystemUserRole())) {
            role = GlobalVariables.userInfo.getSystemUserRole();
        } else {
            Log.e(TAG, "全局UserInfo异常，无法获取SystemUserRole");
            role = errorSystemUserRole;
        }
        return role;
    }

    public static String getRoleId() {
        String roleId = "";
        if (isRoleIdNotNull()
                && StringHelper.isNotNullOrEmpty(GlobalVariables.userInfo
                        .getRoleId())) {
            roleId = GlobalVariables.userInfo.getRoleId();
        } else {
            Log.e(TAG, "全局UserInfo异常，无法获取RoleId");
            roleId = errorRoleId;
        }
        return roleId;
    }

    /**
     * A logged-out user gets the default silently; only a logged-in user with an empty head URL
     * causes a log line.
     */
    public static String getHeadUrl() {
        String headUrl = "";
        if (isUserInfoNotNull()) {
            if (StringHelper.isNotNullOrEmpty(GlobalVariables.userInfo
                    .getHeadUrl())) {
                headUrl = GlobalVariables.userInfo.getHeadUrl();
            } else {
                Log.e(TAG, "用户无头像，返回默认头像");
                headUrl = defaultAvatarUrl;
            }
        } else {
            headUrl = defaultAvatarUrl;
        }
        return headUrl;
    }

    public static String getUserName() {
        String userName = "";
        if (isUserInfoNotNull()) {
            if (StringHelper.isNotNullOrEmpty(GlobalVariables.userInfo.getName())) {
                userName = GlobalVariables.userInfo.getName();
            } else {
                Log.e(TAG, "用户无名字，返回默认名字");
                userName = defaultName;
            }
        } else {
            userName = defaultName;
        }

        return userName;
    }

    public static String getUserId() {
        String uId = "";
        if (isUserInfoNotNull()) {
            if (StringHelper
                    .isNotNullOrEmpty(GlobalVariables.userInfo.getUserId())) {
                uId = GlobalVariables.userInfo.getUserId();
            } else {
                Log.e(TAG, "用户ID未空,返回-1");
                uId = defaultUserId;
            }
        } else {
            uId = defaultUserId;
        }
        return uId;
    }

    /**
     * The phone is taken from the account field, and the fallback is an empty string rather than
     * "-1".
     */
    public static String getUserPhone() {
        String userPhone = "";
        if (isUserInfoNotNull()) {
            if (StringHelper.isNotNullOrEmpty(GlobalVariables.userInfo
                    .getAccount())) {
                userPhone = GlobalVariables.userInfo.getAccount();
            } else {
                Log.e(TAG, "用户无电话，返回默认电话");
                userPhone = defaultPhone;
            }
        } else {
            userPhone = defaultPhone;
        }

        return userPhone;
    }

    public static String getProvinceCode() {
        String provinceCode = "";
        if (isUserInfoNotNull()) {
            if (StringHelper.isNotNullOrEmpty(GlobalVariables.userInfo
                    .getProvinceCode())) {
                provinceCode = GlobalVariables.userInfo.getProvinceCode();
            } else {
                Log.e(TAG, "省份编码为空，返回-1");
                provinceCode = defaultProvinceCode;
            }
        } else {
            provinceCode = defaultProvinceCode;
        }

        return provinceCode;
    }

    /**
     * Example: a logged-in registered user with classInfo set still gets "-1", because
     * isClassInfoNotNull requires a CRM user.
     */
    public static String getSchoolId() {
        String schoolId = "";
        if (isClassInfoNotNull()
                && StringHelper.isNotNullOrEmpty(GlobalVariables.classInfo.getSchoolId())) {
            schoolId = GlobalVariables.classInfo.getSchoolId();
        } else {
            Log.e(TAG, "全局classInfo异常，无法获取schoolId");
            schoolId = defaultSchoolId;
        }
        return schoolId;
    }
}
