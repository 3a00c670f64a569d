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
		s.on("ecp/addPraise", req -> praise(s, req));
		s.on("ecp/update_statistical", req -> countUse(s, req));
		s.on("teaSpaceInter/guid/getClassResInfo", req -> recommendations(s, req));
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
}
