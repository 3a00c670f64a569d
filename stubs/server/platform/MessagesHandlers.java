/*
 * Part of the platform server stand-in (see PlatformServer): the message centre's answers. Message lists by kind
 * and direction with read marks and paging, message detail with praises and comments, praise, comment, delete,
 * publishing (text, pictures or voice to classes, groups or members) with the published files served back, the
 * recipient groups, the principal's homework and notice trends, and exam scores, class results and score curves;
 * the older screens' notice chat, publish pages (.ashx) and the courses of a class.
 * Computed from the "messages" section of the state (messages, groups, exams, uploaded files) and the core
 * section's users, classes and children; what the app sends is stored and shows in later answers.
 */
package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessagesHandlers {
	private static final int PAGE = 10;

	private MessagesHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("MessageCenterV4/getMessageCenterV6", req -> signedIn(s, req, () -> list(s, req)));
		s.on("MessageCenterV4/getMessageDetailV6", req -> signedIn(s, req, () -> detail(s, req)));
		s.on("userpraise/addPraiseV5", req -> signedIn(s, req, () -> praise(s, req)));
		s.on("comments/saveCommentsV5", req -> signedIn(s, req, () -> comment(s, req)));
		s.on("personcenter/delInfoDetailV51", req -> signedIn(s, req, () -> delete(s, req)));
		s.on("send/sendMessageV5", req -> signedIn(s, req, () -> send(s, req.params, req)));
		s.on("messages/file", req -> file(s, req));
		s.on("personcenter/getGroupV5", req -> signedIn(s, req, () -> groups(s, req, false)));
		s.on("personcenter/getGroupV51", req -> signedIn(s, req, () -> groups(s, req, true)));
		s.on("MessageStatisticalAnalysis/getHomeworkTrendAnalysisOfSchoolV6", req -> signedIn(s, req, () -> trend(s, req, "1")));
		s.on("MessageStatisticalAnalysis/getMessageBoardTrendAnalysisOfSchoolV6", req -> signedIn(s, req, () -> trend(s, req, "4")));
		s.on("MessageStatisticalAnalysis/getHomeworkTrendAnalysisOfTeacherV6", req -> signedIn(s, req, () -> trendList(s, req, "1")));
		s.on("MessageStatisticalAnalysis/getMessageBoardTrendAnalysisOfTeacherV6", req -> signedIn(s, req, () -> trendList(s, req, "4")));
		s.on("score/getSingleScoreByParentV5",
				req -> signedIn(s, req, () -> parentScores(s, req.param("examId"), req.param("studentId", ""))));
		s.on("score/getTeaScoreListDetaiV5", req -> signedIn(s, req, () -> classScores(s, req)));
		s.on("score/getScoreListCurveV5", req -> signedIn(s, req, () -> curve(s, req)));
		// the older screens (notice chat screen, daily comments, exam list), which send no access token
		s.on("personcenter/getInfoDetailList", req -> chat(s, req));
		s.on("infoCenter/sendHomeworkV1", req -> sendOlder(s, req, "1", req.param("classID")));
		s.on("infoCenter/sendNoticeV1", req -> sendOlder(s, req, "4", req.param("classId")));
		s.on("infoCenter/sendMessageV1", req -> sendOlder(s, req, "2", ""));
		s.on("infoCenter/sendSchoolSMSV1", req -> sendOlder(s, req, "3", ""));
		s.on("evaluation/getEvaluationGetList", req -> evaluations(s, req, false));
		s.on("evaluation/getTeacherEvaluationInfo", req -> evaluations(s, req, true));
		s.on("evaluation/insertEvaluationInfoV1", req -> evaluate(s, req));
		s.on("score/getTeaScoreList", req -> examList(s, req, true));
		s.on("score/getScoreListByParent", req -> examList(s, req, false));
		s.on("score/getTeaScoreListDetai", req -> classScores(s, req));
		s.on("score/getScoreListCurve", req -> curve(s, req));
		s.on("score/addExamRemarkInfo", req -> remark(s, req));
		// the older publish screens of schoolsms: form posts to the .ashx pages, and the courses of a class over the
		// XML protocol (operation 10100104; the album part reads the rest of that protocol)
		s.on("SendHomework.ashx", req -> ashx(sendOlder(s, req, "1", req.param("classID"))));
		s.on("SendBulletin.ashx", req -> ashx(sendOlder(s, req, "4", req.param("classId"))));
		s.on("SendMessageBoard.ashx", req -> ashx(sendOlder(s, req, "2", "")));
		s.on("HST4PhoneV4.asmx", req -> {
			Map<String, String> call = AlbumHandlers.protocol(req);
			return "10100104".equals(call.get("OptId")) ? courses(s, call) : null;
		});
	}

	interface Answer {
		Object get() throws Exception;
	}

	static JSONObject state(PlatformServer s) {
		return s.state("messages");
	}

	/**
	 * An Access-Token the app sends must name a session of the core section; otherwise 219 (the app logs out). The
	 * older feed screens send none and are answered as they ask.
	 */
	static Object signedIn(PlatformServer s, Request req, Answer answer) throws Exception {
		return req.header("Access-Token") != null && user(s, req) == null
				? PlatformServer.fail("219", "登录已过期，请重新登录") : answer.get();
	}

	/** The logged-in user (core section), or null. */
	static JSONObject user(PlatformServer s, Request req) {
		JSONObject core = s.state("core");
		JSONObject sessions = core == null ? null : core.getJSONObject("sessions");
		String account = sessions == null ? null : sessions.getString(String.valueOf(req.header("Access-Token")));
		if (account == null) {
			return null;
		}
		for (Object o : core.getJSONArray("users")) {
			if (account.equals(((JSONObject) o).getString("account"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Every id the user acts under: role user ids and, for a parent, the children's ids. */
	static Set<String> ids(JSONObject user) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Object o : user.getJSONArray("roles")) {
			JSONObject role = (JSONObject) o;
			ids.add(role.getString("userId"));
			if (role.containsKey("children")) {
				for (Object c : role.getJSONArray("children")) {
					ids.add((String) c);
				}
			}
		}
		return ids;
	}

	static JSONObject find(JSONArray list, String key, String value) {
		if (list != null) {
			for (Object o : list) {
				if (value != null && value.equals(((JSONObject) o).getString(key))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String p : s.split(",")) {
				if (!p.trim().isEmpty()) {
					out.add(p.trim());
				}
			}
		}
		return out;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String nextId(PlatformServer s, String prefix) {
		int n = state(s).getIntValue("nextId");
		state(s).put("nextId", n + 1);
		return prefix + n;
	}

	/** The children of a class, as members {userId, realName}. */
	static JSONArray classMembers(PlatformServer s, String classId) {
		JSONArray members = new JSONArray();
		for (Object o : s.state("core").getJSONArray("children")) {
			JSONObject child = (JSONObject) o;
			if (classId.equals(child.getString("classId"))) {
				members.add(member(child.getString("childId"), child.getString("name")));
			}
		}
		return members;
	}

	static JSONArray classTeachers(PlatformServer s, String classId) {
		JSONArray members = new JSONArray();
		for (ContactsHandlers.Person p : ContactsHandlers.teachers(s, java.util.Collections.singleton(classId))) {
			members.add(member(p.userId, p.name));
		}
		return members;
	}

	static JSONObject member(String userId, String realName) {
		JSONObject m = new JSONObject(true);
		m.put("userId", userId);
		m.put("realName", realName);
		return m;
	}

	/** Everyone a message goes to: named members, the children of its classes and the members of its groups. */
	static Set<String> recipients(PlatformServer s, JSONObject m) {
		Set<String> to = new LinkedHashSet<String>(m.getJSONArray("reciverIDs").toJavaList(String.class));
		for (Object c : m.getJSONArray("classIds")) {
			for (Object member : classMembers(s, (String) c)) {
				to.add(((JSONObject) member).getString("userId"));
			}
		}
		for (Object g : m.getJSONArray("groupIds")) {
			JSONObject group = find(state(s).getJSONArray("groups"), "pkId", (String) g);
			if (group != null) {
				to.addAll(group.getJSONArray("members").toJavaList(String.class));
			}
		}
		return to;
	}

	/** Paged list: messageType 0 = every kind; receiveType 0 = both ways, 1 = sent, 2 = received. */
	static Object list(PlatformServer s, Request req) {
		String me = req.param("userId", "");
		String kind = req.param("messageType", "0");
		String way = req.param("receiveType", "0");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : state(s).getJSONArray("messages")) {
			JSONObject m = (JSONObject) o;
			boolean sent = me.equals(m.getString("creater"));
			boolean received = !sent && recipients(s, m).contains(me);
			if ((sent && !"2".equals(way) || received && !"1".equals(way))
					&& ("0".equals(kind) || kind.equals(m.getString("funType")))) {
				Set<String> ids = roleIds(s, req.param("attachID", me));
				ids.add(me);
				JSONObject row = view(m, ids);
				row.put("isRead", sent || m.getJSONArray("readBy").contains(me) ? "1" : "0");
				rows.add(row);
			}
		}
		rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		int from = req.param("pageStr", "").isEmpty() ? 0 : Integer.parseInt(req.param("pageStr"));
		JSONObject r = new JSONObject(true);
		r.put("lists", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(from, rows.size()),
				Math.min(from + PAGE, rows.size())))));
		r.put("pageStr", String.valueOf(Math.min(from + PAGE, rows.size())));
		return PlatformServer.ok(r);
	}

	/** One message with praises and comments; reading it marks it read for everyone the user acts under. */
	static Object detail(PlatformServer s, Request req) {
		JSONObject m = find(state(s).getJSONArray("messages"), "messageId", req.param("messageID"));
		if (m == null) {
			return PlatformServer.fail("-1", "该信息已被删除");
		}
		Set<String> me = user(s, req) != null ? ids(user(s, req)) : roleIds(s, req.param("attachID", ""));
		for (String id : me) {
			if (!m.getJSONArray("readBy").contains(id)) {
				m.getJSONArray("readBy").add(id);
			}
		}
		return PlatformServer.ok(view(m, me));
	}

	/** A message as the lists and the detail give it: with its praises (for these ids), comments and attachments. */
	static JSONObject view(JSONObject m, Set<String> me) {
		JSONObject r = new JSONObject(true);
		for (String key : new String[] {"messageId", "funType", "creater", "createrName", "userHeader", "content",
				"createTime", "receiveGroup"}) {
			r.put(key, m.getString(key));
		}
		r.put("readType", me.contains(m.getString("creater")) ? "1" : "2");
		JSONArray praises = m.getJSONArray("praises");
		StringBuilder names = new StringBuilder();
		boolean praised = false;
		for (Object o : praises) {
			JSONObject p = (JSONObject) o;
			names.append(names.length() == 0 ? "" : "，").append(p.getString("name"));
			praised |= me.contains(p.getString("userId"));
		}
		r.put("praise", String.valueOf(praises.size()));
		r.put("praiseName", names.toString());
		r.put("isPraise", praised ? "1" : "0");
		r.put("isCommentPage", m.getBooleanValue("commentsClosed") ? "0" : "1");
		r.put("attachment", m.getJSONArray("attachment"));
		r.put("comments", m.getJSONArray("comments"));
		return r;
	}

	/** A praise counts once a user. */
	static Object praise(PlatformServer s, Request req) {
		JSONObject m = find(state(s).getJSONArray("messages"), "messageId", req.param("messageId"));
		if (m == null) {
			return PlatformServer.fail("-1", "该信息已被删除");
		}
		if (find(m.getJSONArray("praises"), "userId", req.param("userId")) == null) {
			JSONObject p = new JSONObject(true);
			p.put("userId", req.param("userId"));
			p.put("name", req.param("name"));
			m.getJSONArray("praises").add(p);
		}
		return PlatformServer.ok("");
	}

	/** A comment on the message, or (subId) a reply to a comment; -10110 when the message's comments are closed. */
	static Object comment(PlatformServer s, Request req) {
		JSONObject m = find(state(s).getJSONArray("messages"), "messageId", req.param("messageId"));
		if (m == null) {
			return PlatformServer.fail("-1", "该信息已被删除");
		}
		if (m.getBooleanValue("commentsClosed")) {
			return PlatformServer.fail("-10110", "当前信息已关闭评论");
		}
		JSONObject c = new JSONObject(true);
		c.put("commentId", nextId(s, "CM"));
		c.put("content", req.param("content"));
		c.put("createrID", req.param("userId"));
		c.put("createrName", req.param("createrName"));
		c.put("toUserId", req.param("toUserId", ""));
		c.put("toUserName", req.param("toUserName", ""));
		c.put("subId", req.param("subId", ""));
		m.getJSONArray("comments").add(c);
		return PlatformServer.ok("");
	}

	/** Deletes one's own messages (IDS) or, InfoType 8, one's own comment; someone else's stays. */
	static Object delete(PlatformServer s, Request req) {
		Set<String> me = user(s, req) != null ? ids(user(s, req)) : roleIds(s, req.param("UserId", ""));
		for (String id : split(req.param("IDS"))) {
			for (Object o : state(s).getJSONArray("messages")) {
				JSONObject m = (JSONObject) o;
				if ("8".equals(req.param("InfoType"))) {
					JSONObject c = find(m.getJSONArray("comments"), "commentId", id);
					if (c != null) {
						if (!me.contains(c.getString("createrID"))) {
							return PlatformServer.fail("-1", "只能删除自己的评论");
						}
						m.getJSONArray("comments").remove(c);
					}
				} else if (id.equals(m.getString("messageId"))) {
					if (!me.contains(m.getString("creater"))) {
						return PlatformServer.fail("-1", "只能删除自己发送的信息");
					}
					state(s).getJSONArray("messages").remove(m);
					break;
				}
			}
		}
		return PlatformServer.ok("");
	}

	/** Publishes a message: type 1 homework, 2 留言, 3 school SMS, 4 notice; fileType 0 text, 1 pictures, 2 voice. */
	static Object send(PlatformServer s, Map<String, String> p, Request req) {
		JSONObject m = new JSONObject(true);
		m.put("messageId", nextId(s, "M"));
		m.put("funType", p.get("type"));
		m.put("creater", p.get("userId"));
		m.put("createrName", p.get("userName"));
		m.put("userHeader", "");
		m.put("content", p.getOrDefault("content", ""));
		m.put("createTime", now());
		m.put("receiveGroup", p.getOrDefault("className", ""));
		m.put("classIds", new JSONArray(new ArrayList<Object>(split(p.get("classId")))));
		m.put("groupIds", new JSONArray(new ArrayList<Object>(split(p.get("groupId")))));
		m.put("reciverIDs", new JSONArray(new ArrayList<Object>(split(p.get("reciverIDs")))));
		m.put("schoolId", schoolOf(s, m));
		JSONArray attachment = new JSONArray();
		for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
			String id = nextId(s, "F");
			String name = req.fileNames.get(f.getKey());
			String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
			state(s).getJSONObject("files").put(id, java.util.Base64.getEncoder().encodeToString(f.getValue()));
			JSONObject a = new JSONObject(true);
			a.put("fileType", p.get("fileType"));
			// the name last, after a '/': the older screens name their cached copy from the last segment of the address
			a.put("filePath", "http://files.emp.example/messages/file?id=" + id + "/" + id + suffix);
			a.put("thumbPath", "");
			a.put("fileName", name);
			a.put("fileSize", String.valueOf(f.getValue().length));
			a.put("duration", p.getOrDefault("duration", ""));
			a.put("suffix", suffix);
			attachment.add(a);
		}
		m.put("attachment", attachment);
		m.put("comments", new JSONArray());
		m.put("praises", new JSONArray());
		m.put("readBy", new JSONArray());
		state(s).getJSONArray("messages").add(m);
		return PlatformServer.ok("");
	}

	/** The school of the first class the message goes to, else of the sender's first class. */
	static String schoolOf(PlatformServer s, JSONObject m) {
		List<String> classes = m.getJSONArray("classIds").toJavaList(String.class);
		if (classes.isEmpty()) {
			for (Object o : s.state("core").getJSONArray("users")) {
				for (Object r : ((JSONObject) o).getJSONArray("roles")) {
					JSONObject role = (JSONObject) r;
					if (role.getString("userId").equals(m.getString("creater")) && role.containsKey("classes")) {
						classes = role.getJSONArray("classes").toJavaList(String.class);
					}
				}
			}
			JSONObject child = find(s.state("core").getJSONArray("children"), "childId", m.getString("creater"));
			if (child != null) {
				classes = java.util.Collections.singletonList(child.getString("classId"));
			}
		}
		JSONObject c = classes.isEmpty() ? null : find(s.state("core").getJSONArray("classes"), "classId", classes.get(0));
		return c == null ? "" : c.getString("schoolId");
	}

	static Object file(PlatformServer s, Request req) {
		String data = state(s).getJSONObject("files").getString(req.param("id", "").split("/")[0]);
		return data == null ? null : java.util.Base64.getDecoder().decode(data);
	}

	/**
	 * The groups one may send to: a teacher's classes (resouceType 2, with their children) and the school's
	 * groups (resouceType 1); for school SMS (onlyTeachers) the school's groups alone; for a parent's 留言 (type 2,
	 * role 4) the child's classes with their teachers alone.
	 */
	static Object groups(PlatformServer s, Request req, boolean onlyTeachers) {
		String me = req.param("userId", "");
		boolean toTeachers = "2".equals(req.param("type")) && "4".equals(req.param("roleId"));
		JSONArray out = new JSONArray();
		Set<String> schools = new LinkedHashSet<String>();
		for (Object o : s.state("core").getJSONArray("users")) {
			for (Object r : ((JSONObject) o).getJSONArray("roles")) {
				JSONObject role = (JSONObject) r;
				if (me.equals(role.getString("userId")) && role.containsKey("classes")) {
					for (Object c : role.getJSONArray("classes")) {
						JSONObject cls = find(s.state("core").getJSONArray("classes"), "classId", (String) c);
						schools.add(cls.getString("schoolId"));
						if (!onlyTeachers) {
							JSONObject g = new JSONObject(true);
							g.put("pkId", cls.getString("classId"));
							g.put("name", cls.getString("className"));
							g.put("resouceType", "2");
							g.put("array", toTeachers ? classTeachers(s, cls.getString("classId")) : classMembers(s, cls.getString("classId")));
							out.add(g);
						}
					}
				}
			}
		}
		for (Object o : state(s).getJSONArray("groups")) {
			JSONObject group = (JSONObject) o;
			if (!toTeachers && schools.contains(group.getString("schoolId"))) {
				JSONObject g = new JSONObject(true);
				g.put("pkId", group.getString("pkId"));
				g.put("name", group.getString("name"));
				g.put("resouceType", "1");
				JSONArray members = new JSONArray();
				for (Object id : group.getJSONArray("members")) {
					JSONObject u = userById(s, (String) id);
					members.add(member((String) id, u == null ? (String) id : u.getString("name")));
				}
				g.put("array", members);
				out.add(g);
			}
		}
		return PlatformServer.ok(out);
	}

	static JSONObject userById(PlatformServer s, String userId) {
		for (Object o : s.state("core").getJSONArray("users")) {
			for (Object r : ((JSONObject) o).getJSONArray("roles")) {
				if (userId.equals(((JSONObject) r).getString("userId"))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	/** Messages of this kind sent in the school, counted per day from starttime to endtime. */
	static Object trend(PlatformServer s, Request req, String kind) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(day.parse(req.param("starttime")));
		Date end = day.parse(req.param("endtime"));
		JSONArray out = new JSONArray();
		while (!c.getTime().after(end)) {
			String d = day.format(c.getTime());
			int n = 0;
			for (JSONObject m : sentIn(s, req.param("schoolId"), kind)) {
				n += m.getString("createTime").startsWith(d) ? 1 : 0;
			}
			JSONObject e = new JSONObject(true);
			e.put("sendDate", d);
			e.put("sendNum", n);
			out.add(e);
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return PlatformServer.ok(out);
	}

	static List<JSONObject> sentIn(PlatformServer s, String schoolId, String kind) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : state(s).getJSONArray("messages")) {
			JSONObject m = (JSONObject) o;
			if (kind.equals(m.getString("funType")) && String.valueOf(schoolId).equals(m.getString("schoolId"))) {
				out.add(m);
			}
		}
		return out;
	}

	/** Per teacher: how many messages of this kind they sent in the school that day, and to which classes. */
	static Object trendList(PlatformServer s, Request req, String kind) {
		Map<String, JSONObject> byTeacher = new LinkedHashMap<String, JSONObject>();
		for (JSONObject m : sentIn(s, req.param("schoolId"), kind)) {
			if (m.getString("createTime").startsWith(req.param("sendTime", "-"))) {
				JSONObject row = byTeacher.get(m.getString("creater"));
				if (row == null) {
					row = new JSONObject(true);
					row.put("teacherID", m.getString("creater"));
					row.put("teacherName", m.getString("createrName"));
					row.put("headUrl", m.getString("userHeader"));
					row.put("sendNum", 0);
					row.put("gradeClassName", m.getString("receiveGroup"));
					byTeacher.put(m.getString("creater"), row);
				}
				row.put("sendNum", row.getIntValue("sendNum") + 1);
			}
		}
		JSONObject r = new JSONObject(true);
		boolean first = req.param("pageStr", "").isEmpty();
		r.put("lists", first ? new JSONArray(new ArrayList<Object>(byTeacher.values())) : new JSONArray());
		r.put("pageStr", "1");
		return PlatformServer.ok(r);
	}

	static JSONObject exam(PlatformServer s, String examId) {
		return find(state(s).getJSONArray("exams"), "examId", examId);
	}

	/** One child's scores in one exam; with numeric scores (scoreType 1) the class's highest, lowest and average total. */
	static JSONObject parentScores(PlatformServer s, String examId, String studentId) {
		JSONObject e = exam(s, examId);
		JSONObject mine = e == null ? null : e.getJSONObject("scores").getJSONObject(studentId);
		if (mine == null) {
			return PlatformServer.fail("-1", "暂无成绩");
		}
		JSONObject r = new JSONObject(true);
		r.put("examID", e.getString("examId"));
		r.put("examTitle", e.getString("examTitle"));
		r.put("examTime", e.getString("examDate"));
		r.put("scoreType", e.getString("scoreType"));
		r.put("creator", e.getString("creator"));
		r.put("isremark", "0");
		if ("1".equals(e.getString("scoreType"))) {
			double high = -1, low = Double.MAX_VALUE, sum = 0;
			for (String student : e.getJSONObject("scores").keySet()) {
				double total = total(e, student);
				high = Math.max(high, total);
				low = Math.min(low, total);
				sum += total;
			}
			JSONObject count = new JSONObject(true);
			count.put("highScore", number(high));
			count.put("lowScore", number(low));
			count.put("avgScore", number(sum / e.getJSONObject("scores").size()));
			r.put("scorecount", count);
		}
		JSONArray scores = new JSONArray();
		for (Object o : e.getJSONArray("courses")) {
			JSONObject course = (JSONObject) o;
			JSONObject sc = new JSONObject(true);
			sc.put("courseID", course.getString("courseID"));
			sc.put("courseName", course.getString("courseName"));
			sc.put("score", mine.getString(course.getString("courseID")));
			scores.add(sc);
		}
		r.put("scores", scores);
		return PlatformServer.ok(r);
	}

	static double total(JSONObject e, String student) {
		double t = 0;
		for (Object v : e.getJSONObject("scores").getJSONObject(student).values()) {
			t += Double.parseDouble(String.valueOf(v));
		}
		return t;
	}

	static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.1f", d);
	}

	/** The class's results: the courses, and a row a student with each course's score and the total. */
	static Object classScores(PlatformServer s, Request req) {
		JSONObject e = exam(s, req.param("examId", req.param("examID")));
		if (e == null) {
			return PlatformServer.fail("-1", "暂无成绩");
		}
		JSONArray rows = new JSONArray();
		for (String student : e.getJSONObject("scores").keySet()) {
			JSONObject row = new JSONObject(true);
			JSONObject child = find(s.state("core").getJSONArray("children"), "childId", student);
			row.put("userId", student);
			row.put("userName", child == null ? student : child.getString("name"));
			JSONArray scores = new JSONArray();
			for (Object o : e.getJSONArray("courses")) {
				scores.add(e.getJSONObject("scores").getJSONObject(student).getString(((JSONObject) o).getString("courseID")));
			}
			row.put("scores", scores);
			row.put("total", "1".equals(e.getString("scoreType")) ? number(total(e, student)) : "");
			rows.add(row);
		}
		JSONObject r = new JSONObject(true);
		r.put("scoreType", e.getString("scoreType"));
		r.put("courses", e.getJSONArray("courses"));
		r.put("scores", rows);
		return PlatformServer.ok(r);
	}

	/** A student's score in one course over the exams in the date range (all when it is empty), oldest first. */
	static Object curve(PlatformServer s, Request req) {
		String from = req.param("starttime", ""), to = req.param("endtime", "");
		List<JSONObject> points = new ArrayList<JSONObject>();
		for (Object o : state(s).getJSONArray("exams")) {
			JSONObject e = (JSONObject) o;
			JSONObject mine = null;
			for (String id : roleIds(s, req.param("userID", ""))) {
				mine = mine != null ? mine : e.getJSONObject("scores").getJSONObject(id);
			}
			String date = e.getString("examDate").substring(0, 10);
			if (mine != null && mine.containsKey(req.param("courseID")) && (from.isEmpty() || date.compareTo(from) >= 0)
					&& (to.isEmpty() || date.compareTo(to) <= 0)) {
				JSONObject p = new JSONObject(true);
				p.put("examDate", e.getString("examDate"));
				p.put("examTitle", e.getString("examTitle"));
				p.put("score", mine.getString(req.param("courseID")));
				points.add(p);
			}
		}
		points.sort((a, b) -> a.getString("examDate").compareTo(b.getString("examDate")));
		JSONObject r = new JSONObject(true);
		r.put("lists", new JSONArray(new ArrayList<Object>(points)));
		return PlatformServer.ok(r);
	}

	// ---- the older screens ----

	/** The ids a role acts under: its own and, for a parent's role, the children's. */
	static Set<String> roleIds(PlatformServer s, String userId) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(userId);
		for (Object o : s.state("core").getJSONArray("users")) {
			for (Object r : ((JSONObject) o).getJSONArray("roles")) {
				JSONObject role = (JSONObject) r;
				if (userId.equals(role.getString("userId")) && role.containsKey("children")) {
					ids.addAll(role.getJSONArray("children").toJavaList(String.class));
				}
			}
		}
		return ids;
	}

	/** The older screens' kinds (infoType) as message kinds: 1 homework, 2 notice, 3 留言, 4 school SMS, 5 comment. */
	static final String[] KIND_OF_INFO_TYPE = {"", "1", "4", "2", "3", "5"};

	/** The notice chat screen: one kind's messages the user sent or got, by day, one page (pageNum, pageSize). */
	static Object chat(PlatformServer s, Request req) {
		int infoType = Integer.parseInt(req.param("infoType", "0"));
		String kind = infoType > 0 && infoType < KIND_OF_INFO_TYPE.length ? KIND_OF_INFO_TYPE[infoType] : "";
		Set<String> me = roleIds(s, req.param("userId", ""));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : state(s).getJSONArray("messages")) {
			JSONObject m = (JSONObject) o;
			if (kind.equals(m.getString("funType")) && (me.contains(m.getString("creater"))
					|| !java.util.Collections.disjoint(me, recipients(s, m)))) {
				mine.add(m);
			}
		}
		mine.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		int size = Integer.parseInt(req.param("pageSize", "10"));
		int from = (Integer.parseInt(req.param("pageNum", "1")) - 1) * size;
		Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
		for (JSONObject m : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
			JSONObject a = m.getJSONArray("attachment").isEmpty() ? null : m.getJSONArray("attachment").getJSONObject(0);
			JSONObject d = new JSONObject(true);
			d.put("infoId", m.getString("messageId"));
			d.put("creatorName", m.getString("createrName"));
			d.put("content", m.getString("content"));
			d.put("creatorPhotoUrl", m.getString("userHeader"));
			d.put("fileType", a == null ? "0" : a.getString("fileType"));
			d.put("userId", m.getString("creater"));
			d.put("filePath", a == null ? "" : a.getString("filePath"));
			d.put("duration", a == null ? "" : a.getString("duration"));
			d.put("fileName", a == null ? "" : a.getString("fileName"));
			d.put("thumbPath", a == null ? "" : a.getString("thumbPath"));
			days.computeIfAbsent(m.getString("createTime").substring(0, 10), k -> new JSONArray()).add(0, d);
		}
		JSONArray result = new JSONArray();
		for (Map.Entry<String, JSONArray> day : days.entrySet()) {
			JSONObject e = new JSONObject(true);
			e.put("dateOfFormat", day.getKey());
			e.put("infoDetails", day.getValue());
			result.add(0, e);
		}
		return PlatformServer.ok(result);
	}

	/** A message from the notice chat screen (text, or one picture / voice file) to a class or to members. */
	static Object sendOlder(PlatformServer s, Request req, String kind, String classes) {
		JSONObject u = userById(s, req.param("userId", ""));
		if (u == null) {
			return PlatformServer.fail("-1", "用户不存在");
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("type", kind);
		m.put("userId", req.param("userId"));
		m.put("userName", req.param("userName", u.getString("name")));
		m.put("content", req.param("content", ""));
		m.put("classId", classes);
		m.put("reciverIDs", req.param("reciverIDs", ""));
		m.put("className", req.param("className", ""));
		m.put("fileType", req.param("fileType", "0"));
		m.put("duration", req.param("voiceDuration", ""));
		return send(s, m, req);
	}

	/** The .ashx pages answer "0" when the message is stored, else the reason. */
	static Object ashx(Object answer) {
		JSONObject a = (JSONObject) answer;
		return "200".equals(a.getString("code")) ? "0" : a.getString("msg");
	}

	/** The courses of a class (10100104101) as one row: 10100104200 holds "courseId:courseName" entries joined by ';'. */
	static Object courses(PlatformServer s, Map<String, String> call) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("10100104200", state(s).getJSONObject("courses").getString(call.getOrDefault("10100104101", "")));
		return AlbumHandlers.protocolAnswer(java.util.Collections.singletonList(row));
	}

	/** Daily comments (messages of kind 5): a parent's are the ones on the children, a teacher's the ones written. */
	static Object evaluations(PlatformServer s, Request req, boolean written) {
		Set<String> me = roleIds(s, req.param("pkId", ""));
		JSONArray result = new JSONArray();
		for (Object o : state(s).getJSONArray("messages")) {
			JSONObject m = (JSONObject) o;
			if ("5".equals(m.getString("funType")) && (written ? me.contains(m.getString("creater"))
					: !java.util.Collections.disjoint(me, recipients(s, m)))) {
				JSONObject e = new JSONObject(true);
				e.put("title", m.containsKey("title") ? m.getString("title") : "日常表现");
				e.put("createTime", m.getString("createTime"));
				e.put("creatorName", m.getString("createrName"));
				e.put("state", "1");
				e.put("content", m.getString("content"));
				result.add(e);
			}
		}
		int size = Integer.parseInt(req.param("pageSize", "10"));
		int from = (Integer.parseInt(req.param("pageNum", "1")) - 1) * size;
		return PlatformServer.ok(new JSONArray(new ArrayList<Object>(result.subList(Math.min(from, result.size()),
				Math.min(from + size, result.size())))));
	}

	/** A teacher's daily comment to the chosen members (reciverIds, comma separated). */
	static Object evaluate(PlatformServer s, Request req) {
		JSONObject u = userById(s, req.param("creater", ""));
		if (u == null) {
			return PlatformServer.fail("-1", "用户不存在");
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("type", "5");
		m.put("userId", req.param("creater"));
		m.put("userName", u.getString("name"));
		m.put("content", req.param("content", ""));
		m.put("reciverIDs", req.param("reciverIds", ""));
		m.put("fileType", "0");
		send(s, m, req);
		JSONArray all = state(s).getJSONArray("messages");
		all.getJSONObject(all.size() - 1).put("title", req.param("title"));
		return PlatformServer.ok("");
	}

	/** The exam list: a teacher's class's exams, or a parent's child's with its scores and the class's remarks. */
	static Object examList(PlatformServer s, Request req, boolean teacher) {
		Set<String> me = roleIds(s, req.param(teacher ? "teacherId" : "studentId", ""));
		JSONArray lists = new JSONArray();
		for (Object o : state(s).getJSONArray("exams")) {
			JSONObject e = (JSONObject) o;
			JSONObject row = new JSONObject(true);
			row.put("examID", e.getString("examId"));
			row.put("examTitle", e.getString("examTitle"));
			row.put("creator", e.getString("creator"));
			if (teacher && e.getString("classId").equals(req.param("classId"))) {
				row.put("examDate", e.getString("examDate"));
				lists.add(row);
			}
			for (String id : teacher ? java.util.Collections.<String>emptySet() : me) {
				if (e.getJSONObject("scores").containsKey(id)) {
					row.putAll(parentScores(s, e.getString("examId"), id).getJSONObject("result"));
					// with no remark yet, one empty remark (the list shows an empty remark line)
					row.put("remarks", e.containsKey("remarks") ? e.getJSONArray("remarks")
							: JSONArray.parseArray("[{\"content\":\"\",\"teacherName\":\"\"}]"));
					lists.add(row);
				}
			}
		}
		JSONObject r = new JSONObject(true);
		r.put("totalpage", "1");
		r.put("lists", "1".equals(req.param("pageNum", "1")) ? lists : new JSONArray());
		return PlatformServer.ok(r);
	}

	/** A teacher's remark on an exam, to the whole class (isAllSelect 1) or to the chosen students. */
	static Object remark(PlatformServer s, Request req) throws Exception {
		JSONObject e = exam(s, req.param("examID"));
		JSONObject u = userById(s, req.param("sendUserID", ""));
		if (e == null || u == null) {
			return PlatformServer.fail("-1", "发送失败");
		}
		if (!e.containsKey("remarks")) {
			e.put("remarks", new JSONArray());
		}
		JSONObject r = new JSONObject(true);
		r.put("content", java.net.URLDecoder.decode(req.param("content", ""), "UTF-8"));
		r.put("teacherName", u.getString("name"));
		r.put("users", "1".equals(req.param("isAllSelect")) ? "" : req.param("users", ""));
		e.getJSONArray("remarks").add(r);
		return PlatformServer.ok("");
	}
}
