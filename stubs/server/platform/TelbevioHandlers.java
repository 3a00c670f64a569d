/*
 * Part of the platform server stand-in (see PlatformServer): the wrong-question book's server (com.telbevio),
 * which can't be had. Its users are keyed by the id the main app hands on (a student's code); a first login
 * makes the user, with no school stage or grade until the settings send them. Questions, knowledge points and
 * questions of the same type come from the seed's "telbevio" section; a teacher's classes and their students are
 * the main app's (the core section's, as ContactsHandlers computes them) for the teacher's id the main app hands
 * on. What the app uploads, edits and deletes is kept and shows in later lists and counts. Replies are in the
 * shapes the module parses: "state" ("0" done, "-1" refused with msg; "200" done for the teacher's calls), with
 * msg as JSON text where the module reads it as text.
 */
package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class TelbevioHandlers {

	private static final List<String> STAGES = Arrays.asList("小学", "初中", "高中");
	private static final List<String> GRADES = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
			"七年级", "八年级", "九年级", "高一", "高二", "高三");

	private TelbevioHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("api/user/extrayxtlogin", req -> login(s, req));
		s.on("api/user/getuserinfo", req -> userInfo(s, req));
		s.on("api/user/userinformationyxt", req -> settings(s, req));
		s.on("api/knowledge/getKnowledge", req -> knowledge(s, req));
		s.on("api/question/uploadimg", req -> uploadImage(s, req));
		s.on("api/question/syndata", req -> addQuestion(s, req));
		s.on("api/question/getquestions", req -> questions(s, req));
		s.on("api/questionbank/delQuestion", req -> deleteQuestion(s, req));
		s.on("api/question/getquestionbyid", req -> question(s, req));
		s.on("api/questionbank/updateQuestion", req -> updateQuestion(s, req));
		s.on("api/similar/getSimilarList", req -> similar(s, req));
		s.on("api/question/statistics", req -> statistics(s, req));
		s.on("api/teacher/getLoginCode", req -> teacherLoginCode(s, req));
		s.on("api/teacher/TeacherLogin", req -> teacherLogin(s, req));
		s.on("api/teacher/getClassList", req -> classes(s, req));
		s.on("api/teacher/getStudendList", req -> students(s, req));
		s.on("api/teacher/getWrongQuestion", req -> studentQuestions(s, req));
		s.on("api/teacher/getQuestionCount", req -> classCounts(s, req));
	}

	private static JSONObject state(PlatformServer s) {
		return s.state("telbevio");
	}

	private static JSONArray list(PlatformServer s, String name) {
		JSONArray a = state(s).getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			state(s).put(name, a);
		}
		return a;
	}

	private static JSONObject body(Request req, String name) {
		String v = req.param(name);
		return v == null || v.isEmpty() ? new JSONObject() : JSON.parseObject(v);
	}

	private static JSONObject reply(String state, Object msg) {
		JSONObject o = new JSONObject(true);
		o.put("state", state);
		o.put("msg", msg);
		return o;
	}

	private static JSONObject refused(String msg) {
		return reply("-1", msg);
	}

	private static JSONObject find(JSONArray a, String key, Object value) {
		for (int i = 0; i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (value != null && String.valueOf(value).equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	/** The user a login code was given to, or null. */
	private static JSONObject userOf(PlatformServer s, String logincode) {
		JSONObject session = find(list(s, "sessions"), "logincode", logincode);
		return session == null ? null : find(list(s, "users"), "userid", session.getString("userid"));
	}

	// ---- a student's (or parent's) entry ----

	private static Object login(PlatformServer s, Request req) {
		JSONObject in = body(req, "user");
		String extraid = in.getString("extraid");
		if (extraid == null || extraid.isEmpty()) {
			return refused("缺少用户信息");
		}
		JSONArray users = list(s, "users");
		JSONObject user = find(users, "extraid", extraid);
		if (user == null) {
			user = new JSONObject(true);
			user.put("userid", String.valueOf(600 + users.size()));
			user.put("extraid", extraid);
			users.add(user);
		}
		String code = UUID.randomUUID().toString().replace("-", "");
		JSONObject session = new JSONObject();
		session.put("logincode", code);
		session.put("userid", user.getString("userid"));
		list(s, "sessions").add(session);
		JSONObject out = reply("0", "登录成功");
		out.put("logincode", code);
		return out;
	}

	private static Object userInfo(PlatformServer s, Request req) {
		JSONObject user = userOf(s, body(req, "user").getString("logincode"));
		if (user == null) {
			return refused("登录已失效，请重新进入");
		}
		JSONObject msg = new JSONObject(true);
		msg.put("subjects", list(s, "subjects").toJSONString());
		msg.put("tags", "[]");
		msg.put("categories", "[]");
		msg.put("degrees", "[]");
		msg.put("user", user.toJSONString());
		return reply("0", msg.toJSONString());
	}

	/** The settings send the stage as "gradename" and the grade as "statgename" (the module's names). */
	private static Object settings(PlatformServer s, Request req) {
		JSONObject in = body(req, "information");
		JSONObject user = find(list(s, "users"), "extraid", in.getString("extraid"));
		int stage = STAGES.indexOf(in.getString("gradename"));
		int grade = GRADES.indexOf(in.getString("statgename"));
		if (user == null || stage < 0 || grade < 0) {
			return refused("请选择学段和年级");
		}
		user.put("gradeid", stage + 1);
		user.put("gradename", STAGES.get(stage));
		user.put("stageid", grade + 1);
		user.put("stagename", GRADES.get(grade));
		return reply("0", "保存成功");
	}

	private static Object knowledge(PlatformServer s, Request req) {
		JSONObject in = body(req, "knowledge");
		String parent = in.getString("knowledgeId") == null ? "0" : in.getString("knowledgeId");
		JSONArray out = new JSONArray();
		for (Object o : list(s, "knowledge")) {
			JSONObject k = (JSONObject) o;
			if (k.getString("subjectname").equals(in.getString("subject")) && parent.equals(k.getString("parentid"))) {
				out.add(k);
			}
		}
		JSONObject msg = new JSONObject();
		msg.put("knowledges", out.toJSONString());
		return reply("0", msg.toJSONString());
	}

	// ---- wrong questions ----

	private static Object uploadImage(PlatformServer s, Request req) {
		JSONObject user = userOf(s, body(req, "user").getString("logincode"));
		if (user == null) {
			return refused("登录已失效，请重新进入");
		}
		if (req.files.isEmpty()) {
			return refused("没有收到图片");
		}
		for (String name : req.fileNames.values()) {
			list(s, "images").add(name);
		}
		return reply("0", "上传成功");
	}

	private static Object addQuestion(PlatformServer s, Request req) {
		JSONObject user = userOf(s, body(req, "user").getString("logincode"));
		if (user == null) {
			return refused("登录已失效，请重新进入");
		}
		JSONArray questions = list(s, "questions");
		JSONArray sent = JSON.parseArray(req.param("question"));
		JSONArray comments = JSON.parseArray(req.param("selfcomment"));
		for (int i = 0; i < sent.size(); i++) {
			JSONObject q = sent.getJSONObject(i);
			JSONObject comment = find(comments, "questionid", q.getString("questionid"));
			JSONObject stored = new JSONObject(true);
			stored.put("id", nextId(questions));
			stored.put("questionid", q.getString("questionid"));
			stored.put("userid", user.getString("userid"));
			stored.put("subjectname", q.getString("subjectname"));
			stored.put("title", q.getString("title"));
			stored.put("description", q.getString("description"));
			stored.put("questionimg", "/upload/" + q.getString("questionimg"));
			stored.put("addtime", System.currentTimeMillis());
			stored.put("type", comment == null ? "0" : comment.getString("type"));
			stored.put("likeusers", "");
			stored.put("selfKnowledge", comment == null ? "" : comment.getString("ids"));
			questions.add(stored);
		}
		return reply("0", "同步成功");
	}

	private static long nextId(JSONArray questions) {
		long max = 0;
		for (int i = 0; i < questions.size(); i++) {
			max = Math.max(max, questions.getJSONObject(i).getLongValue("id"));
		}
		return max + 1;
	}

	private static String subjectName(PlatformServer s, String subjectid) {
		JSONObject subject = find(list(s, "subjects"), "subjectid", subjectid);
		return subject == null ? subjectid : subject.getString("subjectname");
	}

	/** The questions of one user (by userid or by extraid) and subject in a date range, newest first. */
	private static List<JSONObject> select(PlatformServer s, String userid, String subject, String start, String end) {
		long from = day(start, 0);
		long to = day(end, Long.MAX_VALUE - 86400000L) + 86400000L;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list(s, "questions")) {
			JSONObject q = (JSONObject) o;
			long at = q.getLongValue("addtime");
			if (q.getString("userid").equals(userid) && q.getString("subjectname").equals(subject) && at >= from && at < to) {
				out.add(q);
			}
		}
		out.sort((a, b) -> Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime")));
		return out;
	}

	private static long day(String date, long none) {
		if (date == null || date.isEmpty()) {
			return none;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			return none;
		}
	}

	/** One page of questions: msg holds {"questions": <the page as JSON text>} as JSON text. */
	private static JSONObject page(String state, List<JSONObject> all, int pageNo, int pageSize) {
		int total = all.size();
		int pages = Math.max(1, (total + pageSize - 1) / pageSize);
		JSONArray items = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(total, pageNo * pageSize); i++) {
			JSONObject q = (JSONObject) all.get(i).clone();
			q.remove("userid");
			items.add(q);
		}
		JSONObject msg = new JSONObject();
		msg.put("questions", items.toJSONString());
		JSONObject out = reply(state, msg.toJSONString());
		out.put("totalSize", total);
		out.put("totalPage", pages);
		out.put("currentPage", pageNo);
		out.put("pageSize", pageSize);
		return out;
	}

	private static Object questions(PlatformServer s, Request req) {
		JSONObject in = body(req, "subject");
		List<JSONObject> all = select(s, in.getString("userid"), subjectName(s, in.getString("subjectid")),
				in.getString("startTime"), in.getString("endTime"));
		return page("0", all, Math.max(1, in.getIntValue("pageNo")), Math.max(1, in.getIntValue("pageSize")));
	}

	private static Object deleteQuestion(PlatformServer s, Request req) {
		JSONObject in = body(req, "parameter");
		JSONObject q = find(list(s, "questions"), "questionid", in.getString("questionid"));
		if (q == null || !q.getString("userid").equals(in.getString("userid"))) {
			return refused("没有这道错题");
		}
		list(s, "questions").remove(q);
		return reply("0", "删除成功");
	}

	private static Object question(PlatformServer s, Request req) {
		JSONObject q = find(list(s, "questions"), "questionid", body(req, "question").getString("questionid"));
		if (q == null) {
			return refused("没有这道错题");
		}
		JSONObject comment = new JSONObject(true);
		comment.put("ids", q.getString("selfKnowledge"));
		comment.put("type", q.getString("type"));
		JSONObject msg = new JSONObject(true);
		msg.put("question", q.toJSONString());
		msg.put("xgrquestion", comment.toJSONString());
		return reply("0", msg.toJSONString());
	}

	private static Object updateQuestion(PlatformServer s, Request req) {
		JSONObject user = userOf(s, body(req, "user").getString("logincode"));
		if (user == null) {
			return refused("登录已失效，请重新进入");
		}
		JSONArray sent = JSON.parseArray(req.param("question"));
		JSONArray comments = JSON.parseArray(req.param("selfcomment"));
		for (int i = 0; i < sent.size(); i++) {
			JSONObject q = sent.getJSONObject(i);
			JSONObject stored = find(list(s, "questions"), "questionid", q.getString("questionid"));
			if (stored == null || !stored.getString("userid").equals(user.getString("userid"))) {
				return refused("没有这道错题");
			}
			for (String key : new String[] { "subjectname", "title" }) {
				if (q.getString(key) != null) {
					stored.put(key, q.getString(key));
				}
			}
			String img = q.getString("questionimg");
			if (img != null && !img.isEmpty() && !img.startsWith("http")) {
				stored.put("questionimg", "/upload/" + img);
			}
			JSONObject comment = comments == null ? null : find(comments, "questionid", q.getString("questionid"));
			if (comment != null) {
				stored.put("type", comment.getString("type"));
				stored.put("selfKnowledge", comment.getString("ids"));
			}
		}
		return reply("0", "修改成功");
	}

	private static Object similar(PlatformServer s, Request req) {
		JSONObject q = find(list(s, "questions"), "questionid", body(req, "parameter").getString("questionid"));
		if (q == null) {
			return refused("没有这道错题");
		}
		JSONArray out = new JSONArray();
		for (Object o : list(s, "similar")) {
			JSONObject same = (JSONObject) ((JSONObject) o).clone();
			if (q.getString("subjectname").equals(same.remove("subjectname"))) {
				out.add(same);
			}
		}
		return out.isEmpty() ? refused("暂无同类题") : reply("0", out.toJSONString());
	}

	private static Object statistics(PlatformServer s, Request req) {
		String userid = body(req, "user").getString("userid");
		JSONArray counts = new JSONArray();
		int total = 0;
		for (Object o : list(s, "subjects")) {
			String name = ((JSONObject) o).getString("subjectname");
			int n = select(s, userid, name, null, null).size();
			JSONObject c = new JSONObject(true);
			c.put("count", n);
			c.put("subjectname", name);
			counts.add(c);
			total += n;
		}
		JSONObject msg = new JSONObject();
		msg.put("questionCount", counts.toJSONString());
		JSONObject out = reply("0", msg.toJSONString());
		out.put("total", String.valueOf(total));
		return out;
	}

	// ---- a teacher's entry ----

	private static Object teacherLoginCode(PlatformServer s, Request req) {
		String extraid = body(req, "parameter").getString("extraid");
		if (extraid == null || extraid.isEmpty()) {
			return refused("缺少用户信息");
		}
		String code = UUID.randomUUID().toString().replace("-", "");
		JSONObject session = new JSONObject();
		session.put("logincode", code);
		session.put("extraid", extraid);
		list(s, "teacherSessions").add(session);
		return reply("200", code);
	}

	private static Object teacherLogin(PlatformServer s, Request req) {
		JSONObject in = body(req, "parameter");
		JSONObject session = find(list(s, "teacherSessions"), "logincode", in.getString("logincode"));
		if (session == null) {
			return refused("登录码无效");
		}
		JSONArray teachers = list(s, "teachers");
		JSONObject teacher = find(teachers, "extraid", in.getString("extraid"));
		if (teacher == null) {
			teacher = new JSONObject(true);
			teacher.put("extraid", in.getString("extraid"));
			teacher.put("teacherid", String.valueOf(900 + teachers.size()));
			teachers.add(teacher);
		}
		teacher.put("classes", mainClasses(s, in.getString("extraid")));
		session.put("teacherid", teacher.getString("teacherid"));
		session.put("flagtime", String.valueOf(System.currentTimeMillis()));
		JSONObject msg = new JSONObject(true);
		msg.put("teacherid", teacher.getString("teacherid"));
		msg.put("flagtime", session.getString("flagtime"));
		return reply("200", msg.toJSONString());
	}

	/** The main app's classes of a teacher's id, with their children as the students ("jdid" the child's id). */
	private static JSONArray mainClasses(PlatformServer s, String extraid) {
		JSONArray out = new JSONArray();
		for (String id : ContactsHandlers.classesOf(s, extraid)) {
			JSONObject c = new JSONObject(true);
			c.put("id", id);
			c.put("classesid", id);
			c.put("classesname", find(s.state("core").getJSONArray("classes"), "classId", id).getString("className"));
			JSONArray students = new JSONArray();
			for (ContactsHandlers.Person p : ContactsHandlers.students(s, java.util.Collections.singleton(id))) {
				JSONObject student = new JSONObject(true);
				student.put("studentname", p.name);
				student.put("jdid", p.childId);
				students.add(student);
			}
			c.put("students", students);
			out.add(c);
		}
		return out;
	}

	/** The teacher whose login gave this id and time, or null. */
	private static JSONObject teacherOf(PlatformServer s, JSONObject in) {
		for (Object o : list(s, "teacherSessions")) {
			JSONObject session = (JSONObject) o;
			if (in.getString("teacherid") != null && in.getString("teacherid").equals(session.getString("teacherid"))
					&& in.getString("flagtime") != null && in.getString("flagtime").equals(session.getString("flagtime"))) {
				return find(list(s, "teachers"), "teacherid", session.getString("teacherid"));
			}
		}
		return null;
	}

	private static Object classes(PlatformServer s, Request req) {
		JSONObject teacher = teacherOf(s, body(req, "parameter"));
		if (teacher == null) {
			return refused("登录已失效，请重新进入");
		}
		JSONArray out = new JSONArray();
		for (Object o : teacher.getJSONArray("classes")) {
			JSONObject c = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			JSONObject info = new JSONObject(true);
			info.put("classesid", c.getString("classesid"));
			info.put("classesname", c.getString("classesname"));
			info.put("id", c.getString("id"));
			item.put("list", info);
			item.put("total", String.valueOf(c.getJSONArray("students").size()));
			out.add(item);
		}
		return reply("200", out);
	}

	private static JSONObject classOf(PlatformServer s, String id) {
		for (Object t : list(s, "teachers")) {
			JSONObject c = find(((JSONObject) t).getJSONArray("classes"), "id", id);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private static Object students(PlatformServer s, Request req) {
		JSONObject c = classOf(s, body(req, "parameter").getString("classesid"));
		return c == null ? refused("没有这个班级") : reply("200", c.getJSONArray("students"));
	}

	/** A student's wrong questions; "subjectid" carries the subject's name, "extraid" the student's id. */
	private static Object studentQuestions(PlatformServer s, Request req) {
		JSONObject in = body(req, "subject");
		JSONObject user = find(list(s, "users"), "extraid", in.getString("extraid"));
		List<JSONObject> all = user == null ? new ArrayList<JSONObject>()
				: select(s, user.getString("userid"), in.getString("subjectid"), in.getString("startTime"), in.getString("endTime"));
		if (all.isEmpty()) {
			return reply("0", "暂无错题");
		}
		return page("200", all, Math.max(1, in.getIntValue("pageNo")), Math.max(1, in.getIntValue("pageSize")));
	}

	private static Object classCounts(PlatformServer s, Request req) {
		JSONObject teacher = teacherOf(s, body(req, "parameter"));
		if (teacher == null) {
			return refused("登录已失效，请重新进入");
		}
		JSONArray out = new JSONArray();
		for (Object o : teacher.getJSONArray("classes")) {
			JSONObject c = (JSONObject) o;
			JSONArray counts = new JSONArray();
			for (Object subject : list(s, "subjects")) {
				String name = ((JSONObject) subject).getString("subjectname");
				int n = 0;
				for (Object st : c.getJSONArray("students")) {
					JSONObject user = find(list(s, "users"), "extraid", ((JSONObject) st).getString("jdid"));
					n += user == null ? 0 : select(s, user.getString("userid"), name, null, null).size();
				}
				JSONObject count = new JSONObject(true);
				count.put("subject", name);
				count.put("total", String.valueOf(n));
				counts.add(count);
			}
			JSONObject info = new JSONObject(true);
			info.put("classesname", c.getString("classesname"));
			info.put("count", counts);
			JSONObject item = new JSONObject();
			item.put("list", info);
			out.add(item);
		}
		return reply("200", out);
	}
}
