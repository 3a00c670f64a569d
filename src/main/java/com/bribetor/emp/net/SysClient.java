/*
 * Sends requests to the protocol server through ProtocolHelper and reads the parsed replies. One
 * static call logs in and stores the server's app info in GlobalVariables.APP_INFO, six instance
 * calls report a click on a named module, and a static helper writes a string to a file. Every
 * request follows the same path: fill a map of coded fields, build the request XML, pass it to
 * getResXml, then parse the reply XML into a ResInfo. The click calls read the user from
 * GlobalVariables.USER_ACCOUNT, so that value should be set before they run; they keep no state of
 * their own.
 */
package com.bribetor.emp.net;

import android.annotation.SuppressLint;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.AppInfo;
import com.bribetor.emp.entity.ResInfo;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName SysClient 
 * @Description 系统初始化包括认证和模块点击量
 */
public class SysClient extends BaseClient {
	
	 /**
	    * @Description 系统初始化客户端认证
	    * @param userAccount (登陆者账号
	    * @param userPwd  登陆者密码
	    * @return void
	    */  
	@SuppressLint({ "ParserError", "ParserError", "ParserError" })
	public static void initAuthentication(String userAccount,String userPwd){
		// Field keys share the prefix of the request code passed to the builder below. The account
		// and password go in the first two keys, and the rest are sent as empty strings or a fixed
		// "1".
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put("10100108101", userAccount);
		reqMap.put("10100108102", userPwd);
		reqMap.put("10100108103", "");
		reqMap.put("10100108104", "");
		reqMap.put("10100108105", "1");
		reqMap.put("10100108106", "");
		reqMap.put("10100108107", "");
		// Authentication builds its request with the Token variant of the builder, while all six
		// click calls use createReqProXml with the same two request codes.
		String xml = ProtocolHelper.createReqProXmlToken("10100", "10100108", reqMap);
		String returnXml = ProtocolHelper.getResXml(xml);
		// The parsed ResInfo exposes a head with the result code and a list map with the reply
		// body, both used below.
		ResInfo info = ProtocolHelper.parserResProXml(returnXml);
		// Only result code "0000" touches GlobalVariables.APP_INFO; any other code leaves the
		// value from an earlier call in place, and the method returns nothing either way, so
		// callers learn the outcome only by reading APP_INFO.
		if(info.getHeadInfo().getResultCode().equals("0000")){
			AppInfo appinfo = null;
			try {
				appinfo = new AppInfo(info.getResListMap());
			} catch (Exception e) {
				
				// A failure while building AppInfo from the reply list is printed and swallowed
				// here rather than passed to the caller.
				e.printStackTrace();
			}
			// After a failed AppInfo build this assigns null, so readers of APP_INFO must handle
			// null even when the server answered "0000".
			GlobalVariables.APP_INFO = appinfo;
		}
	}
	
	
	/**
	    * @Description 模块点击接口(公共平台--公共应用点击量)  
	    * @return 服务端响应
	    */  
	public ResInfo moduleClickCommonViewchild(String moduleName) {
		// The five other click methods share this exact layout and differ only in the name table
		// at the branch. The module name is sent twice: as text, and as a numeric code when the
		// name is recognised.
		Map<String,Object> reqMap = new HashMap<String,Object>();
		// The account comes from global state at call time, not from a parameter, so a click sent
		// before login carries whatever USER_ACCOUNT holds then.
		reqMap.put("10100111101", GlobalVariables.USER_ACCOUNT);
		reqMap.put("10100111106", moduleName);
		reqMap.put("10100111102", "7");
		// Names must match exactly, since String.equals is case-sensitive; an unmatched name
		// leaves the code key out of the map entirely and the request is still sent with the text
		// name only. A null moduleName throws NullPointerException here. Example: the first name
		// in this table sends "401".
		if(moduleName.equals("幼园通知")){
			reqMap.put("10100111103", "401");  
		}else if(moduleName.equals("营养配餐")){
			reqMap.put("10100111103", "402");  
		}else if(moduleName.equals("幼园活动")){
			reqMap.put("10100111103", "403");  
		}else if(moduleName.equals("成长寄语")){
			reqMap.put("10100111103", "404");  
		}else if(moduleName.equals("宝宝相册")){
			reqMap.put("10100111103", "405");  
		}else if(moduleName.equals("家长通讯录")){
			reqMap.put("10100111103", "406");  
		}else if(moduleName.equals("疫情通知")){
			reqMap.put("10100111103", "407");  
		}else if(moduleName.equals("留言")){
			reqMap.put("10100111103", "408");  
		}else if(moduleName.equals("校园短信")){
			reqMap.put("10100111103", "409");  
		}else if(moduleName.equals("易信")){
			reqMap.put("10100111103", "410");  
		}
		// These three fixed values, together with "7" above, are sent by every one of the six
		// click methods.
		reqMap.put("10100111104", "Android");
		reqMap.put("10100111105", "1");
		reqMap.put("10100111107", "6");
		// The click requests carry no result check; the parsed reply is returned to the caller
		// unchanged.
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", reqMap);
		String returnXml = ProtocolHelper.getResXml(xml);
		ResInfo info = ProtocolHelper.parserResProXml(returnXml);
		// Callers decide what counts as success by reading the returned head's result code.
		return info;
	}
	
	/**
	    * @Description 模块点击接口(公共平台--公共应用点击量)  
	    * @return 服务端响应
	    */  
	public ResInfo moduleClickCommuniteViewchild(String moduleName) {
		// Same flow as moduleClickCommonViewchild; only the name table below differs.
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put("10100111101", GlobalVariables.USER_ACCOUNT);
		reqMap.put("10100111106", moduleName);
		reqMap.put("10100111102", "7");
		// Recognised names map onto codes starting at "411"; any other name sends no code key.
		if(moduleName.equals("教师通讯录")){
			reqMap.put("10100111103", "411");  
		}else if(moduleName.equals("班级相册")){
			reqMap.put("10100111103", "412");  
		}else if(moduleName.equals("在线服务")){
			reqMap.put("10100111103", "413");  
		}else if(moduleName.equals("家园微博")){
			reqMap.put("10100111103", "414");  
		}else if(moduleName.equals("视频监控")){
			reqMap.put("10100111103", "410");   
		}
		reqMap.put("10100111104", "Android");
		reqMap.put("10100111105", "1");
		reqMap.put("10100111107", "6");
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", reqMap);
		String returnXml = ProtocolHelper.getResXml(xml);
		ResInfo info = ProtocolHelper.parserResProXml(returnXml);
		return info;
	}
	
	/**
	 * @Description 模块点击接口(公共平台--公共应用点击量)  
	 * @return 服务端响应
	 */  
	public ResInfo moduleClickSpecialViewchild(String moduleName) {
		// Same flow as the other click methods, with the largest name table of the child-screen
		// group.
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put("10100111101", GlobalVariables.USER_ACCOUNT);
		reqMap.put("10100111106", moduleName);
		reqMap.put("10100111102", "7");
		// Eighteen names map onto "415" through "432". A name may appear in more than one method
		// with different codes, for example the more-applications entry is "426" here and "219" in
		// moduleClickSpecialView, so the caller selects the code set by choosing the method.
		if(moduleName.equals("国学经典")){
			reqMap.put("10100111103", "415");  
		}else if(moduleName.equals("精选唐诗")){
			reqMap.put("10100111103", "416");  
		}else if(moduleName.equals("小班课堂")){
			reqMap.put("10100111103", "417");  
		}else if(moduleName.equals("中班课堂")){
			reqMap.put("10100111103", "418");  
		}else if(moduleName.equals("大班课堂")){
			reqMap.put("10100111103", "419");  
		}else if(moduleName.equals("学前课堂")){
			reqMap.put("10100111103", "420");  
		}else if(moduleName.equals("故事王国")){
			reqMap.put("10100111103", "421");  
		}else if(moduleName.equals("经典故事")){
			reqMap.put("10100111103", "422");  
		}else if(moduleName.equals("历史故事")){
			reqMap.put("10100111103", "423");  
		}else if(moduleName.equals("民间故事")){
			reqMap.put("10100111103", "424");  
		}else if(moduleName.equals("趣味乐园")){
			reqMap.put("10100111103", "425");  
		}else if(moduleName.equals("更多应用")){
			reqMap.put("10100111103", "426");  
		}else if(moduleName.equals("189邮箱")){
			reqMap.put("10100111103", "427");  
		}else if(moduleName.equals("翼聊")){
			reqMap.put("10100111103", "428");  
		}else if(moduleName.equals("百度知道")){
			reqMap.put("10100111103", "429");  
		}else if(moduleName.equals("百度百科")){
			reqMap.put("10100111103", "430");  
		}else if(moduleName.equals("天翼阅读")){
			reqMap.put("10100111103", "431");  
		}else if(moduleName.equals("易信")){
			reqMap.put("10100111103", "432");  
		}
		
		reqMap.put("10100111104", "Android");
		reqMap.put("10100111105", "1");
		reqMap.put("10100111107", "6");
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", reqMap);
		String returnXml = ProtocolHelper.getResXml(xml);
		ResInfo info = ProtocolHelper.parserResProXml(returnXml);
		return info;
	}
	
	/**
	    * @Description 模块点击接口(公共平台--公共应用点击量)  
	    * @return 服务端响应
	    */  
	public ResInfo moduleClickCommonView(String moduleName) {
		// Same request flow as the child-screen methods, with a separate code table in the 200
		// range.
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put("10100111101", GlobalVariables.USER_ACCOUNT);
		reqMap.put("10100111106", moduleName);
		reqMap.put("10100111102", "7");
		// Nine names map onto "201" through "208", then "233" for the last one; unmatched names
		// send no code key.
		if(moduleName.equals("通知公告")){
			reqMap.put("10100111103", "201");  
		}else if(moduleName.equals("家庭作业")){
			reqMap.put("10100111103", "202");  
		}else if(moduleName.equals("成绩信息")){
			reqMap.put("10100111103", "203");  
		}else if(moduleName.equals("日常表现")){
			reqMap.put("10100111103", "204");  
		}else if(moduleName.equals("出勤记录")){
			reqMap.put("10100111103", "205");  
		}else if(moduleName.equals("课表")){
			reqMap.put("10100111103", "206");  
		}else if(moduleName.equals("留言")){
			reqMap.put("10100111103", "207");  
		}else if(moduleName.equals("校园短信")){
			reqMap.put("10100111103", "208");  
		}else if(moduleName.equals("易信")){
			reqMap.put("10100111103", "233");  
		}
		reqMap.put("10100111104", "Android");
		reqMap.put("10100111105", "1");
		reqMap.put("10100111107", "6");
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", reqMap);
		String returnXml = ProtocolHelper.getResXml(xml);
		ResInfo info = ProtocolHelper.parserResProXml(returnXml);
		return info;
	}
	
	/**
	    * @Description 模块点击接口(公共平台--公共应用点击量)  
	    * @return 服务端响应
	    */  
	public ResInfo moduleClickCommuniteView(String moduleName) {
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put("10100111101", GlobalVariables.USER_ACCOUNT);
		reqMap.put("10100111106", moduleName);
		reqMap.put("10100111102", "7");
		// Five names map onto "209" through "213".
		if(moduleName.equals("班级成员")){
			reqMap.put("10100111103", "209");  
		}else if(moduleName.equals("班级相册")){
			reqMap.put("10100111103", "210");  
		}else if(moduleName.equals("家校微博")){
			reqMap.put("10100111103", "211");  
		}else if(moduleName.equals("名师大讲堂")){
			reqMap.put("10100111103", "212");  
		}else if(moduleName.equals("翼聊")){
			reqMap.put("10100111103", "213");  
		}
		reqMap.put("10100111104", "Android");
		reqMap.put("10100111105", "1");
		reqMap.put("10100111107", "6");
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", reqMap);
		String returnXml = ProtocolHelper.getResXml(xml);
		ResInfo info = ProtocolHelper.parserResProXml(returnXml);
		return info;
	}
	
	/**
	 * @Description 模块点击接口(公共平台--公共应用点击量)  
	 * @return 服务端响应
	 */  
	public ResInfo moduleClickSpecialView(String moduleName) {
		Map<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put("10100111101", GlobalVariables.USER_ACCOUNT);
		reqMap.put("10100111106", moduleName);
		reqMap.put("10100111102", "7");
		// Nineteen names map onto "214" through "232" in order; unmatched names send no code key.
		if(moduleName.equals("小学课堂")){
			reqMap.put("10100111103", "214");  
		}else if(moduleName.equals("中学课堂")){
			reqMap.put("10100111103", "215");  
		}else if(moduleName.equals("高考专题")){
			reqMap.put("10100111103", "216");  
		}else if(moduleName.equals("中考专题")){
			reqMap.put("10100111103", "217");  
		}else if(moduleName.equals("读者.校园版")){
			reqMap.put("10100111103", "218");  
		}else if(moduleName.equals("更多应用")){
			reqMap.put("10100111103", "219");  
		}else if(moduleName.equals("有道词典")){
			reqMap.put("10100111103", "220");  
		}else if(moduleName.equals("全球眼")){
			reqMap.put("10100111103", "221");  
		}else if(moduleName.equals("天翼阅读")){
			reqMap.put("10100111103", "222");  
		}else if(moduleName.equals("网易公开课")){
			reqMap.put("10100111103", "223");  
		}else if(moduleName.equals("百度百科")){
			reqMap.put("10100111103", "224");  
		}else if(moduleName.equals("百度知道")){
			reqMap.put("10100111103", "225");  
		}else if(moduleName.equals("189邮箱")){
			reqMap.put("10100111103", "226");  
		}else if(moduleName.equals("Powerword")){
			reqMap.put("10100111103", "227");  
		}else if(moduleName.equals("精品试卷")){
			reqMap.put("10100111103", "228");  
		}else if(moduleName.equals("备课助手")){
			reqMap.put("10100111103", "229");    
		}else if(moduleName.equals("应用中心")){
			reqMap.put("10100111103", "230");  
		}else if(moduleName.equals("资源中心")){
			reqMap.put("10100111103", "231");  
		}else if(moduleName.equals("家教中心")){
			reqMap.put("10100111103", "232");  
		}
		
		reqMap.put("10100111104", "Android");
		reqMap.put("10100111105", "1");
		reqMap.put("10100111107", "6");
		String xml = ProtocolHelper.createReqProXml("10100", "10100111", reqMap);
		String returnXml = ProtocolHelper.getResXml(xml);
		ResInfo info = ProtocolHelper.parserResProXml(returnXml);
		return info;
	}
	
	/**
	    * @Description 将返回的参数写入到指定的文件中
	    * @param path
	    * @param fileName
	    * @param message
	    */  
	 public static void writeFileSdcard(String path,String fileName,String message){     
        // Declared outside the try so the finally block can close whatever was opened.
        FileOutputStream fout = null;
        try{       
             // path and fileName are joined by plain concatenation, so path must end with a
             // separator: "dir/" and "a.xml" open "dir/a.xml". FileOutputStream replaces an
             // existing file rather than appending to it.
             fout = new FileOutputStream(path+fileName);    
             // getBytes() with no charset uses the platform default encoding, so the bytes on disk
             // depend on the device setting.
             byte [] bytes = message.getBytes();     
             fout.write(bytes);     
        }     
       catch(Exception e){     
            // Open or write failures are printed and swallowed; the caller gets no signal that the
            // file was not written.
            e.printStackTrace();     
       }   
       finally{
            // fout stays null when the open itself failed, so close runs only for a stream that
            // was actually opened.
            if(fout != null){
                 try{
                      fout.close();
                 }catch(Exception e){
                      e.printStackTrace();
                 }
            }
       }
    }  
}
