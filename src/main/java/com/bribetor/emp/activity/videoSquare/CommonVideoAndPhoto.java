/*
 * Lazily created shared helper with two checks for the video screens. isCompetence decides whether
 * a given user id belongs to the caller: for the parent role it compares with the class role id,
 * and for any other role with the current user id. getInfoIds wraps each map value in '#' and
 * joins the results with commas.
 */
package com.bribetor.emp.activity.videoSquare;

import android.content.Context;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;

import java.util.Map;

public class CommonVideoAndPhoto {
	private static CommonVideoAndPhoto commonVideoAndPhoto;
	public static CommonVideoAndPhoto getInstance(){
		if(commonVideoAndPhoto==null){
			commonVideoAndPhoto = new CommonVideoAndPhoto();
		}
		return commonVideoAndPhoto;
	}
	
	/*
	 * 权限判断
	 */
	public boolean isCompetence(Context context,String userId){
		/**角色为4时与班级角色ID比较，否则与当前用户ID比较**/
		if(CurrentUserInfo.getInstance().getRoleId(context).equals(AppConstants.USER_ROLE_PARENT)){
			// userId must not be null, because equals is called on it.
			if(userId.equals(ClassInfoEntity.getInstance().getClassRoleId(context))){
				return true;
			}else{
				return false;
			}
		}else{
			if(userId.equals(CurrentUserInfo.getInstance().getUserId(context))){
				return true;
			}else{
				return false;
			}
		}
	}
	
	//获取孩子信息组合
	public String getInfoIds(Map<Integer, String> map){
		//----拼接孩子信息
		String infoIds = "";
		// The order follows the map's key iteration, e.g. {1:"a", 2:"b"} builds "#a#,#b#," before
		// the last comma is trimmed.
		for(Integer infoId : map.keySet()){
			String value = map.get(infoId);
			value = "#" + value + "#";
			infoIds += value + ",";  
		}
		//infoId去掉末尾的逗号
		System.out.println("infoIds=====截取前=======>"+infoIds);
		// This trims the trailing comma, giving "#a#,#b#"; an empty map skips the trim and returns
		// "".
		if (infoIds.length() > 0) {
			infoIds = infoIds.substring(0, infoIds.length() - 1);
		}
		System.out.println("infoIds=====截取后=======>"+infoIds);
		return infoIds;
	}
}
