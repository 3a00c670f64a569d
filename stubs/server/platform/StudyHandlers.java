/*
 * Part of the platform server stand-in (see PlatformServer): the study part's servers, which can't be had —
 * the study-method articles, the daily-practice courseware server (file lists as XML, the test files), the
 * grade and textbook versions, the courseware resource service (grade/course/version tree, catalogue,
 * resources, praise and counts), the smart-study courses, knowledge points, videos and exercises, the
 * teachers' recommendations and the homework progress. Data comes from the seed's "study" section; what the
 * app sends (praise, counts, mastery, exercises, reports, homework status) is kept and shows in later answers.
 */
package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StudyHandlers {

	private StudyHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("public/studyMethodV5", req -> articles(s, req));
		s.on("GetFileList.ashx", req -> fileList(s, req));
		// the test files, fetched as DefineUtil.downFilePath + FileName
		for (Object f : seed().getJSONArray("practiceFiles")) {
			String name = ((JSONObject) f).getString("FileName");
			s.on("kejian/" + name, req -> practiceFile(s, name));
		}
		s.on("ecp/apk/gcv", req -> resultStatus(state(s).getJSONObject("courseware").getJSONArray("grades")));
		s.on("ecp/apk/courselist", req -> catalogue(s, req));
		s.on("ecp/resources_share", req -> resources(s, req));
		s.on("ecp/resource_file", req -> resourceFile(s, req));
		// praises are shared with the video part: a resource this part doesn't hold is handed on to it
		s.on("ecp/addPraise", req -> resource(s, json(req).getString("ResourceId")) == null ? null : praise(s, req));
		s.on("ecp/update_statistical", req -> countUse(s, req));
		s.on("teaSpaceInter/guid/getClassResInfo", req -> recommendations(s, req));
		s.on("HomeWork.ashx", req -> homework(s, req));
		s.on("public/appModelConfigV1", req -> smartAds(s, req));
		s.on("myResource/getCourseOfGradeIDV5", req -> courses(s, req));
		s.on("KnlgPoint/getKnlgPointListV5", req -> knowledgePoints(s, req));
		s.on("KnlgPoint/changeGraspStateV5", req -> mastery(s, req));
		s.on("ecp/getKnowledgeInfo", req -> videos(s, req));
		s.on("myResource/getPracticeTopicListV5", req -> exercises(s, req));
		s.on("myResource/getPracticeTopicInfoV5", req -> exercise(s, req));
		s.on("myResource/delMyResourceDetailV5", req -> deleteExercise(s, req));
		s.on("myResource/savePracticeTopicV5", req -> publishExercise(s, req));
		s.on("study/file", req -> smart(s).getJSONObject("files").getBytes(req.param("name")));
		// reports are shared with other parts: the exercises' have foriginType 4, the rest is handed on
		s.on("reportCheckV4/addReportCheckV5", req -> "4".equals(req.param("foriginType")) ? report(s, req) : null);
	}

	private static JSONObject state(PlatformServer s) {
		return s.state("study");
	}

	/** The study section as the seed file has it (the server registers routes before it loads its state). */
	private static JSONObject seed() {
		try (InputStream in = StudyHandlers.class.getResourceAsStream("/seed.json")) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("study");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static JSONObject json(Request req) {
		String v = req.param("JsonInfo");
		return v == null || v.isEmpty() ? new JSONObject() : JSON.parseObject(v);
	}

	private static JSONObject resultStatus(Object result) {
		JSONObject o = new JSONObject(true);
		o.put("Status", "0");
		o.put("Result", result);
		return o;
	}

	// ---- study-method articles: sortType 1 教育方法, 2 学习方法, 3 安全资讯, 4 育儿经验 ----

	private static Object articles(PlatformServer s, Request req) {
		String sortType = req.param("sortType", "1");
		int pageNum = Integer.parseInt(req.param("pageNum", "1"));
		int pageSize = Integer.parseInt(req.param("pageSize", "8"));
		JSONArray all = new JSONArray();
		for (Object o : state(s).getJSONArray("articles")) {
			if (sortType.equals(((JSONObject) o).getString("sortType"))) {
				all.add(o);
			}
		}
		int pages = (all.size() + pageSize - 1) / pageSize;
		JSONObject result = new JSONObject(true);
		result.put("totalpage", String.valueOf(pages));
		int from = (pageNum - 1) * pageSize;
		if (from >= all.size()) {
			// past the last page: the app reads "lists" as text and stops at "null"
			result.put("lists", "null");
		} else {
			result.put("lists", new JSONArray(all.subList(from, Math.min(all.size(), from + pageSize))));
		}
		return PlatformServer.ok(result);
	}

	// ---- daily practice: file lists, test files ----

	/** The files of each &lt;CourseWare&gt; (grade, subject, version) the app asks for. */
	private static Object fileList(PlatformServer s, Request req) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Files>");
		Matcher m = Pattern.compile("<CourseWare><Grade>(.*?)</Grade><Subject>(.*?)</Subject><Version>(.*?)</Version></CourseWare>")
				.matcher(req.text());
		while (m.find()) {
			for (Object o : state(s).getJSONArray("practiceFiles")) {
				JSONObject f = (JSONObject) o;
				if (f.getString("Grade").equals(m.group(1)) && f.getString("Subject").equals(m.group(2))
						&& f.getString("Version").equals(m.group(3))) {
					x.append("<File>");
					for (String k : new String[] { "FileId", "FileName", "Title", "PublishDate", "Subject", "Grade", "Version",
							"VersionName", "ColumnIdx" }) {
						x.append('<').append(k).append('>').append(f.getString(k).replace("TODAY", today())).append("</")
								.append(k).append('>');
					}
					x.append("<FileSize>").append(f.getString("content").getBytes(StandardCharsets.UTF_8).length)
							.append("</FileSize></File>");
				}
			}
		}
		return new PlatformServer.Xml(x.append("</Files>").toString());
	}

	private static Object practiceFile(PlatformServer s, String name) {
		for (Object o : state(s).getJSONArray("practiceFiles")) {
			if (name.equals(((JSONObject) o).getString("FileName"))) {
				return ((JSONObject) o).getString("content").getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	// ---- courseware resources (来预习) ----

	private static Object catalogue(PlatformServer s, Request req) {
		JSONObject q = json(req);
		for (Object o : state(s).getJSONObject("courseware").getJSONArray("trees")) {
			JSONObject t = (JSONObject) o;
			if (t.getString("gradeId").equals(q.getString("GradeId")) && t.getString("courseId").equals(q.getString("CoursesId"))
					&& t.getString("versionId").equals(q.getString("VersionId"))) {
				return resultStatus(t.getJSONArray("Result"));
			}
		}
		return resultStatus(new JSONArray());
	}

	private static JSONObject resource(PlatformServer s, String id) {
		for (Object o : state(s).getJSONObject("courseware").getJSONArray("resources")) {
			if (((JSONObject) o).getString("ResourceId").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The resources of one catalogue node, a page at a time (Limit, Page_num), as a JSON array. */
	private static Object resources(PlatformServer s, Request req) {
		JSONObject q = json(req);
		int limit = q.getIntValue("Limit");
		int page = q.getIntValue("Page_num");
		JSONArray all = new JSONArray();
		for (Object o : state(s).getJSONObject("courseware").getJSONArray("resources")) {
			JSONObject r = (JSONObject) o;
			if (r.getString("CourseListId").equals(q.getString("CourseListId"))) {
				JSONObject row = new JSONObject(true);
				for (String k : new String[] { "ResourceId", "ResourceName", "ExtensionName", "ResourceSize", "Browse_count",
						"Download_count", "Praise_count" }) {
					row.put(k, r.getString(k));
				}
				row.put("ResourceUrl", "http://res.courseware.example/ecp/resource_file?ResourceId=" + r.getString("ResourceId"));
				all.add(row);
			}
		}
		int from = Math.max(0, (page - 1) * limit);
		return from >= all.size() ? new JSONArray() : new JSONArray(all.subList(from, Math.min(all.size(), from + limit)));
	}

	private static Object resourceFile(PlatformServer s, Request req) {
		JSONObject r = resource(s, req.param("ResourceId"));
		return r == null ? null : r.getString("content").getBytes(StandardCharsets.UTF_8);
	}

	private static void add(JSONObject r, String key) {
		r.put(key, String.valueOf(Integer.parseInt(r.getString(key)) + 1));
	}

	private static Object praise(PlatformServer s, Request req) {
		JSONObject r = resource(s, json(req).getString("ResourceId"));
		if (r != null) {
			add(r, "Praise_count");
		}
		return resultStatus("");
	}

	/** OperateType 1 is a view, 2 a download. */
	private static Object countUse(PlatformServer s, Request req) {
		JSONObject q = json(req);
		JSONObject r = resource(s, q.getString("ResourceId"));
		if (r != null) {
			add(r, "2".equals(q.getString("OperateType")) ? "Download_count" : "Browse_count");
		}
		return resultStatus("");
	}

	// ---- teachers' recommendations (class circle) ----

	/** The recommendations and study guides sent to the class, newest first, a page (startIndex from 1) at a time. */
	private static Object recommendations(PlatformServer s, Request req) {
		String classId = req.param("classId", "");
		int page = Integer.parseInt(req.param("startIndex", "1"));
		int size = Integer.parseInt(req.param("pageSize", "10"));
		JSONArray mine = new JSONArray();
		for (Object o : state(s).getJSONArray("recommendations")) {
			if (classId.equals(((JSONObject) o).getString("classId"))) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> ((JSONObject) b).getString("sendTime").compareTo(((JSONObject) a).getString("sendTime")));
		int from = (page - 1) * size;
		return PlatformServer.ok(from >= mine.size() ? new JSONArray() : new JSONArray(mine.subList(from, Math.min(mine.size(), from + size))));
	}

	// ---- smart study: courses, knowledge points and their mastery, videos, exercises ----

	private static JSONObject smart(PlatformServer s) {
		JSONObject o = state(s).getJSONObject("smartStudy");
		if (!o.containsKey("files")) {
			o.put("files", new JSONObject());
		}
		return o;
	}

	private static Object smartAds(PlatformServer s, Request req) {
		JSONArray lists = new JSONArray();
		for (Object o : smart(s).getJSONArray("ads")) {
			if (((JSONObject) o).getString("appCode").equals(req.param("appCode"))) {
				lists.add(o);
			}
		}
		if (lists.isEmpty()) {
			return null; // another part's app code
		}
		JSONObject result = new JSONObject(true);
		result.put("lists", lists);
		return PlatformServer.ok(result);
	}

	private static Object courses(PlatformServer s, Request req) {
		JSONArray list = smart(s).getJSONObject("courses").getJSONArray(req.param("gradeId", ""));
		return PlatformServer.ok(list == null ? new JSONArray() : list);
	}

	/** The points under pid ("" for the top level) of a course and grade, with the user's mastery as progress. */
	private static Object knowledgePoints(PlatformServer s, Request req) {
		JSONArray list = new JSONArray();
		JSONObject mastery = smart(s).getJSONObject("mastery");
		for (Object o : smart(s).getJSONArray("knowledgePoints")) {
			JSONObject k = (JSONObject) o;
			if (k.getString("course").equals(req.param("course")) && k.getString("grade").equals(req.param("grade"))
					&& k.getString("pid").equals(req.param("pid", ""))) {
				JSONObject row = new JSONObject(true);
				row.putAll(k);
				String state = mastery.getString(req.param("userId", "") + "/" + k.getString("id"));
				row.put("progress", state == null ? "0" : state);
				list.add(row);
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("endIndex", String.valueOf(list.size()));
		result.put("list", "".equals(req.param("startIndex", "")) || "0".equals(req.param("startIndex")) ? list : new JSONArray());
		return PlatformServer.ok(result);
	}

	/** state 1: studying, 2: mastered. */
	private static Object mastery(PlatformServer s, Request req) {
		smart(s).getJSONObject("mastery").put(req.param("userId", "") + "/" + req.param("knlgId"), req.param("state"));
		return PlatformServer.ok("");
	}

	/** resType "" the explaining videos, "9" the micro-lessons; limit and pageNum page them. */
	private static Object videos(PlatformServer s, Request req) {
		JSONObject q = json(req);
		JSONArray all = new JSONArray();
		for (Object o : smart(s).getJSONArray("videos")) {
			JSONObject v = (JSONObject) o;
			if (v.getString("KnowledgeId").equals(q.getString("KnowledgeId")) && v.getString("resType").equals(q.getString("resType"))) {
				all.add(v);
			}
		}
		int limit = q.getIntValue("limit"), page = Math.max(1, q.getIntValue("pageNum"));
		int from = (page - 1) * limit;
		return resultStatus(from >= all.size() ? new JSONArray() : new JSONArray(all.subList(from, Math.min(all.size(), from + limit))));
	}

	/** A knowledge point's exercises, newest first; startIndex is the count already shown. */
	private static Object exercises(PlatformServer s, Request req) {
		JSONArray all = new JSONArray();
		for (Object o : smart(s).getJSONArray("exercises")) {
			if (((JSONObject) o).getString("knlgId").equals(req.param("knlgId"))) {
				all.add(o);
			}
		}
		all.sort((a, b) -> ((JSONObject) b).getString("createTime").compareTo(((JSONObject) a).getString("createTime")));
		String start = req.param("startIndex", "");
		int from = start.isEmpty() ? 0 : Integer.parseInt(start);
		int size = Integer.parseInt(req.param("pageSize", "8"));
		int to = Math.min(all.size(), from + size);
		JSONObject result = new JSONObject(true);
		result.put("endIndex", String.valueOf(to));
		result.put("list", from >= all.size() ? new JSONArray() : new JSONArray(all.subList(from, to)));
		return PlatformServer.ok(result);
	}

	private static JSONObject findExercise(PlatformServer s, String pkid) {
		for (Object o : smart(s).getJSONArray("exercises")) {
			if (((JSONObject) o).getString("pkid").equals(pkid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static Object exercise(PlatformServer s, Request req) {
		JSONObject e = findExercise(s, req.param("pkId"));
		return e == null ? PlatformServer.fail("500", "习题不存在") : PlatformServer.ok(e);
	}

	/** Only the publisher deletes an exercise. */
	private static Object deleteExercise(PlatformServer s, Request req) {
		JSONObject e = findExercise(s, req.param("ids"));
		if (e == null || !e.getString("creater").equals(req.param("userId"))) {
			return PlatformServer.fail("500", "只能删除自己发布的习题");
		}
		smart(s).getJSONArray("exercises").remove(e);
		return PlatformServer.ok("");
	}

	private static Object report(PlatformServer s, Request req) {
		JSONObject r = new JSONObject(true);
		r.putAll(req.params);
		smart(s).getJSONArray("reports").add(r);
		return PlatformServer.ok("");
	}

	/** A photo (file1) with an optional voice clip (file2) becomes the knowledge point's newest exercise. */
	private static Object publishExercise(PlatformServer s, Request req) {
		String id = "e" + (smart(s).getJSONArray("exercises").size() + 1) + "_" + System.nanoTime();
		JSONObject files = smart(s).getJSONObject("files");
		JSONObject e = new JSONObject(true);
		e.put("pkid", id);
		e.put("knlgId", req.param("knlgId"));
		e.put("creater", req.param("userId"));
		e.put("createName", userName(s, req.param("userId")));
		e.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		String photo = "http://files.study.example/study/file?name=" + id + ".jpg";
		files.put(id + ".jpg", req.files.get("file1"));
		e.put("photoUrl", photo);
		e.put("thumbPath", photo);
		if (req.files.containsKey("file2")) {
			files.put(id + ".amr", req.files.get("file2"));
			e.put("voiceUrl", "http://files.study.example/study/file?name=" + id + ".amr");
		} else {
			e.put("voiceUrl", "");
		}
		e.put("voiceSize", req.param("voiceSize", "0"));
		smart(s).getJSONArray("exercises").add(e);
		return PlatformServer.ok("");
	}

	/** The name the core section gives the user of this role id (the id itself if none). */
	private static String userName(PlatformServer s, String userId) {
		for (Object u : s.state("core").getJSONArray("users")) {
			for (Object r : ((JSONObject) u).getJSONArray("roles")) {
				if (((JSONObject) r).getString("userId").equals(userId)) {
					return ((JSONObject) u).getString("name");
				}
			}
		}
		return userId;
	}

	// ---- homework progress (older generation, optId) ----

	private static Object homework(PlatformServer s, Request req) {
		switch (req.param("optId", "")) {
		case "10102105":
			return homeworkList(s, req);
		case "10102106":
		case "10102108":
			return homeworkProgress(s, req);
		case "10102107":
			state(s).getJSONObject("homeworkStatus").put(req.param("hrecievsId"), req.param("status"));
			return PlatformServer.ok("");
		default:
			return null;
		}
	}

	/** The homework of the class (a teacher's classId, or the parent's child's class), newest first. */
	private static Object homeworkList(PlatformServer s, Request req) {
		String classId = req.param("classId", "");
		if (classId.isEmpty()) {
			for (Object c : s.state("core").getJSONArray("children")) {
				if (((JSONObject) c).getString("childId").equals(req.param("userId"))) {
					classId = ((JSONObject) c).getString("classId");
				}
			}
		}
		JSONArray data = new JSONArray();
		for (Object o : state(s).getJSONArray("homework")) {
			JSONObject h = (JSONObject) o;
			if (h.getString("classId").equals(classId)) {
				JSONObject row = new JSONObject(true);
				row.put("id", h.getString("id"));
				row.put("name", h.getString("name"));
				row.put("startTime", h.getString("startTime"));
				row.put("endTime", h.getString("endTime"));
				data.add(0, row);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("results", String.valueOf(data.size()));
		o.put("data", data);
		return o;
	}

	/**
	 * Each student's state in one homework: every item 0 (not done), 1 (doing) or 2 (done) as the status change sends
	 * it, answered as isComplete 400, 300 or 200 as the rows read it; the student's stat is 200
	 * when all are done, 400 when none is begun, 300 otherwise (the codes the progress rows and the reminder read),
	 * and jindu the share done. type 20000, 40000 and 30000 keep
	 * the students not begun, doing and done; a parent (10102108) sees the own child.
	 */
	private static Object homeworkProgress(PlatformServer s, Request req) {
		JSONObject hw = null;
		for (Object o : state(s).getJSONArray("homework")) {
			if (((JSONObject) o).getString("id").equals(req.param("homewordId"))) {
				hw = (JSONObject) o;
			}
		}
		if (hw == null) {
			return null;
		}
		String keep = java.util.Map.of("20000", "400", "40000", "300", "30000", "200").get(req.param("type", "10000"));
		JSONObject status = state(s).getJSONObject("homeworkStatus");
		JSONArray data = new JSONArray();
		int done = 0, todo = 0, doing = 0;
		for (Object c : s.state("core").getJSONArray("children")) {
			JSONObject child = (JSONObject) c;
			if (!child.getString("classId").equals(hw.getString("classId"))
					|| "10102108".equals(req.param("optId")) && !child.getString("childId").equals(req.param("userId"))) {
				continue;
			}
			JSONArray items = new JSONArray();
			int complete = 0, begun = 0;
			for (Object i : hw.getJSONArray("items")) {
				JSONObject item = (JSONObject) i;
				String recv = hw.getString("id") + "-" + item.getString("zyId") + "-" + child.getString("childId");
				String st = status.getString(recv) == null ? "0" : status.getString(recv);
				complete += "2".equals(st) ? 1 : 0;
				begun += "0".equals(st) ? 0 : 1;
				JSONObject row = new JSONObject(true);
				row.put("zyId", item.getString("zyId"));
				row.put("hwname", item.getString("hwname"));
				row.put("isComplete", "2".equals(st) ? "200" : "1".equals(st) ? "300" : "400");
				row.put("hrecievsid", recv);
				row.put("reciverusersid", child.getString("childId"));
				items.add(row);
			}
			int n = hw.getJSONArray("items").size();
			String stat = complete == n ? "200" : begun == 0 ? "400" : "300";
			done += "200".equals(stat) ? 1 : 0;
			todo += "400".equals(stat) ? 1 : 0;
			doing += "300".equals(stat) ? 1 : 0;
			if (keep == null || keep.equals(stat)) {
				JSONObject student = new JSONObject(true);
				student.put("id", child.getString("childId"));
				student.put("name", child.getString("name"));
				student.put("jindu", String.valueOf(n == 0 ? 0 : complete * 100 / n));
				student.put("stat", stat);
				student.put("homeworksobjs", items);
				data.add(student);
			}
		}
		String className = "";
		for (Object c : s.state("core").getJSONArray("classes")) {
			if (((JSONObject) c).getString("classId").equals(hw.getString("classId"))) {
				className = ((JSONObject) c).getString("className");
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("done", String.valueOf(done));
		o.put("todo", String.valueOf(todo));
		o.put("doing", String.valueOf(doing));
		o.put("classname", className);
		o.put("results", String.valueOf(data.size()));
		o.put("data", data);
		return o;
	}
}
