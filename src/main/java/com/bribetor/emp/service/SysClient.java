/*
 * Sends general-purpose protocol requests and writes text files. Each request method fills a
 * HashMap with numeric field keys, passes it with "10100" and an operation code to ProtocolHelper
 * to build request XML, sends that XML with getResXml, and parses the reply with parserResProXml.
 * The six module-click methods share the operation code "10100111" and differ only in the table
 * that turns a display name into the value stored under "10100111103". They read the account from
 * GlobalVariables.USER_ACCOUNT, and initAuthentication is the only method here that assigns a
 * GlobalVariables field.
 */
package com.bribetor.emp.service;

import android.annotation.SuppressLint;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.AppInfo;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.ProtocolHelper;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用通用接口
 */
public class SysClient extends BaseClient {
	
	/**
	 * Writes message into a single file and reports every failure by printing its stack trace, so
	 * the caller never learns whether the write succeeded; a null message fails inside the try and
	 * is printed like any other error.
	 */
	public static void writeFileSdcard(String path,String fileName,String message){
        FileOutputStream fout = null;
        try{
        	// The two parts are joined with no separator, so path must already end with one.
        	// FileOutputStream opened this way replaces any existing file instead of appending.
        	fout = new FileOutputStream(path+fileName);
	        // String.getBytes() with no argument encodes with the platform default charset.
	        byte [] bytes = message.getBytes();
	        fout.write(bytes);
        }
         catch(Exception e){
             e.printStackTrace();
         }
         finally{
             // fout stays null when the FileOutputStream constructor threw, for example on a
             // missing directory, so there is nothing to close.
             if(fout != null){
                 try{
                     fout.close();
                 }
                 catch(Exception e){
                     e.printStackTrace();
                 }
             }
         }
     }
	 
	/**
	 * 客户端错误信息发送
	 * @param BRAND	手机厂商
	 * @param MODEL	手机型号
	 * @param OS 操作系统版本
	 * @param SDK sdk版本
	 * @param EX
	 * @param username 用户账号
	 * @param content 错误内容
	 */
	public static void sendErrorMsg(String BRAND, String MODEL, String OS, String SDK, String EX, String username, String content){
		// Each argument goes under its own numeric key, for example BRAND under "10100109101" and
		// content under "10100109107"; the insertion order has no effect on a HashMap.
		Map<String, Object> req = new HashMap<String,Object>();
		req.put("10100109101", BRAND);
		req.put("10100109102", MODEL);
		req.put("10100109103", OS);
		req.put("10100109104", SDK);
		req.put("10100109107", content);
		req.put("10100109106", username);
		req.put("10100109105", EX);
		// Operation "10100109" is sent through the plain builder, not the Token variant used by
		// initAuthentication.
		String xml = ProtocolHelper.createReqProXml("10100", "10100109", req);
		String returnXml = ProtocolHelper.getResXml(xml);
		// The parsed ResInfo is dropped, so the server's answer never reaches the caller and a
		// failed send looks the same as a successful one.
		ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * 客户端初始化信息校验
	 */
	@SuppressLint({ "ParserError", "ParserError", "ParserError" })
	public static void initAuthentication(String userAccount,String userPwd){
		Map<String, Object> req = new HashMap<String,Object>();
		req.put("10100108101", userAccount);
		req.put("10100108102", userPwd);
		// Three of the seven fields are sent as empty strings and one as the constant "1"; only
		// the account and password come from the arguments.
		req.put("10100108103", "");	
		req.put("10100108104", "");
		req.put("10100108105", "1");
		req.put("10100108106", "");
		req.put("10100108107", "");
		// Unlike the other requests in this class, this one is built with createReqProXmlToken.
		String xml = ProtocolHelper.createReqProXmlToken("10100", "10100108", req);
		String returnXml = ProtocolHelper.getResXml(xml);
		ResInfo info = ProtocolHelper.parserResProXml(returnXml);
		// GlobalVariables.APP_INFO is touched only when the result code is exactly "0000"; any
		// other code leaves it holding whatever it had before.
		if(info.getHeadInfo().getResultCode().equals("0000")){
			AppInfo appinfo = null;
			try {
				// AppInfo is built from the reply's list map; if that constructor throws, appinfo
				// stays null.
				appinfo = new AppInfo(info.getResListMap());
			} catch (Exception e) {
				e.printStackTrace();
			}			
			// This runs even after a failed AppInfo construction, so APP_INFO can be set to null
			// and replace an earlier value.
			GlobalVariables.APP_INFO = appinfo;
		}
	}
	
	/**
	 * 幼儿门户-常用点开日志
	 * @param moduleName
	 */
	public ResInfo moduleClickCommonViewchild(String moduleName) {
		// Logs a click in the child portal's common section. The if/else chain maps a name to a
		// code, for example "宝宝相册" gives "405". A name that matches no branch sends the request
		// without key "10100111103", and a null moduleName throws NullPointerException at the
		// first equals.
		Map<String, Object> req = new HashMap<String,Object>();
		req.put("10100111101", GlobalVariables.USER_ACCOUNT);
		req.put("10100111106", moduleName);
		req.put("10100111102", "7");
		
		// Matching uses String.equals, so names must match exactly, including case and full-width
		// characters; the first matching branch wins.
		if(moduleName.equals("幼园通知"))
			req.put("10100111103", "401");
		else if(moduleName.equals("营养配餐"))
			req.put("10100111103", "402");
		else if(moduleName.equals("幼园活动"))
			req.put("10100111103", "403");
		else if(moduleName.equals("成长寄语"))
			req.put("10100111103", "404");
		else if(moduleName.equals("宝宝相册"))
			req.put("10100111103", "405");
		else if(moduleName.equals("家长通讯录"))
			req.put("10100111103", "406");
		else if(moduleName.equals("疫情通知"))
			req.put("10100111103", "407");
		else if(moduleName.equals("留言"))
			req.put("10100111103", "408");
		else if(moduleName.equals("校园短信"))
			req.put("10100111103", "409");
		else if(moduleName.equals("易信"))
			req.put("10100111103", "410");
		// These three constants and "10100111102" = "7" are the same in all six module-click
		// methods; only the code table differs.
		req.put("10100111104", "Android");
		req.put("10100111105", "1");
		req.put("10100111107", "6");	
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", req);
		String returnXml = ProtocolHelper.getResXml(xml);
		// Returns the parsed reply unchanged and does not check its result code.
		return ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * 幼儿门户-沟通点开日志
	 * @param moduleName
	 */
	public ResInfo moduleClickCommuniteViewchild(String moduleName) {
		// Same request as moduleClickCommonViewchild with the communication table, codes "411" to
		// "414". "视频监控" is sent as "410", the same code that "易信" gets in the common-section
		// table.
		Map<String, Object> req = new HashMap<String,Object>();
		req.put("10100111101", GlobalVariables.USER_ACCOUNT);
		req.put("10100111106", moduleName);
		req.put("10100111102", "7");
		
		if(moduleName.equals("教师通讯录"))
			req.put("10100111103", "411");
		else if(moduleName.equals("班级相册"))
			req.put("10100111103", "412");
		else if(moduleName.equals("在线服务"))
			req.put("10100111103", "413");
		else if(moduleName.equals("家园微博"))
			req.put("10100111103", "414");
		else if(moduleName.equals("视频监控"))
			req.put("10100111103", "410");
		req.put("10100111104", "Android");
		req.put("10100111105", "1");
		req.put("10100111107", "6");	
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", req);
		String returnXml = ProtocolHelper.getResXml(xml);
		return ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * 幼儿门户-特色点开日志
	 * @param moduleName
	 */
	public ResInfo moduleClickSpecialViewchild(String moduleName) {
		// Same request with the special-section table of eighteen names, numbered "415" for "国学经典"
		// through "432" for "易信".
		Map<String, Object> req = new HashMap<String,Object>();
		req.put("10100111101", GlobalVariables.USER_ACCOUNT);
		req.put("10100111106", moduleName);
		req.put("10100111102", "7");
		
		if(moduleName.equals("国学经典"))
			req.put("10100111103", "415");
		else if(moduleName.equals("精选唐诗"))
			req.put("10100111103", "416");
		else if(moduleName.equals("小班课堂"))
			req.put("10100111103", "417");
		else if(moduleName.equals("中班课堂"))
			req.put("10100111103", "418");
		else if(moduleName.equals("大班课堂"))
			req.put("10100111103", "419");
		else if(moduleName.equals("学前课堂"))
			req.put("10100111103", "420");
		else if(moduleName.equals("故事王国"))
			req.put("10100111103", "421");
		else if(moduleName.equals("经典故事"))
			req.put("10100111103", "422");
		else if(moduleName.equals("历史故事"))
			req.put("10100111103", "423");
		else if(moduleName.equals("民间故事"))
			req.put("10100111103", "424");
		else if(moduleName.equals("趣味乐园"))
			req.put("10100111103", "425");
		else if(moduleName.equals("更多应用"))
			req.put("10100111103", "426");
		else if(moduleName.equals("189邮箱"))
			req.put("10100111103", "427");
		else if(moduleName.equals("翼聊"))
			req.put("10100111103", "428");
		else if(moduleName.equals("百度知道"))
			req.put("10100111103", "429");
		else if(moduleName.equals("百度百科"))
			req.put("10100111103", "430");
		else if(moduleName.equals("天翼阅读"))
			req.put("10100111103", "431");
		else if(moduleName.equals("易信"))
			req.put("10100111103", "432");
		req.put("10100111104", "Android");
		req.put("10100111105", "1");
		req.put("10100111107", "6");	
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", req);
		String returnXml = ProtocolHelper.getResXml(xml);
		return ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * 常用点开日志
	 * @param moduleName
	 */
	public ResInfo moduleClickCommonView(String moduleName) {
		// Same request for the non-child portal's common section, codes "201" to "208" in chain
		// order, while "易信" gets "233" instead of "209".
		Map<String, Object> req = new HashMap<String,Object>();
		req.put("10100111101", GlobalVariables.USER_ACCOUNT);
		req.put("10100111106", moduleName);
		req.put("10100111102", "7");
		
		if(moduleName.equals("通知公告"))
			req.put("10100111103", "201");
		else if(moduleName.equals("家庭作业"))
			req.put("10100111103", "202");
		else if(moduleName.equals("成绩信息"))
			req.put("10100111103", "203");
		else if(moduleName.equals("日常表现"))
			req.put("10100111103", "204");
		else if(moduleName.equals("出勤记录"))
			req.put("10100111103", "205");
		else if(moduleName.equals("课表"))
			req.put("10100111103", "206");
		else if(moduleName.equals("留言"))
			req.put("10100111103", "207");
		else if(moduleName.equals("校园短信"))
			req.put("10100111103", "208");
		else if(moduleName.equals("易信"))
			req.put("10100111103", "233");
		req.put("10100111104", "Android");
		req.put("10100111105", "1");
		req.put("10100111107", "6");	
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", req);
		String returnXml = ProtocolHelper.getResXml(xml);
		return ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * 沟通点开日志
	 * @param moduleName
	 */
	public ResInfo moduleClickCommuniteView(String moduleName) {
		// Communication section of the non-child portal, codes "209" for "班级成员" through "213" for
		// "翼聊".
		Map<String, Object> req = new HashMap<String,Object>();
		req.put("10100111101", GlobalVariables.USER_ACCOUNT);
		req.put("10100111106", moduleName);
		req.put("10100111102", "7");
		
		if(moduleName.equals("班级成员"))
			req.put("10100111103", "209");
		else if(moduleName.equals("班级相册"))
			req.put("10100111103", "210");
		else if(moduleName.equals("家校微博"))
			req.put("10100111103", "211");
		else if(moduleName.equals("名师大讲堂"))
			req.put("10100111103", "212");
		else if(moduleName.equals("翼聊"))
			req.put("10100111103", "213");
		req.put("10100111104", "Android");
		req.put("10100111105", "1");
		req.put("10100111107", "6");	
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", req);
		String returnXml = ProtocolHelper.getResXml(xml);
		return ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * 特色点开日志
	 * @param moduleName
	 */
	public ResInfo moduleClickSpecialView(String moduleName) {
		// Special section of the non-child portal, nineteen names numbered "214" for "小学课堂"
		// through "232" for "家教中心"; "Powerword" is the only ASCII name and is matched
		// case-sensitively.
		Map<String, Object> req = new HashMap<String,Object>();
		req.put("10100111101", GlobalVariables.USER_ACCOUNT);
		req.put("10100111106", moduleName);
		req.put("10100111102", "7");
		
		if(moduleName.equals("小学课堂"))
			req.put("10100111103", "214");
		else if(moduleName.equals("中学课堂"))
			req.put("10100111103", "215");
		else if(moduleName.equals("高考专题"))
			req.put("10100111103", "216");
		else if(moduleName.equals("中考专题"))
			req.put("10100111103", "217");
		else if(moduleName.equals("读者.校园版"))
			req.put("10100111103", "218");
		else if(moduleName.equals("更多应用"))
			req.put("10100111103", "219");
		else if(moduleName.equals("有道词典"))
			req.put("10100111103", "220");
		else if(moduleName.equals("全球眼"))
			req.put("10100111103", "221");
		else if(moduleName.equals("天翼阅读"))
			req.put("10100111103", "222");
		else if(moduleName.equals("网易公开课"))
			req.put("10100111103", "223");
		else if(moduleName.equals("百度百科"))
			req.put("10100111103", "224");
		else if(moduleName.equals("百度知道"))
			req.put("10100111103", "225");
		else if(moduleName.equals("189邮箱"))
			req.put("10100111103", "226");
		else if(moduleName.equals("Powerword"))
			req.put("10100111103", "227");
		else if(moduleName.equals("精品试卷"))
			req.put("10100111103", "228");
		else if(moduleName.equals("备课助手"))
			req.put("10100111103", "229");
		else if(moduleName.equals("应用中心"))
			req.put("10100111103", "230");
		else if(moduleName.equals("资源中心"))
			req.put("10100111103", "231");
		else if(moduleName.equals("家教中心"))
			req.put("10100111103", "232");
		req.put("10100111104", "Android");
		req.put("10100111105", "1");
		req.put("10100111107", "6");	
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", req);
		String returnXml = ProtocolHelper.getResXml(xml);
		return ProtocolHelper.parserResProXml(returnXml);
	}
}
