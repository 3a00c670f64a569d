/*
 * Static request helpers that serialize a domain parameter object to JSON, post it as a form field
 * to a fixed endpoint through RestServer.postRest, and unwrap the reply. Replies are nested: the
 * msg field of an outer result is parsed again into an inner type, whose fields may be JSON text
 * of their own. Each helper therefore parses level by level with Json.fromJson and returns null as
 * soon as a needed level is null. Results come back as a typed array, a message string, or a map
 * of named values.
 */
package com.telbevio.emp;

import com.telbevio.emp.domain.Category;
import com.telbevio.emp.domain.CommonResult;
import com.telbevio.emp.domain.Degree;
import com.telbevio.emp.domain.Knowledge;
import com.telbevio.emp.domain.KnowledgeResult;
import com.telbevio.emp.domain.LoginCode;
import com.telbevio.emp.domain.LoginParam;
import com.telbevio.emp.domain.LoginResult;
import com.telbevio.emp.domain.ModifyUserInfo;
import com.telbevio.emp.domain.QCount;
import com.telbevio.emp.domain.QueryKnowledge;
import com.telbevio.emp.domain.QueryQuestion;
import com.telbevio.emp.domain.Question;
import com.telbevio.emp.domain.QuestionCount;
import com.telbevio.emp.domain.QuestionList;
import com.telbevio.emp.domain.QuestionParam;
import com.telbevio.emp.domain.QuestionResult;
import com.telbevio.emp.domain.StatisticsResult;
import com.telbevio.emp.domain.Subject;
import com.telbevio.emp.domain.Tag;
import com.telbevio.emp.domain.UploadParam;
import com.telbevio.emp.domain.User;
import com.telbevio.emp.domain.UserId;
import com.telbevio.emp.domain.UserMsg;
import com.telbevio.emp.domain.UserParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 客户端请求接口
 */

public class TYHTBService {

	/*
	 * 服务端URI
	 */
	public final static String haotb_url = "http://www.sync-service.example";

	/*
	 * 登陆接口
	 */
	public static LoginResult getLoginUserInfo(LoginParam lp){
		
		
		/*
		 * 将参数转换成json字符串
		 */
		String url = "http://www.sync-service.example/api/user/extrayxtlogin";
		// The whole body is one form field, user=, whose value is the JSON of the parameter
		// object. The other helpers follow the same key=JSON pattern.
		String params = "user="+ Json.toJson(lp).toString();
		/*
		 * 进行Post请求
		 */
		String result = RestServer.postRest(url, params);
		// Prints the raw response to standard output before parsing.
		System.out.println(result);
		/*
		 * 转换成LoginResult实体类
		 */
		return Json.fromJson(result, LoginResult.class); 
			
	}

	
	/*
	 * 获取用户信息
	 */
	public static Map<String, Object> getUserInfo(LoginCode lc){
		
		String url = "http://www.sync-service.example/api/user/getuserinfo";
		String params = "user="+  Json.toJson(lc).toString();
		String result = RestServer.postRest(url, params);
		/*
		 * 转换成公用模式
		 */
		CommonResult ur = Json.fromJson(result, CommonResult.class);
		// The envelope's msg field is parsed a second time into UserMsg. A null envelope or a null
		// inner message makes the method return null.
		UserMsg um = ur == null ? null : Json.fromJson(ur.msg, UserMsg.class);
		if (um == null) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// Each UserMsg field is decoded separately. A field that fails to parse is stored as a
		// null value, so the map always holds these five keys.
		map.put("subject", Json.fromJson(um.subjects, Subject[].class));
		map.put("tags", Json.fromJson(um.tags, Tag[].class));
		map.put("categories", Json.fromJson(um.categories, Category[].class));
		map.put("degrees", Json.fromJson(um.degrees, Degree[].class));
		map.put("user", Json.fromJson(um.user, User.class));
		
		return map;
	}

	/*
	 * 用户信息完善
	 */
	public static String modifyUserInfo(ModifyUserInfo mui){
		String url = "http://www.sync-service.example/api/user/userinformationyxt";
		String params = "information="+ Json.toJson(mui).toString();
		String result = RestServer.postRest(url, params);
		CommonResult cr = Json.fromJson(result, CommonResult.class);
		// Returns the envelope's msg text, or null when the reply could not be parsed.
		return cr == null ? null : cr.msg;
	}
	
	/*
	 * 获取所有学科信息
	 */
	public String getSubjects(){
		return null;
	}
	/*
	 * 获取所有年级信息
	 */
	public String getGrades(){
		return null;
	}
	
	/*
	 * 根据学科，年级获取相应知识点
	 */
	public static Knowledge[] getKnowledges(QueryKnowledge query){
		String url = "http://www.sync-service.example/api/knowledge/getKnowledge";
		String params = "knowledge="+ Json.toJson(query).toString();
		String result = RestServer.postRest(url, params);
		CommonResult cr = Json.fromJson(result, CommonResult.class);
		// Parsing runs through three levels: envelope, then KnowledgeResult from msg, then the
		// knowledges text as an array. A null at any level gives null.
		KnowledgeResult kr = cr == null ? null : Json.fromJson(cr.msg, KnowledgeResult.class);
		return kr == null ? null : Json.fromJson(kr.knowledges, Knowledge[].class);
	}
	
	/*
	 * 获取某学科下的所有题目
	 */
	public static Map<String, Object> getAllQuestions(QueryQuestion query){
		String url = "http://www.sync-service.example/api/question/getquestions";
		String params = "subject="+ Json.toJson(query).toString();
		String result = RestServer.postRest(url, params);
		// QuestionResult carries paging fields alongside msg. Those fields are read from the outer
		// object, while the question list comes from the inner QuestionList.
		QuestionResult qr = Json.fromJson(result, QuestionResult.class);
		QuestionList ql = qr == null ? null : Json.fromJson(qr.msg, QuestionList.class);
		if (ql == null) {
			return null;
		}
		Question[] questions = Json.fromJson(ql.questions, Question[].class);
		
		Map<String, Object> map = new HashMap<String, Object>();
		// For example, a reply for page 2 of 5 yields currentPage 2 and totalPage 5 next to the
		// decoded questions array.
		map.put("currentPage", qr.currentPage);
		map.put("pageSize", qr.pageSize);
		map.put("totalPage", qr.totalPage);
		map.put("totalSize", qr.totalSize);
		map.put("questions", questions);

		return map;
	}
	
	/*
	 * 获取某个用户新添加，需复习，已掌握的题目个数以及这个月相应日期新添加的题目个数
	 */
	public static Map<String, Object> getStatistics(UserId userid){
		String url = "http://www.sync-service.example/api/question/statistics";
		String params = "user="+ Json.toJson(userid).toString();
		String result = RestServer.postRest(url, params);
		// total comes from the outer StatisticsResult. questionCount comes from the nested
		// QuestionCount and is decoded into QCount entries.
		StatisticsResult sr = Json.fromJson(result, StatisticsResult.class);
		QuestionCount qcount = sr == null ? null : Json.fromJson(sr.msg, QuestionCount.class);
		if (qcount == null) {
			return null;
		}
		QCount[] qc = Json.fromJson(qcount.questionCount, QCount[].class);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("total", sr.total);
		map.put("questionCount", qc);		
		
		return map;
	}
	
	/*
	 * 上传图片
	 */
	public String uploadImage(UploadParam iup){
		return null;
	}
	
	/*
	 * 同步数据
	 */
	public static String uploadQuestion(UserParam up, List<QuestionParam> qps){
		// The body has four form fields joined by &: the user JSON, empty tag and category arrays,
		// and the question list JSON.
		String params ="user=" +  Json.toJson(up).toString();
		params +="&tag=[]";
		params +="&category=[]";
		params +="&question="+ Json.toJson(qps).toString();
		String url = "http://www.sync-service.example/api/question/syndata";
		// Prints the full request body before sending it.
		System.out.println(params);
		String result = RestServer.postRest(url, params);
		CommonResult result1 = Json.fromJson(result, CommonResult.class);
		
		
		return null;
	}
	

}
