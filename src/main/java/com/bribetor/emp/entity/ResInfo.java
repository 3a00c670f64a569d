/*
 * Holds a platform response: an emptiness flag, a header object and the rows as a list of
 * key-value maps.
 */
package com.bribetor.emp.entity;

import java.util.List;
import java.util.Map;

/**
 * 平台返回的数据对象
 * 
 */
public class ResInfo {

	private Boolean isnotEmpty;// 返回是否空
	private ResHead headInfo;// 返回的头参数
	private List<Map<String, Object>> resListMap;// 返回的集合参数

	public Boolean getIsnotEmpty() {
		return isnotEmpty;
	}

	public void setIsnotEmpty(Boolean isnotEmpty) {
		this.isnotEmpty = isnotEmpty;
	}

	public ResHead getHeadInfo() {
		return headInfo;
	}

	/**
	 * Returns the row only when the list holds exactly one map. With zero or two or more rows, or
	 * a null list, it returns null, so multi-row results must be read through getResListMap.
	 */
	public Map<String, Object> getResMap() {
		return resListMap != null && resListMap.size() == 1 ? resListMap.get(0)
				: null;
	}

	public void setHeadInfo(ResHead headInfo) {
		this.headInfo = headInfo;
	}

	public List<Map<String, Object>> getResListMap() {
		return resListMap;
	}

	public void setResListMap(List<Map<String, Object>> resListMap) {
		this.resListMap = resListMap;
	}

}
