package com.bribetor.emp.util;

/**
 * 第三方应用（按 name() 区分）
 */
public enum ThirdPartAppEnum {
	dzxyb, icity, ecp, youdaodict, random, tyyd, vopen, baike, iknow, mail189, powerword, jpTestpaper, bkzs, jjzx, kfkt, spkt,
	appcenter, videocenter, sjbHighschool, bbt, moreyy
}
