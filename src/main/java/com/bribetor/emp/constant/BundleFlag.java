/*
 * Gathers the string names under which values are stored and looked up, so the code that writes a
 * value and the code that reads it share one constant instead of repeating the literal; a lookup
 * matches only on the exact text, case included.
 */
package com.bribetor.emp.constant;

public class BundleFlag {

	
	public static final String TalkMessage = "talk_info";
	public static final String KEYWORD = "keyword";
	
	public static final String TalkMessageType = "talk_type";
	public static final String CHANNEL = "channel";
    public static final String TOPIC = "topic";
	
	public static final String VIDEO = "video";

	public static final String VIDEO_LIST = "video_list";

	public static final String INFO_TYPE = "info_type";

	public static final String TYPE = "type";

	public static final String CUSTOM_CHANNEL = "custom_channel";

	public static final String COLUMN_TITLE = "column_title";

	public static final String COLUMN_ID = "column_id";

	public static final String TOPIC_NAME = "topic_name";

	public static final String USER_NAME = "user_name";

	public static final String UserInfo = "user_info";

	/**
	 * Username and USER_NAME hold different texts, "username" and "user_name", so they are not
	 * interchangeable.
	 */
	public static final String Username = "username";

	public static final String LICENSE_CODE = "license_code";

	public static final  String themeContext="themeContext";
	//通知信息变量
	public static final  String NoticeInfo="notice_info";

	public static final String SelectedClassIndex = "select_class_index";

	public static final String TalkID = "talk_id";

	public static final String DateTime = "datetime";

	public static final  String SearchTitle="Search_title";

	/**
	 * SearchEnddate and SearchEndDate further down are different keys, "Search_enddate" against
	 * "search_end_date"; a value put under one is not found under the other, and the same holds
	 * for SearchStartdate and SearchStartDate.
	 */
	public static final String SearchEnddate = "Search_enddate";

	public static final String SearchStartdate = "Search_startdate";

	public static final String Boolean_ISSearch = "boolean_ISSearch";

	public static final String Searchflag = "Search_flag";

	public static final String SubmitType = "submit_type";

	public static final String ClassList ="class_list";

	public static final String SearchType = "search_type";
	//搜索截止时间
	public static final String SearchEndDate = "search_end_date";

	public static final String SearchStartDate = "search_start_date";

	public static final  String SearchColoumname="coloum_name";

	public static final String ThreadID="ThreadID";
	// WS介绍信息体字段
		public static final String Subject = "Subject";
		public static final String Date = "Date";
		public static final String Author = "Author";
		public static final String ImageUrl = "ImageUrl";
		
		//首页消息搜索type
		public static final String SearchMsgType="search_msg_type";
		//webview页面标题
		public static final String PageTitle = "page_title";
	
}
