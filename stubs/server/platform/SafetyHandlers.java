/*
 * Part of the platform server stand-in (see PlatformServer): safety, attendance, tracking and classroom tools.
 * The "safety" section of the state holds what the school's devices record: card check-ins (checkIns: a
 * student's six slots of a day, morning/afternoon/night in and out, each a time and a state 0 no card, 1 on time,
 * 2 late, 3 left early), the clips of the attendance cameras (videoClips), the students' positions (locations) and
 * the schools' places (schoolLocations), the week's menus of a class (meals), the education-cloud accounts
 * (eduCloud) and the classroom quizzes with each student's answers (quizzes). Days are counted back from today
 * (daysAgo). The classes and students come from the "core" section (through ContactsHandlers). Every count,
 * list, trend and page is computed from these; nothing is canned. The older screens ask through the SOAP service
 * (HST4PhoneV4.asmx, bizOperation): modules 10108 (attendance) and 10111 (menus) are answered here, any other
 * is handed on to the answer registered before.
 */
package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SafetyHandlers {
	private static final String[] SLOTS = {"aMTimeIn", "aMTimeOut", "pMTimeIn", "pMTimeOut", "nightTimeIn", "nightTimeOut"};
	private static final String[] PERIODS = {"A", "P", "N"};

	private SafetyHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("attendances/getClassAttendanceListV5", req -> live(s, req, () -> classCounts(s, req)));
		s.on("attendances/getDetailClassAttendanceV5", req -> live(s, req, () -> classDetail(s, req)));
		s.on("attendances/getDetailClassAttendanceV4", req -> classDetail(s, req));
		s.on("attendances/getMyAttendanceListV5", req -> live(s, req, () -> myRecords(s, req)));
		s.on("attendances/getVideoAttendanceListV5", req -> live(s, req, () -> clips(s, req)));
		s.on("attendances/getAttendanceVideoUrlV5", req -> live(s, req, () -> clipAddress(s, req)));
		PlatformServer.Handler students = s.handler("attendances/getStudentAttV5");
		if (students != null) {
			s.on("attendances/getStudentAttV5", req -> markClips(s, req, students.handle(req)));
		}
		s.on("atteStat/getAttendanceOfSchoolV6", req -> live(s, req, () -> schoolTrend(s, req)));
		s.on("atteStat/getClassAttendanceOfSchoolV6", req -> live(s, req, () -> classTrend(s, req)));
		s.on("StudentLocation/getStudentLocationV6", req -> live(s, req, () -> track(s, req)));
		s.on("treadstone-ifc/info/user_id_account_info", req -> eduCloudAccount(s, req));
		s.on("teaSpaceInter/hudong/yxtStuSpaceCeYanList", req -> quizzes(s, req));
		s.on("teaSpaceInter/hudong/yxtStuSpaceExerList", req -> exercises(s, req));
		PlatformServer.Handler soapBefore = s.handler("HST4PhoneV4.asmx");
		s.on("HST4PhoneV4.asmx", req -> soap(s, req, soapBefore));
	}

	interface Answer {
		Object get() throws Exception;
	}

	private static Object live(PlatformServer s, Request req, Answer answer) throws Exception {
		return CoreHandlers.session(s, req) == null ? PlatformServer.fail("218", "登录已失效，请重新登录") : answer.get();
	}

	private static JSONObject section(PlatformServer s) {
		return s.state("safety");
	}

	// ---- check-ins ----

	/** The day a record of the section stands for. */
	static LocalDate day(JSONObject record) {
		return LocalDate.now().minusDays(record.getIntValue("daysAgo"));
	}

	/** The student's check-in record of that day, or null when the card was not used. */
	private static JSONObject checkIn(PlatformServer s, String studentId, LocalDate date) {
		for (Object o : section(s).getJSONArray("checkIns")) {
			JSONObject r = (JSONObject) o;
			if (studentId.equals(r.getString("studentId")) && date.equals(day(r))) {
				return r;
			}
		}
		return null;
	}

	private static String state(JSONObject record, int slot) {
		String st = record == null ? "" : record.getJSONArray("states").getString(slot);
		return st == null || st.isEmpty() ? "0" : st;
	}

	private static String time(JSONObject record, int slot) {
		return record == null ? "" : record.getJSONArray("times").getString(slot);
	}

	/** type 1 every student, 2 late, 3 left early, 0 no card, in the period (1 morning, 2 afternoon, 3 night). */
	private static boolean matches(JSONObject record, String type, int period) {
		switch (type) {
		case "2":
			return "2".equals(state(record, period * 2));
		case "3":
			return "3".equals(state(record, period * 2 + 1));
		case "0":
			return "0".equals(state(record, period * 2));
		default:
			return true;
		}
	}

	private static JSONObject row(ContactsHandlers.Person student, LocalDate date, JSONObject record) {
		JSONObject o = new JSONObject(true);
		o.put("studentID", student.userId);
		o.put("name", student.name);
		o.put("headUrl", student.headUrl == null ? "" : student.headUrl);
		o.put("currDate", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
		o.put("attendanceDate", date.toString());
		for (int i = 0; i < SLOTS.length; i++) {
			o.put(SLOTS[i], time(record, i));
			o.put(SLOTS[i] + "State", state(record, i));
		}
		return o;
	}

	private static Object classCounts(PlatformServer s, Request req) {
		LocalDate date = LocalDate.parse(req.param("date", LocalDate.now().toString()));
		JSONArray rows = new JSONArray();
		for (String classId : ContactsHandlers.classesOf(s, req.param("teacherId", ""))) {
			List<ContactsHandlers.Person> students = students(s, classId);
			JSONObject o = new JSONObject(true);
			o.put("classID", classId);
			o.put("className", className(s, classId));
			o.put("studentNum", String.valueOf(students.size()));
			o.put("date", date.toString());
			for (int p = 0; p < PERIODS.length; p++) {
				int late = 0, leave = 0, noCard = 0;
				for (ContactsHandlers.Person student : students) {
					JSONObject r = checkIn(s, student.userId, date);
					late += matches(r, "2", p) ? 1 : 0;
					leave += matches(r, "3", p) ? 1 : 0;
					noCard += matches(r, "0", p) ? 1 : 0;
				}
				o.put(PERIODS[p] + "Late", String.valueOf(late));
				o.put(PERIODS[p] + "Leave", String.valueOf(leave));
				o.put(PERIODS[p] + "NoPCard", String.valueOf(noCard));
			}
			rows.add(o);
		}
		return PlatformServer.ok(page(rows, req, "pageNum", "pageSize"));
	}

	private static Object classDetail(PlatformServer s, Request req) {
		LocalDate date = LocalDate.parse(req.param("currTime"));
		int period = Integer.parseInt(req.param("timeType", "1")) - 1;
		JSONArray rows = new JSONArray();
		for (ContactsHandlers.Person student : students(s, req.param("classId", ""))) {
			JSONObject r = checkIn(s, student.userId, date);
			if (matches(r, req.param("type", "1"), period)) {
				rows.add(row(student, date, r));
			}
		}
		return PlatformServer.ok(page(rows, req, "pageNum", "pageSize"));
	}

	/** A student's days with a card record, the latest first. */
	private static Object myRecords(PlatformServer s, Request req) {
		ContactsHandlers.Person student = student(s, req.param("usersId", ""));
		if (student == null) {
			return PlatformServer.ok(new JSONArray());
		}
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (Object o : section(s).getJSONArray("checkIns")) {
			if (student.userId.equals(((JSONObject) o).getString("studentId"))) {
				records.add((JSONObject) o);
			}
		}
		records.sort((a, b) -> day(b).compareTo(day(a)));
		JSONArray rows = new JSONArray();
		for (JSONObject r : records) {
			rows.add(row(student, day(r), r));
		}
		return PlatformServer.ok(page(rows, req, "pageNum", "pageSize"));
	}

	// ---- attendance cameras ----

	private static Object clips(PlatformServer s, Request req) {
		ContactsHandlers.Person student = student(s, req.param("UserID", ""));
		JSONArray rows = new JSONArray();
		JSONArray all = section(s).getJSONArray("videoClips");
		for (int i = 0; student != null && i < all.size(); i++) {
			JSONObject clip = all.getJSONObject(i);
			if (student.userId.equals(clip.getString("studentId")) && day(clip).toString().equals(req.param("SearchTime"))) {
				JSONObject o = new JSONObject(true);
				o.put("type", clip.getString("type"));
				o.put("pkId", "VA" + (i + 1));
				o.put("schoolId", schoolOf(s, student.userId));
				o.put("videoAttdevId", clip.getString("camera"));
				o.put("userId", student.userId);
				o.put("realName", student.name);
				o.put("punchCardType", clip.getString("punch"));
				o.put("loginTime", day(clip) + " " + clip.getString("time"));
				o.put("loginName", student.account == null ? "" : student.account);
				rows.add(o);
			}
		}
		return PlatformServer.ok(page(rows, req, "PageNum", "PageSize"));
	}

	/** The video of a camera at a time ("yyyy-MM-dd+HH:mm:ss"): where and how to play it. */
	private static Object clipAddress(PlatformServer s, Request req) {
		String when = req.param("reqTime", "").replace('+', ' ');
		JSONArray result = new JSONArray();
		for (Object o : section(s).getJSONArray("videoClips")) {
			JSONObject clip = (JSONObject) o;
			if (clip.getString("camera").equals(req.param("cameraId")) && when.equals(day(clip) + " " + clip.getString("time"))) {
				JSONObject a = new JSONObject(true);
				a.put("videoUrl", clip.getString("videoUrl"));
				a.put("playType", clip.containsKey("playType") ? clip.getString("playType") : "0");
				for (String k : new String[] {"androidPackageName", "androidStartActivity", "androidDownloadUrl"}) {
					a.put(k, clip.containsKey(k) ? clip.getString(k) : "");
				}
				result.add(a);
			}
		}
		return PlatformServer.ok(result);
	}

	/** The address book's students of a class for video attendance, marked too when a camera holds a clip of them. */
	private static Object markClips(PlatformServer s, Request req, Object answer) {
		if (answer instanceof JSONObject && ((JSONObject) answer).get("result") instanceof JSONArray) {
			for (Object o : ((JSONObject) answer).getJSONArray("result")) {
				JSONObject student = (JSONObject) o;
				for (Object c : section(s).getJSONArray("videoClips")) {
					JSONObject clip = (JSONObject) c;
					if (clip.getString("studentId").equals(student.getString("userId"))
							&& day(clip).toString().equals(req.param("startTime"))) {
						student.put("isExistAttVideo", "1");
					}
				}
			}
		}
		return answer;
	}

	// ---- trends ----

	/** One chart: the expected, late, left-early and no-card lines of the students over the days. */
	private static JSONObject chart(PlatformServer s, List<ContactsHandlers.Person> students, List<LocalDate> days, int period) {
		String[][] lines = {{"planLine", "应到", "1"}, {"lateLine", "迟到", "2"}, {"leaveLine", "早退", "3"},
				{"noAttendanceLine", "未打卡", "0"}};
		JSONObject chart = new JSONObject(true);
		for (String[] line : lines) {
			JSONArray points = new JSONArray();
			for (LocalDate d : days) {
				int y = 0;
				for (ContactsHandlers.Person student : students) {
					y += matches(checkIn(s, student.userId, d), line[2], period) ? 1 : 0;
				}
				JSONObject point = new JSONObject(true);
				point.put("x", d.format(DateTimeFormatter.ofPattern("MM-dd")));
				point.put("y", y);
				points.add(point);
			}
			JSONObject l = new JSONObject(true);
			l.put("title", line[1]);
			l.put("points", points);
			chart.put(line[0], l);
		}
		return chart;
	}

	private static List<LocalDate> days(Request req) {
		List<LocalDate> days = new ArrayList<LocalDate>();
		LocalDate to = LocalDate.parse(req.param("endtime"));
		for (LocalDate d = LocalDate.parse(req.param("starttime")); !d.isAfter(to) && days.size() < 62; d = d.plusDays(1)) {
			days.add(d);
		}
		return days;
	}

	private static Object schoolTrend(PlatformServer s, Request req) {
		List<ContactsHandlers.Person> students = new ArrayList<ContactsHandlers.Person>();
		for (String classId : schoolClasses(s, req.param("schoolId", ""))) {
			students.addAll(students(s, classId));
		}
		JSONObject result = new JSONObject(true);
		for (int p = 0; p < 3; p++) {
			result.put(new String[] {"amList", "pmList", "ntList"}[p], PlatformServer.array(chart(s, students, days(req), p)));
		}
		return PlatformServer.ok(result);
	}

	/** A chart a class of the school; only the chosen classes (classIds), or the chosen grade's (gradeIds). */
	private static Object classTrend(PlatformServer s, Request req) {
		Set<String> chosen = new LinkedHashSet<String>();
		for (String id : req.param("classIds", "").split(",")) {
			if (!id.trim().isEmpty()) {
				chosen.add(id.trim());
			}
		}
		String grades = req.param("gradeIds", "");
		JSONObject lists = new JSONObject(true);
		for (int p = 0; p < 3; p++) {
			JSONArray charts = new JSONArray();
			for (String classId : schoolClasses(s, req.param("schoolId", ""))) {
				JSONObject c = find(core(s).getJSONArray("classes"), "classId", classId);
				if (chosen.isEmpty() ? grades.isEmpty() || grades.contains(c.getString("gradeId")) : chosen.contains(classId)) {
					JSONObject chart = chart(s, students(s, classId), days(req), p);
					chart.put("title", c.getString("className"));
					charts.add(chart);
				}
			}
			lists.put(new String[] {"amList", "pmList", "ntList"}[p], charts);
		}
		JSONObject result = new JSONObject(true);
		result.put("lists", lists);
		return PlatformServer.ok(result);
	}

	// ---- tracks ----

	private static Object track(PlatformServer s, Request req) {
		JSONObject result = new JSONObject(true);
		result.put("state", "0");
		result.put("desc", "");
		String schoolId = req.param("schoolId", "");
		JSONObject place = section(s).getJSONObject("schoolLocations").getJSONObject(schoolId);
		if (place != null) {
			JSONObject school = (JSONObject) place.clone();
			JSONObject named = find(core(s).getJSONArray("schools"), "schoolId", schoolId);
			school.put("Name", named == null ? "" : named.getString("schoolName"));
			result.put("schoolLocationMap", school);
		}
		JSONArray points = new JSONArray();
		for (Object o : section(s).getJSONArray("locations")) {
			JSONObject at = (JSONObject) o;
			if (at.getString("studentId").equals(req.param("studentId")) && day(at).toString().equals(req.param("time"))) {
				JSONObject p = new JSONObject(true);
				p.put("lng", at.getString("lng"));
				p.put("lat", at.getString("lat"));
				p.put("type", at.getString("type"));
				p.put("dateTime", day(at) + " " + at.getString("time"));
				p.put("subLocation", at.getString("subLocation"));
				points.add(p);
			}
		}
		points.sort((a, b) -> ((JSONObject) a).getString("dateTime").compareTo(((JSONObject) b).getString("dateTime")));
		result.put("studentLocationListMap", points);
		return PlatformServer.ok(result);
	}

	// ---- classroom quizzes (education cloud) ----

	private static Object eduCloudAccount(PlatformServer s, Request req) {
		JSONObject account = section(s).getJSONObject("eduCloud").getJSONObject(req.param("yxtUserId", ""));
		JSONObject answer = new JSONObject(true);
		answer.put("status", account == null ? "1" : "0");
		answer.put("extraInfo", account == null ? new JSONObject() : account);
		return answer;
	}

	private static Object quizzes(PlatformServer s, Request req) {
		JSONArray rows = new JSONArray();
		for (Object o : section(s).getJSONArray("quizzes")) {
			JSONObject quiz = (JSONObject) o;
			if (quiz.getJSONObject("answers").containsKey(req.param("studentId"))) {
				JSONObject r = new JSONObject(true);
				r.put("ceYanId", quiz.getString("ceYanId"));
				r.put("ceYanName", quiz.getString("ceYanName"));
				r.put("ceYanTime", day(quiz) + " " + quiz.getString("time"));
				r.put("exerSum", String.valueOf(quiz.getJSONArray("exercises").size()));
				rows.add(r);
			}
		}
		return PlatformServer.ok(page(rows, req, null, "pageSize"));
	}

	/** The quiz's exercises from startIndex on, each with the student's answer and how the class answered. */
	private static Object exercises(PlatformServer s, Request req) {
		JSONObject quiz = find(section(s).getJSONArray("quizzes"), "ceYanId", req.param("ceYanId", ""));
		if (quiz == null) {
			return PlatformServer.ok(new JSONArray());
		}
		JSONObject answers = quiz.getJSONObject("answers");
		JSONArray all = quiz.getJSONArray("exercises");
		JSONArray exerList = new JSONArray();
		for (int i = 0; i < all.size(); i++) {
			JSONObject e = (JSONObject) all.getJSONObject(i).clone();
			e.put("exerSql", String.valueOf(i + 1));
			String mine = answers.getJSONArray(req.param("studentId", "")) == null ? ""
					: answers.getJSONArray(req.param("studentId")).getString(i);
			e.put("submitAnswer", mine);
			int right = 0;
			Map<String, Integer> chosen = new LinkedHashMap<String, Integer>();
			for (Object opt : e.getJSONArray("optionList")) {
				chosen.put(((JSONObject) opt).getString("optionName"), 0);
			}
			for (String student : answers.keySet()) {
				String a = answers.getJSONArray(student).getString(i);
				right += a.equalsIgnoreCase(e.getString("exerAnswer")) ? 1 : 0;
				for (char c : a.toCharArray()) {
					chosen.computeIfPresent(String.valueOf(c), (k, n) -> n + 1);
				}
			}
			JSONArray selectList = new JSONArray();
			for (Map.Entry<String, Integer> c : chosen.entrySet()) {
				JSONObject sel = new JSONObject(true);
				sel.put("option", c.getKey());
				sel.put("selectNo", String.valueOf(c.getValue()));
				selectList.add(sel);
			}
			e.put("selectList", selectList);
			e.put("submitNo", String.valueOf(answers.size()));
			e.put("studentNo", String.valueOf(answers.size()));
			e.put("rightNo", String.valueOf(right));
			e.put("wrongNo", String.valueOf(answers.size() - right));
			exerList.add(e);
		}
		JSONObject r = new JSONObject(true);
		r.put("ceYanId", quiz.getString("ceYanId"));
		r.put("exerList", page(exerList, req, null, "pageSize"));
		return PlatformServer.ok(PlatformServer.array(r));
	}

	// ---- the older SOAP service: attendance (10108) and menus (10111) ----

	private static Object soap(PlatformServer s, Request req, PlatformServer.Handler before) throws Exception {
		String body = req.text();
		Matcher m = Pattern.compile("<requestXML>(.*?)</requestXML>", Pattern.DOTALL).matcher(body);
		if (!m.find()) {
			return before == null ? null : before.handle(req);
		}
		String xml = m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
		String opt = tag(xml, "OptId");
		Map<String, String> params = new LinkedHashMap<String, String>();
		Matcher p = Pattern.compile("<ParamId>(.*?)</ParamId><ParamValue>(.*?)</ParamValue>", Pattern.DOTALL).matcher(xml);
		while (p.find()) {
			params.put(p.group(1), p.group(2));
		}
		List<Map<String, String>> rows;
		if ("10108104".equals(opt) || "10108105".equals(opt)) {
			rows = olderAttendance(s, opt, params);
			Map<String, String> echo = new LinkedHashMap<String, String>(params);
			rows.add(0, echo);
		} else if ("10111101".equals(opt)) {
			rows = menu(s, params);
		} else {
			return before == null ? null : before.handle(req);
		}
		StringBuilder out = new StringBuilder("<root><Head><ResultCode>0000</ResultCode><ResultMsg>成功</ResultMsg></Head>");
		for (Map<String, String> row : rows) {
			out.append("<ParamObject>");
			for (Map.Entry<String, String> e : row.entrySet()) {
				out.append("<Param><ParamId>").append(e.getKey()).append("</ParamId><ParamValue>").append(escape(e.getValue()))
						.append("</ParamValue></Param>");
			}
			out.append("</ParamObject>");
		}
		out.append("</root>");
		return new PlatformServer.Xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><bizOperationResponse xmlns=\"http://edu.mobi.portal\">"
				+ "<bizOperationResult>" + escape(out.toString()) + "</bizOperationResult></bizOperationResponse></soap:Body>"
				+ "</soap:Envelope>");
	}

	/** A parent's child (10108104, the student's code) or a teacher's class (10108105): the days, latest first. */
	private static List<Map<String, String>> olderAttendance(PlatformServer s, String opt, Map<String, String> params) {
		List<ContactsHandlers.Person> students = "10108104".equals(opt)
				? Collections.singletonList(student(s, params.getOrDefault("10100000111", "")))
				: students(s, params.getOrDefault("10108105101", ""));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (Object o : section(s).getJSONArray("checkIns")) {
			for (ContactsHandlers.Person student : students) {
				if (student != null && student.userId.equals(((JSONObject) o).getString("studentId"))) {
					records.add((JSONObject) o);
				}
			}
		}
		records.sort((a, b) -> day(b).compareTo(day(a)));
		for (JSONObject r : records) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("10108104201", student(s, r.getString("studentId")).name);
			for (int i = 0; i < SLOTS.length; i++) {
				row.put(String.valueOf(10108104202L + 2 * i), state(r, i));
				row.put(String.valueOf(10108104203L + 2 * i), time(r, i));
			}
			row.put("10108104214", day(r).toString());
			rows.add(row);
		}
		int size = Integer.parseInt(params.getOrDefault("10100000114", "20"));
		int from = Math.min(rows.size(), (Integer.parseInt(params.getOrDefault("10100000113", "1")) - 1) * size);
		return new ArrayList<Map<String, String>>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** The menu of the child's or the class's class on a weekday (1 Monday .. 7 Sunday): the four meals. */
	private static List<Map<String, String>> menu(PlatformServer s, Map<String, String> params) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String classId : ContactsHandlers.classesOf(s, params.getOrDefault("10100000111", ""))) {
			JSONObject week = section(s).getJSONObject("meals").getJSONObject(classId);
			JSONArray meals = week == null ? null : week.getJSONArray(params.getOrDefault("10111101102", ""));
			for (int i = 0; meals != null && i < meals.size(); i++) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("10111101200", String.valueOf(i + 1));
				row.put("10111101201", meals.getString(i));
				rows.add(row);
			}
		}
		return rows;
	}

	// ---- helpers ----

	private static List<ContactsHandlers.Person> students(PlatformServer s, String classId) {
		return ContactsHandlers.students(s, Collections.singleton(classId));
	}

	/** The child with this id, with its name and account, or null. */
	private static ContactsHandlers.Person student(PlatformServer s, String childId) {
		for (ContactsHandlers.Person p : ContactsHandlers.students(s, ContactsHandlers.classesOf(s, childId))) {
			if (p.userId.equals(childId)) {
				return p;
			}
		}
		return null;
	}

	private static List<String> schoolClasses(PlatformServer s, String schoolId) {
		List<String> out = new ArrayList<String>();
		for (Object o : core(s).getJSONArray("classes")) {
			if (schoolId.equals(((JSONObject) o).getString("schoolId"))) {
				out.add(((JSONObject) o).getString("classId"));
			}
		}
		return out;
	}

	private static String schoolOf(PlatformServer s, String childId) {
		for (String classId : ContactsHandlers.classesOf(s, childId)) {
			return find(core(s).getJSONArray("classes"), "classId", classId).getString("schoolId");
		}
		return "";
	}

	private static String className(PlatformServer s, String classId) {
		JSONObject c = find(core(s).getJSONArray("classes"), "classId", classId);
		return c == null ? "" : c.getString("className");
	}

	/** A page of the rows: by page number (from 1), or without one from the 1-based startIndex. */
	private static JSONArray page(JSONArray rows, Request req, String numKey, String sizeKey) {
		int size = Integer.parseInt(req.param(sizeKey, String.valueOf(Math.max(1, rows.size()))));
		int from = numKey == null ? Integer.parseInt(req.param("startIndex", "1")) - 1
				: (Integer.parseInt(req.param(numKey, "1")) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, from); i < rows.size() && i < from + size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	private static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JSONObject core(PlatformServer s) {
		return s.state("core");
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; list != null && i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
