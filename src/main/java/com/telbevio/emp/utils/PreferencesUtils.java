/*
 * Reads and writes small pieces of app state in four SharedPreferences files opened in private
 * mode: the PREFERENCE_NAME file for waiting times, online, end and exit flags, the stored version
 * code and the wrong-question flag, plus separate files for the user id, the login name and named
 * switch states. Each method opens its file on every call. Each setter writes with commit(), which
 * saves synchronously before returning. Getters fall back to fixed defaults when a key is absent.
 * The version check only means something if isNewVersion is read before setNewVersion records the
 * installed code.
 */
package com.telbevio.emp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @说明: SharePreferences工具类
 *
 */
public class PreferencesUtils {

    //等待时间存储
    private static final String PREFERENCE_NAME="ctb_online_v2";
    /**
     * Returns 0 until setWaitingStartDate has stored a value; the key is spelled
     * "wwaiting_start_date" and must match the setter exactly.
     */
    public static long getWaitingStartDate(Context c){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getLong("wwaiting_start_date", 0);
    }
    /**
     * The date is stored as a raw long with no unit conversion, so getWaitingStartDate returns
     * exactly what was passed here.
     */
    public static void setWaitingStartDate(Context c,long date){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putLong("wwaiting_start_date", date);
        editor.commit();
    }
    /**
     * Pairs with setWaitingEndDate under the key "wwaiting_end_date"; returns 0 when nothing has
     * been stored.
     */
    public static long getWaitingEndDate(Context c){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getLong("wwaiting_end_date", 0);
    }
    public static void setWaitingEndDate(Context c,long date){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putLong("wwaiting_end_date", date);
        editor.commit();
    }
    //在线等待状态
    public static void setIsOnLine(Context c,boolean online){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean("online", online);
        editor.commit();
    }
    /**
     * Shares the "is_end" key with getIsWaitingEnd.
     */
    public static void setIsWaitingEnd(Context c,boolean isEnd){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean("is_end", isEnd);
        editor.commit();
    }
    public static boolean getIsWaitingEnd(Context c){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // With no stored value, waiting counts as ended (true).
        return sp.getBoolean("is_end", true);
    }
    public static boolean getIsOnLine(Context c){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // With no stored value, the user counts as online (true).
        return sp.getBoolean("online", true);
    }
    public static void setIsExit(Context c,boolean isExit){
        SharedPreferences sp=c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean("is_exit", isExit);
        editor.commit();
    }

    /**
     * Defaults to true when setIsExit has never been called.
     */
    public static boolean isExit(Context c){
        SharedPreferences sp = c.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        return sp.getBoolean("is_exit",true);
    }

    //判断版本是否是新的版本
    public static boolean isNewVersion(Context c){
        SharedPreferences sp = c.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        // The installed version code comes from WrongUtility.getPackgeInfo and is compared with
        // the last code saved by setNewVersion.
        int newVersionCode = WrongUtility.getPackgeInfo(c).versionCode;
        int oldVersionCode = sp.getInt("current_version_code",0);
        // An absent key reads as 0, so on a first run any positive installed code counts as new.
        // Example: stored 3, installed 4 gives true; stored 4, installed 4 gives false.
        return oldVersionCode < newVersionCode;
    }

    //作为新版本存储
    public static void setNewVersion(Context c){
        // After this runs, isNewVersion returns false until an install with a higher version code.
        int newVersionCode = WrongUtility.getPackgeInfo(c).versionCode;
        SharedPreferences sp = c.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        sp.edit().putInt("current_version_code",newVersionCode).commit();
    }

    public static long getUserId(Context c){
        // The user id is kept in its own "sp_user_id" file, not in PREFERENCE_NAME; 0 means no id
        // has been stored.
        SharedPreferences sp = c.getSharedPreferences("sp_user_id", Context.MODE_PRIVATE);
        return sp.getLong("user_id", 0);
    }
    public static void setUserId(Context c,long id){
        SharedPreferences sp = c.getSharedPreferences("sp_user_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putLong("user_id", id);
        editor.commit();
    }

    public static void setLoginUser(Context c,String username){
        SharedPreferences sp = c.getSharedPreferences("login_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("username", username);
        editor.commit();
    }

    public static String getLoginUser(Context c){
        SharedPreferences sp = c.getSharedPreferences("login_user", Context.MODE_PRIVATE);
        // Returns an empty string when no login name has been saved.
        return sp.getString("username","");
    }
    
    
    /**
     * keyName is the caller's own key inside the "switch_state" file, so each switch is
     * independent and repeated writes overwrite it.
     */
    public static void setSwitchState(Context c,String keyName,boolean isOpen){
    	
    	 SharedPreferences sp = c.getSharedPreferences("switch_state", Context.MODE_PRIVATE);
         SharedPreferences.Editor editor=sp.edit();
         editor.putBoolean(keyName, isOpen);
         editor.commit();
    }
    
    public static boolean getSwitchState(Context c,String keyName){
    	 
    	 SharedPreferences sp = c.getSharedPreferences("switch_state", Context.MODE_PRIVATE);
         // An unknown switch reads as open (true).
         return sp.getBoolean(keyName,true);
    } 
    
    /**
     * 判断是否存在错题
     */
    public static boolean isExistsWrong(Context c){
    	SharedPreferences sp =c.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
    	// Unlike the other flags here, this one defaults to false.
    	return sp.getBoolean("exists_wrong", false);
    }
    /**
     * 设置错题库状态
     */
    public static void setExistsWrong(Context c,boolean existsWrong){
    	SharedPreferences sp = c.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
    	sp.edit().putBoolean("exists_wrong", existsWrong).commit();
    }
}
