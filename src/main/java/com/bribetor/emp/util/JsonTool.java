package com.bribetor.emp.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 与 Map/List 的互转。对象转成 Map，数组转成 List，布尔和数字保持原类型，JSON null 记作 null。
 */
public class JsonTool {

	/**
	 * JSON 对象串转 Map；串为空或不是 JSON 对象时返回空 Map
	 */
	public static Map<String, Object> toMap(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (Exception e) {
			return new HashMap<String, Object>();
		}
	}

	/**
	 * JSON 数组串转 List（元素为对象时是 Map）；串为空或不是 JSON 数组时返回空 List
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> toList(String json) {
		try {
			return (List<Map<String, Object>>) (List<?>) toList(new JSONArray(json));
		} catch (Exception e) {
			return new ArrayList<Map<String, Object>>();
		}
	}

	/**
	 * 对象（按字段）转 JSON 串
	 */
	public static String toString(Object object) {
		return new Gson().toJson(object);
	}

	private static Map<String, Object> toMap(JSONObject obj) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, convert(obj.get(key)));
		}
		return map;
	}

	private static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(convert(array.get(i)));
		}
		return list;
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		} else if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
