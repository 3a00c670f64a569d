/*
 * Caches, for each user, the app functions and which roles may use them, in the function_power
 * table, and answers whether a function is allowed. Rows are inserted from server-style maps keyed
 * funCode, funName, cTNetRole, otherNetRole and accept. isExistValue then checks a function
 * against the current role and test flag from CurrentUserInfo. deleteAll clears the cache for
 * every user.
 */
package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;

import java.util.Map;

public class FunctionPowerService {
	private DBOpenHelper dbOpenHelper;
	
	private Context context;
 	
	public FunctionPowerService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * 入库
	 * @param funMap
	 * @param userId
	 */
	public void insert(Map<String,String> funMap,String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// A map missing one of these keys stores NULL in that column.
		db.execSQL("insert into function_power(fun_id , fun_name , fun_c_net_role , fun_other_net_role , fun_accept ,user_id) "
				+ "values(?,?,?,?,?,?)", new Object[] { funMap.get("funCode"),funMap.get("funName"),funMap.get("cTNetRole"),funMap.get("otherNetRole"),funMap.get("accept"),userId });
	}

	/**
	 * 
	 * @param queryType  1 按fun_c_net_role判断，其他按fun_other_net_role判断
	 * @param funId 功能ID
	 * @param userId 用户ID
	 */
	public boolean isExistValue(int queryType,String funId,String userId){
		// The accept pattern comes from the test flag. In branch 1, "0" gives "%1%" and anything
		// else gives "%0%". In the other branch, "1" gives "%0%" and anything else gives "%1%". So
		// "0" and "1" map the same way in both branches, while a value such as "2" gives "%0%" in
		// branch 1 but "%1%" in the other.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		if(queryType == 1){
			// LIKE with % on both sides is a substring test. For role id 3, "%3%" matches any
			// stored role list containing the character 3, such as "1,3".
			cursor = db.rawQuery("select fun_id from function_power where fun_c_net_role like ? and fun_accept like ? and fun_id = ? and user_id=?",
					new String[] { "%"+CurrentUserInfo.getInstance().getRoleId(context)+"%","%"+(CurrentUserInfo.getInstance().getIsTest(context).equals("0") ? "1" : "0")+"%",funId,userId });
		}else{
			cursor = db.rawQuery("select fun_id from function_power where fun_other_net_role like ? and fun_accept like ? and fun_id = ? and user_id=?",
					new String[] { "%"+CurrentUserInfo.getInstance().getRoleId(context)+"%","%"+(CurrentUserInfo.getInstance().getIsTest(context).equals("1") ? "0" : "1")+"%",funId,userId });
		}
		// With no matching row, getString throws. The empty catch lets control reach return false,
		// just as a row with an empty fun_id does.
		cursor.moveToFirst();
		try {
			if(!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fun_id")))){
				return true;
			}
		} catch (Exception e) {
		}finally {
			cursor.close();
			db.endTransaction();
		}
		return false;
	}
	
	/**
	 * 根据用户获取功能数据
	 */
	public long getAllCount(String userId){
		// Returns the id of the first row for userId, or 0 when the user has no rows, because
		// getLong throws on the empty cursor.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("select id from function_power where user_id=?", new String[]{userId});
		cursor.moveToFirst();
		try {
			return cursor.getLong(0);
		} catch (Exception e) {
		}finally {
			cursor.close();
			db.endTransaction();
		}
		return 0;
	}
	/**
	 * 清空所有功能
	 */
	public void deleteAll(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The DELETE has no user filter, so rows for every user are removed.
		db.execSQL("DELETE FROM function_power");
	}
}
