/*
 * Part of the platform server stand-in (see PlatformServer): the videos' answers. The resource server's lessons
 * (名师讲: by resource kind, grade, course, keyword and page, with their praises), grades and courses, the player plugin's
 * configuration and the lesson files themselves; the class replays (同步学: course ware by course, date and school);
 * the open-class and attendance cameras with their stream addresses, behind the open-class order (unordered until a
 * test's own call sets "openClassOrdered"); the video square of happy moments (a video's detail, praise, comments
 * and uploads, kept in the album part's list of videos).
 * Computed from the "video" section of the state and the core section's users; what the app sends (praises,
 * comments, uploaded videos) is kept and shows in later answers.
 */
package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class VideoHandlers {

	private VideoHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("ecp/client_video", req -> lessons(s, req));
		s.on("ecp/addPraise", req -> praise(s, req));
		s.on("ecp/gradeCourseList", req -> gradeCourses(s));
		s.on("Config/UPSetForPlay.xml", req -> playerPlugin(s));
		s.on("Config/LivePlayer.apk", req -> "live player installer".getBytes(StandardCharsets.UTF_8));
		s.on("resfile/video", req -> file(s, req));
		s.on("openClass/getOpenClassList", req -> openClasses(s, req));
		s.on("OpenClass.ashx", req -> cameraStream(s, req));
		s.on("attendances/getVideoAttendanceList", req -> attendanceClips(s, req));
		s.on("videoCenter/getVideoInfoV5", req -> signedIn(s, req, () -> squareVideo(s, req)));
		s.on("personcenter/getCommentInfoListV5", req -> signedIn(s, req, () -> comments(s, req)));
		s.on("personcenter/insertCommentInfoV5", req -> signedIn(s, req, () -> comment(s, req)));
		s.on("personcenter/clickUpOperateV5", req -> signedIn(s, req, () -> praiseVideo(s, req)));
		s.on("video/sendVideoV5", req -> signedIn(s, req, () -> upload(s, req)));
		s.on("openClass/getOpenClassListV5", req -> signedIn(s, req, () -> streamCameras(s, req)));
		s.on("openClass/isPlayV5", req -> signedIn(s, req, () -> mayPlay(s)));
		s.on("openClass/getOpenClassVideoUrlV5", req -> signedIn(s, req, () -> streamAddress(s, req)));
		s.on("teacherStudentInteraction/getQualityResources", req -> signedIn(s, req, () -> recommended(s, req)));
		s.on("myResource/getCourseOfGradeIDV4", req -> signedIn(s, req, () -> gradeCourses(s, req)));
		s.on("ecp/clientCourseWareService", req -> replaysByCourse(s, req));
		s.on("ecp/myCourseWareService", req -> replays(s, req));
	}

	interface Answer {
		Object get() throws Exception;
	}

	/** The app's Access-Token must name a session of the core section; otherwise 219 (the app logs out). */
	static Object signedIn(PlatformServer s, Request req, Answer answer) throws Exception {
		return CoreHandlers.session(s, req) != null ? answer.get()
				: PlatformServer.fail("219", "您的账号已在其他地方登录，请重新登录");
	}

	static JSONObject state(PlatformServer s) {
		return s.state("video");
	}

	static JSONArray list(PlatformServer s, String name) {
		JSONArray a = state(s).getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			state(s).put(name, a);
		}
		return a;
	}

	/** The resource server's requests: one form field JsonInfo holding the JSON request. */
	static JSONObject jsonInfo(Request req) {
		String info = req.param("JsonInfo");
		return info == null ? new JSONObject() : JSON.parseObject(info);
	}

	static JSONObject find(JSONArray list, String key, String value) {
		for (Object o : list) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** One page (1-based) of a list. */
	static JSONArray page(JSONArray all, String pageNum, String limit) {
		int size = blank(limit) ? all.size() : Integer.parseInt(limit.trim());
		int from = (blank(pageNum) ? 0 : Integer.parseInt(pageNum.trim()) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	// ---- 名师讲: lessons of the resource server ----

	/**
	 * Lessons whose resource kind begins with one of the asked kinds (Resource_species_id: kinds such as
	 * "T11,T026" separated by ";", "|" or "*"; none asked: all), of the asked grade (GradeId) and course (CoursesId)
	 * where asked, whose name holds Key_word, one page of Limit.
	 */
	static Object lessons(PlatformServer s, Request req) {
		JSONObject q = jsonInfo(req);
		String kinds = q.getString("Resource_species_id");
		String keyword = q.getString("Key_word");
		String grade = q.getString("GradeId");
		String course = q.getString("CoursesId");
		JSONArray found = new JSONArray();
		for (Object o : list(s, "lessons")) {
			JSONObject lesson = (JSONObject) o;
			if (ofKind(lesson.getString("species"), kinds)
					&& (blank(grade) || grade.equals(lesson.getString("grade")))
					&& (blank(course) || course.equals(lesson.getString("course")))
					&& (blank(keyword) || lesson.getString("ResourceName").contains(keyword.trim()))) {
				JSONObject row = (JSONObject) lesson.clone();
				row.remove("species");
				row.remove("grade");
				row.remove("course");
				found.add(row);
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("res", page(found, q.getString("Page_num"), q.getString("Limit")));
		return out;
	}

	static boolean ofKind(String species, String kinds) {
		if (blank(kinds)) {
			return true;
		}
		for (String kind : kinds.split("[;|*]")) {
			if (!blank(kind) && species.startsWith(kind.trim())) {
				return true;
			}
		}
		return false;
	}

	/** A praise of a lesson (Praise_count) or a class replay (Praises): Status "0", or "1" for an unknown id. */
	static Object praise(PlatformServer s, Request req) {
		String id = jsonInfo(req).getString("ResourceId");
		JSONObject lesson = find(list(s, "lessons"), "Resource_id", id);
		JSONObject ware = find(list(s, "courseWare"), "ResId", id);
		JSONObject out = new JSONObject();
		if (lesson != null) {
			lesson.put("Praise_count", String.valueOf(lesson.getIntValue("Praise_count") + 1));
		} else if (ware != null) {
			ware.put("Praises", String.valueOf(ware.getIntValue("Praises") + 1));
		}
		out.put("Status", lesson != null || ware != null ? "0" : "1");
		return out;
	}

	static Object gradeCourses(PlatformServer s) {
		JSONObject out = new JSONObject(true);
		out.put("Status", 0);
		out.put("Result", list(s, "grades"));
		return out;
	}

	/** The player plugin's configuration: Update, Version, DateTime and the download Address. */
	static Object playerPlugin(PlatformServer s) {
		JSONObject p = state(s).getJSONObject("playerPlugin");
		return new PlatformServer.Xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><Config><Update>" + p.getString("Update")
				+ "</Update><Version>" + p.getString("Version") + "</Version><DateTime>" + p.getString("DateTime")
				+ "</DateTime><Address>" + p.getString("Address") + "</Address></Config>");
	}

	/** A video file (?id=) of a lesson, replay, square video or recommendation: its bytes, or none for an unknown id. */
	static Object file(PlatformServer s, Request req) {
		String id = req.param("id");
		if (find(list(s, "lessons"), "Resource_id", id) == null && find(list(s, "courseWare"), "ResId", id) == null
				&& find(squareVideos(s), "PKID", id) == null && find(list(s, "recommended"), "id", id) == null) {
			return null;
		}
		return ("video " + id).getBytes(StandardCharsets.UTF_8);
	}

	// ---- the user's classes (core section) ----

	/** The role with this userId of a core user, or null. */
	static JSONObject role(PlatformServer s, String userId) {
		JSONObject user = CoreHandlers.userById(s, userId);
		return user == null ? null : find(user.getJSONArray("roles"), "userId", userId);
	}

	/** The classes of a role: a teacher's or student's own, a parent's children's. */
	static List<String> classes(PlatformServer s, JSONObject role) {
		List<String> out = new ArrayList<String>();
		if (role == null) {
			return out;
		}
		if (role.containsKey("classes")) {
			out.addAll(role.getJSONArray("classes").toJavaList(String.class));
		}
		if (role.containsKey("children")) {
			for (Object id : role.getJSONArray("children")) {
				JSONObject child = find(CoreHandlers.core(s).getJSONArray("children"), "childId", (String) id);
				if (child != null) {
					out.add(child.getString("classId"));
				}
			}
		}
		return out;
	}

	// ---- 开放课堂: the cameras of the user's classes, behind the open-class order ----

	/**
	 * The cameras of the user's classes; result "213" with errorDesc while the open class is not ordered (the app
	 * then lets no camera that needs a stream address play).
	 */
	static Object openClasses(PlatformServer s, Request req) {
		List<String> mine = classes(s, role(s, req.param("UserID")));
		JSONArray cameras = new JSONArray();
		for (Object o : list(s, "openClasses")) {
			JSONObject c = (JSONObject) o;
			if (mine.contains(c.getString("classId"))) {
				JSONObject row = new JSONObject(true);
				row.put("cameraName", c.getString("cameraName"));
				row.put("deviceID", c.getString("deviceID"));
				row.put("type", c.getString("type"));
				cameras.add(row);
			}
		}
		boolean ordered = state(s).getBooleanValue("openClassOrdered");
		JSONObject out = new JSONObject(true);
		out.put("result", ordered ? "200" : "213");
		out.put("errorDesc", ordered ? "" : "您还没有订购开放课堂业务，订购后即可观看班级视频");
		out.put("videoOpenClasses", cameras);
		return out;
	}

	/** A camera's stream address (optId 10118101, cameraId): Records[0].VideoUrl; none for an unknown camera. */
	static Object cameraStream(PlatformServer s, Request req) {
		JSONObject camera = find(list(s, "openClasses"), "deviceID", req.param("cameraId"));
		JSONArray records = new JSONArray();
		if (camera != null && camera.containsKey("videoUrl")) {
			JSONObject r = new JSONObject();
			r.put("VideoUrl", camera.getString("videoUrl"));
			records.add(r);
		}
		JSONObject out = new JSONObject();
		out.put("Records", records);
		return out;
	}

	// ---- 视频考勤: the recorded clips of a class's entries and exits ----

	/**
	 * The attendance clips of a day (SearchTime, yyyy-MM-dd): on a school day (Monday to Friday) each child of the
	 * class (ClassID; a parent: only their own children) passes the gate camera at the seeded entry and exit times;
	 * each clip is the camera's recording around that moment (zterec://account/password/camera/name/start/end).
	 */
	static Object attendanceClips(PlatformServer s, Request req) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar date = Calendar.getInstance();
		date.setTime(day.parse(req.param("SearchTime").trim().substring(0, 10)));
		JSONObject role = role(s, req.param("UserID"));
		JSONObject gate = state(s).getJSONObject("attendanceCamera");
		JSONArray clips = new JSONArray();
		int weekday = date.get(Calendar.DAY_OF_WEEK);
		if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
			for (Object o : CoreHandlers.core(s).getJSONArray("children")) {
				JSONObject child = (JSONObject) o;
				boolean parent = role != null && role.containsKey("children");
				if (child.getString("classId").equals(req.param("ClassID"))
						&& (!parent || role.getJSONArray("children").contains(child.getString("childId")))) {
					for (String[] pass : new String[][] {{"入校", gate.getString("entry")}, {"离校", gate.getString("exit")}}) {
						String at = day.format(date.getTime()) + " " + pass[1];
						String from = at.replaceAll("[^0-9]", "");
						JSONObject clip = new JSONObject(true);
						clip.put("videoAttdevId", "zterec://" + gate.getString("account") + "/" + gate.getString("password") + "/"
								+ gate.getString("camera") + "/" + pass[0] + "/" + from + "/" + (Long.parseLong(from) + 100));
						clip.put("loginTime", at);
						clip.put("punchCardType", pass[0]);
						clip.put("type", "1");
						clip.put("realName", child.getString("name"));
						clips.add(clip);
					}
				}
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("result", page(clips, req.param("PageNum"), req.param("PageSize")));
		return out;
	}

	// ---- 精彩瞬间 video square: a video's detail, comments, praise, and uploads (the list is the album part's) ----

	/** The name shown for a user id: a role's user, or a child's parent ("…家长"). */
	static String nameOf(PlatformServer s, String userId) {
		JSONObject user = CoreHandlers.userById(s, userId);
		JSONObject child = find(CoreHandlers.core(s).getJSONArray("children"), "childId", userId);
		return user != null ? user.getString("name") : child != null ? child.getString("name") + "家长" : userId;
	}

	/** The videos of the square, as the album part's list (videoCenter/getVideoListV5) keeps them. */
	static JSONArray squareVideos(PlatformServer s) {
		JSONArray videos = s.state("album").getJSONArray("videos");
		if (videos == null) {
			videos = new JSONArray();
			s.state("album").put("videos", videos);
		}
		return videos;
	}

	/** A square video with its praisers and comments kept beside its counts. */
	static JSONObject squareVideo(PlatformServer s, String pkid) {
		JSONObject v = find(squareVideos(s), "PKID", pkid);
		if (v != null && !v.containsKey("praisedBy")) {
			v.put("praisedBy", new JSONArray());
			v.put("comments", new JSONArray());
		}
		return v;
	}

	static void count(JSONObject v, String key, int by) {
		v.put(key, String.valueOf(Math.max(0, v.getIntValue(key) + by)));
	}

	/** A video's praises, comments, whether this user praised it (Dstatus "0") and its title. */
	static Object squareVideo(PlatformServer s, Request req) {
		JSONObject v = squareVideo(s, req.param("PKID"));
		if (v == null) {
			return PlatformServer.fail("500", "视频不存在");
		}
		JSONObject out = new JSONObject(true);
		out.put("UpNum", v.getString("UpNum"));
		out.put("CommentNum", v.getString("CommentNum"));
		out.put("Dstatus", v.getJSONArray("praisedBy").contains(req.param("userId")) ? "0" : "1");
		out.put("Subject", v.getString("Title"));
		return PlatformServer.ok(out);
	}

	static Object comments(PlatformServer s, Request req) {
		JSONObject v = squareVideo(s, req.param("pkId"));
		return PlatformServer.ok(v == null ? new JSONArray() : page(v.getJSONArray("comments"), req.param("pageNum"), req.param("pageSize")));
	}

	static Object comment(PlatformServer s, Request req) {
		JSONObject v = squareVideo(s, req.param("infoId"));
		if (v == null || blank(req.param("content"))) {
			return PlatformServer.fail("500", "评论失败");
		}
		JSONObject c = new JSONObject(true);
		c.put("userPhotoUrl", "");
		c.put("realName", nameOf(s, req.param("userId")));
		c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		c.put("content", req.param("content"));
		v.getJSONArray("comments").add(c);
		count(v, "CommentNum", 1);
		return PlatformServer.ok("");
	}

	/** operType "0" praises, "1" takes the praise back. */
	static Object praiseVideo(PlatformServer s, Request req) {
		JSONObject v = squareVideo(s, req.param("PKID"));
		if (v == null) {
			return PlatformServer.fail("500", "视频不存在");
		}
		JSONArray by = v.getJSONArray("praisedBy");
		boolean had = by.remove(req.param("userId"));
		boolean praise = !"1".equals(req.param("operType"));
		if (praise) {
			by.add(req.param("userId"));
		}
		count(v, "UpNum", (praise ? 1 : 0) - (had ? 1 : 0));
		return PlatformServer.ok("");
	}

	/** An uploaded video (multipart "file") joins the user's own videos, and the class square for category "2". */
	static Object upload(PlatformServer s, Request req) {
		byte[] file = req.files.get("file");
		if (file == null || file.length == 0) {
			return PlatformServer.fail("500", "上传失败");
		}
		int n = state(s).getIntValue("nextVideo") + 1;
		state(s).put("nextVideo", n);
		JSONObject v = new JSONObject(true);
		v.put("PKID", "SV" + n);
		v.put("classId", req.param("classId"));
		v.put("Category", req.param("category"));
		v.put("Title", req.param("title"));
		v.put("Thumb", "");
		v.put("FilePath", "http://res.example/resfile/video?id=SV" + n);
		v.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		v.put("CreatorID", req.param("userId"));
		v.put("CreaterName", nameOf(s, req.param("userId")));
		v.put("VideoType", req.param("videoType"));
		v.put("PersonCategory", req.param("personCategory", "0"));
		v.put("UpNum", "0");
		v.put("CommentNum", "0");
		squareVideos(s).add(v);
		return PlatformServer.ok("");
	}

	// ---- 平安开放课堂: the stream cameras of the user's classes, behind the school's play right ----

	static Object streamCameras(PlatformServer s, Request req) {
		String userId = req.param("UserID");
		JSONObject role = role(s, userId);
		JSONObject child = find(CoreHandlers.core(s).getJSONArray("children"), "childId", userId);
		List<String> mine = role != null ? classes(s, role) : new ArrayList<String>();
		if (child != null) {
			mine.add(child.getString("classId"));
		}
		JSONArray out = new JSONArray();
		for (Object o : list(s, "openClasses")) {
			JSONObject c = (JSONObject) o;
			if (mine.contains(c.getString("classId")) && c.containsKey("videoUrl")) {
				JSONObject row = new JSONObject(true);
				row.put("type", c.getString("type"));
				row.put("cameraName", c.getString("cameraName"));
				row.put("deviceId", c.getString("deviceID"));
				row.put("sourceType", "1");
				row.put("classId", c.getString("classId"));
				out.add(row);
			}
		}
		return PlatformServer.ok(out);
	}

	/** The school's right to watch its open classes: refused until a test's own call sets "openClassPlayable". */
	static Object mayPlay(PlatformServer s) {
		boolean open = state(s).getBooleanValue("openClassPlayable");
		JSONObject out = new JSONObject(true);
		out.put("isPlay", String.valueOf(open));
		out.put("message", open ? "" : "学校暂未开通开放课堂观看权限");
		return PlatformServer.ok(out);
	}

	/** A stream camera's address, played in the app (playType "0"). */
	static Object streamAddress(PlatformServer s, Request req) {
		JSONObject camera = find(list(s, "openClasses"), "deviceID", req.param("cameraId"));
		JSONArray out = new JSONArray();
		if (camera != null && camera.containsKey("videoUrl")) {
			JSONObject row = new JSONObject(true);
			row.put("videoUrl", camera.getString("videoUrl"));
			row.put("playType", "0");
			out.add(row);
		}
		return PlatformServer.ok(out);
	}

	// ---- 推荐资源: recommended videos by grade and course ----

	/**
	 * The recommended videos of a grade (gradeId) and course (courseId; "1", the screen's first choice, is
	 * every course), ten at a time: pageStr is where the next page starts ("" the first page).
	 */
	static Object recommended(PlatformServer s, Request req) {
		String course = req.param("courseId", "1");
		JSONArray found = new JSONArray();
		for (Object o : list(s, "recommended")) {
			JSONObject r = (JSONObject) o;
			if (r.getString("gradeId").equals(req.param("gradeId")) && ("1".equals(course) || r.getString("courseId").equals(course))) {
				found.add(r);
			}
		}
		int from = blank(req.param("pageStr")) ? 0 : Integer.parseInt(req.param("pageStr"));
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + 10; i++) {
			page.add(found.get(i));
		}
		JSONObject out = new JSONObject(true);
		out.put("pageStr", String.valueOf(from + page.size()));
		out.put("list", page);
		return PlatformServer.ok(out);
	}

	static Object gradeCourses(PlatformServer s, Request req) {
		JSONArray courses = state(s).getJSONObject("gradeCourses").getJSONArray(req.param("gradeId"));
		return PlatformServer.ok(courses == null ? new JSONArray() : courses);
	}

	// ---- 同步学 课堂回放: the recorded lessons (course ware) of a day ----

	/**
	 * The course ware recorded on a day (Time, yyyy-MM-dd; none: any day): each seeded lesson is recorded every week
	 * on its weekday (1 Monday … 7 Sunday), and carries that day's date in CreateTime.
	 */
	static List<JSONObject> recorded(PlatformServer s, JSONObject q) throws Exception {
		String time = q.getString("Time");
		Calendar day = Calendar.getInstance();
		if (!blank(time)) {
			day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time.trim()));
		}
		int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list(s, "courseWare")) {
			JSONObject w = (JSONObject) o;
			if ((blank(time) || w.getIntValue("weekday") == weekday)
					&& (blank(q.getString("CourseId")) || w.getString("CourseId").equals(q.getString("CourseId")))
					&& (blank(q.getString("KeyWord")) || w.getString("ResName").contains(q.getString("KeyWord").trim()))) {
				JSONObject row = new JSONObject(true);
				for (String key : new String[] {"ResId", "ResName", "IconUrl", "FileUrl", "ExtName", "ResSize", "ResourceType", "Praises"}) {
					row.put(key, w.getString(key));
				}
				row.put("CreateTime", (blank(time) ? w.getString("date") : time.trim()) + " " + w.getString("at"));
				row.put("CourseId", w.getString("CourseId"));
				row.put("CourseName", w.getString("CourseName"));
				row.put("SchoolId", w.getString("SchoolId"));
				out.add(row);
			}
		}
		return out;
	}

	/**
	 * A day's replays by course, each course's Num most praised: of the user's school (IsCustId "1", the school of
	 * UserAccount's classes) or of the other schools ("0").
	 */
	static Object replaysByCourse(PlatformServer s, Request req) throws Exception {
		JSONObject q = jsonInfo(req);
		String school = schoolOf(s, q.getString("UserAccount"));
		boolean own = "1".equals(q.getString("IsCustId"));
		java.util.Map<String, JSONObject> courses = new java.util.LinkedHashMap<String, JSONObject>();
		List<JSONObject> found = recorded(s, q);
		found.sort((a, b) -> b.getIntValue("Praises") - a.getIntValue("Praises"));
		for (JSONObject w : found) {
			if (own != w.getString("SchoolId").equals(school)) {
				continue;
			}
			JSONObject course = courses.get(w.getString("CourseId"));
			if (course == null) {
				course = new JSONObject(true);
				JSONObject head = new JSONObject(true);
				head.put("CourseId", w.getString("CourseId"));
				head.put("CourseName", w.getString("CourseName"));
				course.put("CourseList", head);
				course.put("ResList", new JSONArray());
				courses.put(w.getString("CourseId"), course);
			}
			if (course.getJSONArray("ResList").size() < q.getIntValue("Num")) {
				course.getJSONArray("ResList").add(w);
			}
		}
		JSONObject out = new JSONObject();
		out.put("Result", new JSONArray(new ArrayList<Object>(courses.values())));
		return out;
	}

	/** The school of a login account's first class (core section), or "". */
	static String schoolOf(PlatformServer s, String account) {
		JSONObject user = blank(account) ? null : CoreHandlers.user(s, account);
		List<String> classes = user == null ? new ArrayList<String>() : classes(s, user.getJSONArray("roles").getJSONObject(0));
		JSONObject c = classes.isEmpty() ? null : find(CoreHandlers.core(s).getJSONArray("classes"), "classId", classes.get(0));
		return c == null ? "" : c.getString("schoolId");
	}

	/** A course's replays of a day (and keyword), one page of Limit. */
	static Object replays(PlatformServer s, Request req) throws Exception {
		JSONObject q = jsonInfo(req);
		JSONObject out = new JSONObject();
		out.put("Result", page(new JSONArray(new ArrayList<Object>(recorded(s, q))), q.getString("PageNum"), q.getString("Limit")));
		return out;
	}
}
