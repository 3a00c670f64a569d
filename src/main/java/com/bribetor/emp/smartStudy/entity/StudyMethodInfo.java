package com.bribetor.emp.smartStudy.entity;

import com.bribetor.emp.entity.AppInfos;

/**
 * 学习方法、安全资讯、育儿经验等图文文章（public/studyMethodV5 的一项）：在 AppInfos 的标题、内容、日期、配图之外，
 * 带文章编号和文章类别
 */
public class StudyMethodInfo extends AppInfos {

	private String pkId;
	private String articleType;

	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public String getArticleType() {
		return articleType;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

}
