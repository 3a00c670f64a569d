package com.bribetor.emp.constants;

/**
 * 用户身份类型
 *
 */
public enum Shenfen {
	/**
	 * Order fixes each constant's ordinal(), so add new identities at the end if ordinals are
	 * stored anywhere.
	 */
	GS, // 管理员或学校
	XJ, // 学生
	LN,	// 领馆
	CQ, // 领事委员
	JZ,	// 家长
	CP, // 侨领
	TY, // 同胞
	JS	// 教师
}
