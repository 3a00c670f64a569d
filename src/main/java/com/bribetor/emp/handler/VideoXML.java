/*
 * Holds the element names that the SAX handlers compare against localName, one String constant per
 * tag. IContentHandler uses ELE_TVM_RESPONSE to start and stop header capture, and ELE_ACTION,
 * ELE_RESPONSE, ELE_APPLICATION and ELE_TIME to pick the ResponseHead field. Matching is by equals
 * on whole strings, so neither case nor length may differ.
 */
package com.bribetor.emp.handler;

/**
 * 数据标记集合
 * 
 */
public class VideoXML {
	/**
	 * Any child of tvmresponse not named by one of these four is still buffered but sets no
	 * ResponseHead field.
	 */
	public static final String ELE_ACTION = "action";
	/**
	 * Each constant is a compile-time String constant, so Java copies its value into every class
	 * that uses it; after changing one, recompile those classes too.
	 */
	public static final String ELE_RESPONSE = "response";
	public static final String ELE_APPLICATION = "application";
	public static final String ELE_TIME = "time";
	public static final String ELE_NUMHITS = "numhits";
	public static final String ELE_ALIAS_NAME = "alias_name";
	public static final String ELE_PROGRAMME_NAME = "PROGRAMME_NAME";
	public static final String ELE_PLAY_TIME = "playtime";
	public static final String ELE_FLV_PATH = "FLV_PATH";
	public static final String ELE_IMAGE_PATH = "IMAGE_PATH";
	public static final String ELE_MTG_PATH = "MTG_PATH";
	public static final String ELE_TIME_PLAY = "TIME_PLAY";
	public static final String ELE_SOURCE = "SOURCE";
	public static final String ELE_CATEGORY = "category";
	public static final String ELE_CHINESE_NAME = "chinese_name";
	public static final String ELE_ENGLISH_NAME = "english_name";
	public static final String ELE_CHANNEL_ID = "channel_id";
	public static final String ELE_ID = "_id";
	public static final String ELE_XPATH = "xpath";
	/**
	 * ELE_TITLE and ELE_AUTN_TITLE share the value "title", so either constant matches the same
	 * element; ELE_AUTN_CONTENT and ELE_TVM_CONTENT likewise share "content".
	 */
	public static final String ELE_TITLE = "title";
	/**
	 * Upper-case, so it does not match the "summary" of ELE_AUTN_SUMMARY; the incoming tag must
	 * have this exact case.
	 */
	public static final String ELE_SUMMARY = "SUMMARY";
	public static final String ELE_KEYWORD = "KEYWORD";
	public static final String ELE_CREATE_DATE = "CREATE_DATE";
	public static final String ELE_POINT_OF_VIEW = "POINT_OF_VIEW";
	public static final String ELE_FILE_SIZE = "filesize";
	public static final String ELE_COID = "COID";
	public static final String ELE_NAME = "name";
	public static final String ELE_DESC = "desc";
	public static final String ELE_CO_CHINESE_NAME = "CO_CHINESE_NAME";
	public static final String ELE_CTID = "CTID";
	public static final String ELE_CT_CHINESE_NAME = "CT_CHINESE_NAME";
	public static final String ELE_CT_ENGLISH_NAME = "CT_ENGLISH_NAME";
	public static final String ELE_C_ENGLISH_NAME = "C_ENGLISH_NAME";
	public static final String ELE_C_ALIAS_NAME = "C_ALIAS_NAME";
	public static final String ELE_DURATION = "duration";
	public static final String ELE_ICON = "icon";
	public static final String ELE_AUTN_REFERENCE = "reference";
	/**
	 * ELE_AUTN_ID is "id" while ELE_ID is "_id"; the two match different elements.
	 */
	public static final String ELE_AUTN_ID = "id";
	public static final String ELE_AUTN_WEIGHT = "weight";
	public static final String ELE_AUTN_CONTENT = "content";
	public static final String ELE_AUTN_SUMMARY = "summary";
	public static final String ELE_AUTN_TITLE = "title";
	public static final String ELE_AUTN_DATABASE = "database";
	public static final String ELE_ENAME = "ename";
	public static final String ELE_UNAME = "uname";
	public static final String ELE_UUID = "UUID";
	/**
	 * Differs from ELE_TVM_CONTENT and ELE_AUTN_CONTENT only by case, so it matches a different
	 * tag.
	 */
	public static final String ELE_CONTENT = "CONTENT";
	public static final String ELE_NEWS_CONTENT = "NEWS_CONTENT";
	public static final String ELE_NEWS_TITLE = "NEWS_TITLE";
	public static final String ELE_KNID = "knid";
	public static final String ELE_KEYFRAME_PATH = "KEYFRAME_PATH";
	public static final String ELE_SID = "SID";
	public static final String ELE_RNODE = "rnode";
	public static final String ELE_ITEM = "item";
	public static final String ELE_STYPE = "STYPE";
	public static final String ELE_DESCRIPTION = "description";
	public static final String ELE_RESTYPE = "restype";
	public static final String ELE_IMG = "img";
	public static final String ELE_PIC = "pic";
	public static final String ELE_COLUMN = "column";
	public static final String ELE_SESSION = "session";
	public static final String ELE_CID = "cid";
	public static final String ELE_UID = "uid";
	public static final String ELE_APPENAME = "appename";
	public static final String ELE_GUID = "guid";
	public static final String ELE_APP = "app";
	public static final String ELE_PROPSET = "propset";
	public static final String ELE_CNAME = "cname";
	public static final String ELE_TERMS = "terms";
	public static final String ELE_ChildCName = "childcname";
	public static final String ELE_DRECONTENT = "DRECONTENT";
	public static final String ELE_DREDATE = "DREDATE";
	public static final String ELE_DRETITLE = "DRETITLE";
	public static final String ELE_DREREFERENCE = "DREREFERENCE";
	public static final String ELE_RECONTENT = "RECONTENT";
	public static final String ELE_CategoryType = "categoryType";
	public static final String ELE_DATE_TIME = "DATE_TIME";
	public static final String ELE_UPDATED = "updated";
	public static final String ELE_MP4D_MP3 = "mp4d_mp4";
	public static final String ELE_CREATE_TIME = "create_time";
	public static final String ELE_DOCUMENT = "DOCUMENT";
	public static final String ELE_KEYFRAMES_NAME = "KEYFRAMES_NAME";
	public static final String ELE_MP4_IMAGE_PATH = "MP4_IMAGE_PATH";
	public static final String ELE_MP4_STATUS = "MP4_STATUS";
	
	public static final String ELE_rowcount = "rowcount";
	
	public static final String ELE_MP4_PATH = "mp4_path";
	/**
	 * PushKeyword and CustomChannel use mixed case, so the incoming tags must match that exact
	 * case.
	 */
	public static final String ELE_TVM_PUSHKEYWORD = "PushKeyword";
	public static final String ELE_TVM_CUSTOM_CHANNEL = "CustomChannel";
	/**
	 * Each opening of this element replaces any earlier ResponseHead, so a document with two such
	 * elements keeps only the second one's header.
	 */
	public static final String ELE_TVM_RESPONSE = "tvmresponse";
	public static final String ELE_TVM_NEWS = "news";
	public static final String ELE_TVM_HIT = "hit";
	public static final String ELE_TVM_CONTENT = "content";
	public static final String ELE_TVM_CHANNEL = "channel";

	public static final String ELE_RESPONSE_DATA = "responsedata";
	/**
	 * These values are whole names, not prefixes, so "data" does not match "responsedata" and
	 * "itemcount" does not match "count".
	 */
	public static final String ELE_DATA = "data";
	public static final String ELE_ITEMCOUNT = "itemcount";
	public static final String ELE_THUMB = "thumb";
	public static final String ELE_COLUMN_TYPE = "column_type";
	public static final String ELE_CREATED = "created";
	public static final String ELE_TOPIC = "topic";
	
	/**
	 * Compound names compared as whole strings, so "videoinfo_title" does not match the "title" of
	 * ELE_TITLE.
	 */
	public static final String ELE_VideoInfo_Time = "videoinfo_playtime";
	public static final String ELE_VideoInfo_Title = "videoinfo_title";
}
