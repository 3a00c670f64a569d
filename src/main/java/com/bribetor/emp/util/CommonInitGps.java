package com.bribetor.emp.util;

import android.app.Activity;
import android.content.Context;

import com.bribetor.emp.activity.core.EmpApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 由定位得到的省份名称查省编码（assets/province_gps.json：[{provinceName, provinceCode}, ...]）
 */
public class CommonInitGps {

	/**
	 * 把定位写入的省份（locationInformation/province）换成省编码，存到 locationInformation/province_code
	 */
	public static void findGpsProvinceCode(Activity activity) {
		String province = PreferenceUtil.readString(activity, EmpApplication.LOCAL_FILE_NAME, "province");
		if (!StringUtils.isEmpty(province)) {
			PreferenceUtil.write(activity, EmpApplication.LOCAL_FILE_NAME, "province_code",
					getGpsProvinceCode(activity, province));
		}
	}

	/**
	 * 省份名称对应的编码；名称互相包含即算匹配（"山西省" 与 "山西"），找不到时为 ""
	 */
	public static String getGpsProvinceCode(Context context, String provinceName) {
		if (StringUtils.isEmpty(provinceName)) {
			return "";
		}
		try {
			JSONArray array = new JSONArray(CommonJsonUtil.getJsonByAssets(context, "province_gps.json"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String name = obj.optString("provinceName");
				if (!StringUtils.isEmpty(name) && (provinceName.contains(name) || name.contains(provinceName))) {
					return obj.optString("provinceCode");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
