/*
 * Turns a server result list of maps with numeric string keys into app descriptors. The
 * constructor copies the token from the first row into GlobalVariables. It then builds one
 * Appdomain for each row whose seven app fields are all non-null and stores it under that row's
 * index.
 */
package com.bribetor.emp.entity;

import android.annotation.SuppressLint;

import com.bribetor.emp.constant.GlobalVariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ParserError", "ParserError" })
public class AppInfo {
	private String id;

	private Map<String, List<Appdomain>> members = new HashMap<String, List<Appdomain>>();

	public AppInfo(List<Map<String, Object>> list) throws Exception {

		// Rows are parsed only when there are two or more. With exactly one row, only the token is
		// read; an empty or null list makes the list.get(0) call in the else branch throw.
		if (list != null && list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> i_map = list.get(i);
				// This is reassigned on every pass with the same first-row value, so the result is
				// the same as setting it once.
				GlobalVariables.Authentication_Token = (String) list.get(0).get("10100000121");
				String app_no = (String) (i_map.get("10100108202"));
				String client_os = (String) (i_map.get("10100108203"));
				String app_package_name = (String) (i_map.get("10100108204"));
				String app_class_name = (String) (i_map.get("10100108205"));
				String app_name = (String) (i_map.get("10100108206"));
				String app_logo_url = (String) (i_map.get("10100108207"));
				String app_dowload_url = (String) (i_map.get("10100108208"));
				List<Appdomain> ls = new ArrayList<Appdomain>();
				// Keys are row indices as text, e.g. row 3 becomes "3". Row 0 is parsed too. Rows
				// with any null field are skipped and leave gaps in the keys.
				String rowKey = new StringBuilder(String.valueOf(i)).toString();
				if (app_no != null && client_os != null
						&& app_package_name != null && app_class_name != null
						&& app_name != null && app_logo_url != null
						&& app_dowload_url != null) {
					ls.add(new Appdomain(app_no, client_os, app_package_name,
							app_class_name, app_name, app_logo_url,
							app_dowload_url));
					// Each key maps to a list that holds one element.
					members.put(rowKey, ls);
				}
			}
		} else {
			GlobalVariables.Authentication_Token = (String) list.get(0).get("10100000121");
		}
	}

	public String getId() {
		return this.id;
	}

	public Map<String, List<Appdomain>> getMembers() {
		return members;
	}

	public void setMembers(Map<String, List<Appdomain>> members) {
		this.members = members;
	}

}
