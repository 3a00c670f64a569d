/*
 * Converts between Java objects and Jackson trees or JSON text, creating a fresh ObjectMapper on
 * each call. Both fromJson overloads catch parse, mapping and I/O errors, log them, print the
 * stack trace and return null. Callers such as TYHTBService therefore test for null instead of
 * catching exceptions.
 */
package com.telbevio.emp;

import com.telbevio.emp.utils.L;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Json {

	/*
	 * 將給定資料轉成 JSON 格式，回傳 json 物件
	 */
	public static JsonNode toJson(Object value) {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.valueToTree(value);
	}

	/*
	 * 將給定 JSON 物件轉成 T 型態物件，並回傳；失敗時回傳 null
	 */
	public static <T> T fromJson(JsonNode json, Class<T> t) {
		ObjectMapper mapper = new ObjectMapper();
		T obj = null;
		try {
			obj = mapper.treeToValue(json, t);
		} catch (JsonParseException e) {
			L.v("Array index out of bound exception1: "+e);
			e.printStackTrace();
		} catch (JsonMappingException e) {
			L.v("Array index out of bound exception2: "+e);
			e.printStackTrace();
		} catch (IOException e) {
			L.v("Array index out of bound exception3: "+e);
			e.printStackTrace();
		}
		
		return obj;

	}

	/*
	 * 將字串解析為 JSON 並轉成 T 型態物件回傳；字串為 null 或解析失敗時回傳 null
	 */
	public static <T> T fromJson(String str, Class<T> t) {
		if (str == null) {
			return null;
		}
		ObjectMapper mapper = new ObjectMapper();
		T obj = null;
		try {
			// Parses the text to a tree first and then maps the tree to the target type, so both
			// malformed text and a type mismatch end as null.
			obj = mapper.treeToValue(mapper.readTree(str), t);
		} catch (JsonParseException e) {
			L.v("Json Parse out of bound exception4: "+e);
			e.printStackTrace();
		} catch (JsonMappingException e) {
			L.v("Json Parse out of bound exception5: "+e);
			e.printStackTrace();
		} catch (IOException e) {
			L.v("Json Parse out of bound exception6: "+e);
			e.printStackTrace();
		}
		

		return obj;
	}
}
