/*
 * Seven role codes; ordinal() and compareTo() follow the declared order, starting at GS.
 */
package com.bribetor.emp.entity;

/**
 * 用户角色列表(枚举类型:也可用于比较)
 * 
 */
public enum Shenfen {
	GS, XJ, LN, CQ, JZ, CP, TY
}
