package com.bribetor.emp.activity.main.service;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.PagerImg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页顶部轮播图：运营活动列表（与主界面活动同一接口）中的图片
 */
public class TopViewPagerService {

	public String getReqUrl() {
		return "http://server.example:8080/" + CommonURL.GET_MAIN_ACTIVITY_LIST_URL + "?appType=1&deviceType=2&provinceCode="
				+ (GlobalVariables.PROVINCE_CODE == null ? "" : GlobalVariables.PROVINCE_CODE);
	}

	public List<PagerImg> getImgList(String json) throws Exception {
		List<PagerImg> list = new ArrayList<PagerImg>();
		JSONObject obj = new JSONObject(json);
		if ("200".equals(obj.optString("code"))) {
			JSONArray arr = obj.getJSONArray("result");
			for (int i = 0; i < arr.length(); i++) {
				PagerImg img = new PagerImg();
				img.setUrl(arr.getJSONObject(i).getString("PictureUrl"));
				list.add(img);
			}
		}
		return list;
	}
}
