/*
 * Part of the platform server stand-in (see PlatformServer): the photo albums' answers. Photo posts (one or more
 * pictures with a text) in the province square, the school square, the class album and private albums, newest or
 * most praised first; a post's detail with praises, comments and replies; praise, comment, collect, report and
 * delete; publishing with the pictures uploaded (served back under album/file); each user's albums with create,
 * rename, the photos by date, delete and move; the happy moments' class videos and parent meetings (list, search,
 * delete one's own);
 * the older albums (personal and class photos over the SOAP protocol of HST4PhoneV4.asmx, by date, upload, delete);
 * the resource store's attachments searched by title (Res_IFC/GetResList.ashx).
 * Computed from the "album" section of the state (posts, photos,
 * groups, reports, files, videos, olderPhotos, attachments) and the core section's users; what the app sends is stored and shows in later answers.
 */
package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AlbumHandlers {

	private AlbumHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("photo/getPhotoInfoV5", req -> signedIn(s, req, () -> posts(s, req)));
		s.on("photo/getPhotodeatilInfoV5", req -> signedIn(s, req, () -> detail(s, req)));
		s.on("photo/savePhotoV5", req -> signedIn(s, req, () -> publish(s, req)));
		s.on("photo/deletePhotoInfoV5", req -> signedIn(s, req, () -> delete(s, req)));
		s.on("photo/saveFavoriteV5", req -> signedIn(s, req, () -> collect(s, req)));
		s.on("photo/getPhotoGroupListV5", req -> signedIn(s, req, () -> groups(s, req)));
		s.on("photo/savePhotoGroupV5", req -> signedIn(s, req, () -> createGroup(s, req)));
		s.on("photo/updatePhotoGroupV5", req -> signedIn(s, req, () -> renameGroup(s, req)));
		s.on("photo/getPhotoInfoByGroupIdV5", req -> signedIn(s, req, () -> groupPhotos(s, req)));
		s.on("photo/removePhotoV5", req -> signedIn(s, req, () -> move(s, req)));
		s.on("album/file", req -> file(s, req));
		s.on("videoCenter/getVideoListV5", req -> signedIn(s, req, () -> videos(s, req)));
		s.on("personcenter/delInfoDetailV5", req -> signedIn(s, req, () -> deleteVideos(s, req)));
		s.on("yxt_mobile/photo/sendPhoto", req -> sendOlderPhoto(s, req));
		s.on("Res_IFC/GetResList.ashx", req -> attachments(s, req));
		PlatformServer.Handler soapBefore = s.handler("HST4PhoneV4.asmx");
		s.on("HST4PhoneV4.asmx", req -> {
			Map<String, String> call = protocol(req);
			return "10112101".equals(call.get("OptId")) || "10112105".equals(call.get("OptId")) ? olderPhotos(s, call)
					: soapBefore == null ? null : soapBefore.handle(req);
		});
		chain(s, "PersonCenter.ashx", "optId", "10115117", req -> deleteOlderPhotos(s, req));
		// Praise, comment and report are shared with other parts: the album's have messageType 7 (foriginType 1).
		chain(s, "userpraise/addPraiseV5", "messageType", "7", req -> signedIn(s, req, () -> praise(s, req)));
		chain(s, "comments/saveCommentsV5", "messageType", "7", req -> signedIn(s, req, () -> comment(s, req)));
		chain(s, "reportCheckV4/addReportCheckV5", "foriginType", "1", req -> signedIn(s, req, () -> report(s, req)));
	}

	interface Answer {
		Object get() throws Exception;
	}

	/** Answers the requests whose param has this value; the others go to the part registered before. */
	static void chain(PlatformServer s, String path, String param, String value, PlatformServer.Handler mine) {
		PlatformServer.Handler before = s.handler(path);
		s.on(path, req -> value.equals(req.param(param)) ? mine.handle(req) : before == null ? null : before.handle(req));
	}

	static JSONObject state(PlatformServer s) {
		return s.state("album");
	}

	/** The app's Access-Token must name a session of the core section; otherwise 219 (the app logs out). */
	static Object signedIn(PlatformServer s, Request req, Answer answer) throws Exception {
		JSONObject sessions = s.state("core") == null ? null : s.state("core").getJSONObject("sessions");
		boolean known = sessions != null && sessions.containsKey(String.valueOf(req.header("Access-Token")));
		return known ? answer.get() : PlatformServer.fail("219", "您的账号已在其他地方登录，请重新登录");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String nextId(PlatformServer s, String prefix) {
		int n = state(s).getIntValue("nextId") + 1;
		state(s).put("nextId", n);
		return prefix + n;
	}

	static JSONObject find(JSONArray list, String key, String value) {
		for (Object o : list) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static List<JSONObject> all(PlatformServer s, String list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : state(s).getJSONArray(list)) {
			out.add((JSONObject) o);
		}
		return out;
	}

	/** The pictures of a post, in the order they were sent. */
	static List<JSONObject> pictures(PlatformServer s, String postId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : all(s, "photos")) {
			if (postId.equals(p.getString("pId"))) {
				out.add(p);
			}
		}
		return out;
	}

	static List<String> split(String ids) {
		List<String> out = new ArrayList<String>();
		for (String id : (ids == null ? "" : ids).split("[|,]")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	static List<JSONObject> page(List<JSONObject> list, Request req) {
		int size = Integer.parseInt(req.param("pageSize", "10"));
		int from = (Integer.parseInt(req.param("pageNum", "1")) - 1) * size;
		return from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + size));
	}

	// ---- photo posts ----

	/** type 0: the province square, 3: the school's, 2: the class's, 1 (personPublic 0): the user's private photos. */
	static Object posts(PlatformServer s, Request req) {
		String type = req.param("type", "0");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject post : all(s, "posts")) {
			if (!type.equals(post.getString("type"))) {
				continue;
			}
			boolean mine = "0".equals(type) ? req.param("areaCode", "").equals(post.getString("areaCode"))
					: "3".equals(type) ? req.param("schoolId", "").equals(post.getString("schoolId"))
					: "2".equals(type) ? req.param("classId", "").equals(post.getString("classId"))
					: req.param("userId", "").equals(post.getString("userId"));
			if (mine && !pictures(s, post.getString("pkId")).isEmpty()) {
				found.add(post);
			}
		}
		Collections.sort(found, (a, b) -> "1".equals(req.param("listType"))
				? b.getJSONArray("praises").size() - a.getJSONArray("praises").size()
				: b.getString("createTime").compareTo(a.getString("createTime")));
		String viewer = req.param("praiseUserId", "");
		JSONArray result = new JSONArray();
		for (JSONObject post : page(found, req)) {
			List<JSONObject> pics = pictures(s, post.getString("pkId"));
			JSONObject o = new JSONObject(true);
			o.put("pkId", post.getString("pkId"));
			o.put("title", post.getString("title"));
			o.put("createTime", post.getString("createTime"));
			o.put("praiseCount", String.valueOf(post.getJSONArray("praises").size()));
			o.put("filePath", pics.get(0).getString("filePath"));
			o.put("userId", post.getString("userId"));
			o.put("realName", post.getString("realName"));
			o.put("headUrl", post.getString("headUrl"));
			o.put("isPublic", "1".equals(post.getString("type")) ? "0" : "1");
			o.put("isPraise", find(post.getJSONArray("praises"), "userId", viewer) == null ? "0" : "1");
			o.put("isSchool", "3".equals(post.getString("type")) ? "1" : "0");
			o.put("commentCount", String.valueOf(post.getJSONArray("comments").size()));
			o.put("picNum", String.valueOf(pics.size()));
			result.add(o);
		}
		return PlatformServer.ok(result);
	}

	static Object detail(PlatformServer s, Request req) {
		JSONObject post = find(state(s).getJSONArray("posts"), "pkId", req.param("pkId"));
		if (post == null) {
			return PlatformServer.fail("-1", "该照片已被删除");
		}
		List<JSONObject> pics = pictures(s, post.getString("pkId"));
		JSONObject o = new JSONObject(true);
		o.put("photoPkId", pics.isEmpty() ? "" : pics.get(0).getString("pkId"));
		o.put("filePath", pics.isEmpty() ? "" : pics.get(0).getString("filePath"));
		JSONArray details = new JSONArray();
		for (JSONObject p : pics.subList(Math.min(1, pics.size()), pics.size())) {
			JSONObject d = new JSONObject(true);
			d.put("subId", p.getString("pkId"));
			d.put("subFilePath", p.getString("filePath"));
			details.add(d);
		}
		o.put("photoDetails", details);
		o.put("title", post.getString("title"));
		o.put("userId", post.getString("userId"));
		o.put("realName", post.getString("realName"));
		o.put("userHeader", post.getString("headUrl"));
		o.put("createTime", post.getString("createTime"));
		JSONArray praises = post.getJSONArray("praises");
		o.put("praiseCount", String.valueOf(praises.size()));
		List<String> ids = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (Object p : praises) {
			ids.add(((JSONObject) p).getString("userId"));
			names.add(((JSONObject) p).getString("name"));
		}
		o.put("praiseUserId", String.join(",", ids));
		o.put("praiseName", String.join("、", names));
		boolean collected = !pics.isEmpty()
				&& pics.get(0).getJSONArray("collectedBy").contains(req.param("userId"));
		o.put("isCollection", collected ? "1" : "0");
		JSONArray comments = new JSONArray();
		for (Object c : post.getJSONArray("comments")) {
			JSONObject comment = (JSONObject) c;
			JSONObject e = new JSONObject(true);
			e.put("messageId", post.getString("pkId"));
			e.put("commentId", comment.getString("commentId"));
			e.put("isComment", comment.getString("subId").isEmpty() ? "1" : "0");
			e.put("creater", comment.getString("userId"));
			e.put("createrName", comment.getString("createrName"));
			e.put("toUserName", comment.getString("toUserName"));
			e.put("content", comment.getString("content"));
			comments.add(e);
		}
		o.put("comments", comments);
		return PlatformServer.ok(o);
	}

	static Object praise(PlatformServer s, Request req) {
		JSONObject post = find(state(s).getJSONArray("posts"), "pkId", req.param("messageId"));
		if (post == null) {
			return PlatformServer.fail("-1", "该照片已被删除");
		}
		if (find(post.getJSONArray("praises"), "userId", req.param("userId")) == null) {
			JSONObject p = new JSONObject(true);
			p.put("userId", req.param("userId"));
			p.put("name", req.param("name"));
			post.getJSONArray("praises").add(p);
		}
		return PlatformServer.ok("");
	}

	/** A comment on the post, or (subId) a reply to one of its comments. */
	static Object comment(PlatformServer s, Request req) {
		JSONObject post = find(state(s).getJSONArray("posts"), "pkId", req.param("messageId"));
		if (post == null) {
			return PlatformServer.fail("-1", "该照片已被删除");
		}
		if (req.param("content", "").trim().isEmpty()) {
			return PlatformServer.fail("-1", "评论内容不能为空");
		}
		JSONObject c = new JSONObject(true);
		c.put("commentId", nextId(s, "CM"));
		c.put("subId", req.param("subId", ""));
		c.put("userId", req.param("userId"));
		c.put("createrName", req.param("createrName"));
		c.put("toUserId", req.param("toUserId", ""));
		c.put("toUserName", req.param("toUserName", ""));
		c.put("content", req.param("content"));
		post.getJSONArray("comments").add(c);
		return PlatformServer.ok("");
	}

	static Object report(PlatformServer s, Request req) {
		// A post (from its detail) or one of its pictures (from the full-screen viewer).
		if (find(state(s).getJSONArray("posts"), "pkId", req.param("foriginId")) == null
				&& find(state(s).getJSONArray("photos"), "pkId", req.param("foriginId")) == null) {
			return PlatformServer.fail("-1", "该照片已被删除");
		}
		JSONObject r = new JSONObject(true);
		for (String key : new String[] { "foriginId", "foriginType", "userId", "userName", "toUserId", "toUserName" }) {
			r.put(key, req.param(key, ""));
		}
		state(s).getJSONArray("reports").add(r);
		return PlatformServer.ok("");
	}

	/** Collects the picture into the user's collection album (type 0). */
	static Object collect(PlatformServer s, Request req) {
		JSONObject photo = find(state(s).getJSONArray("photos"), "pkId", req.param("pkId"));
		if (photo == null) {
			return PlatformServer.fail("-500", "该照片已被删除");
		}
		JSONArray by = photo.getJSONArray("collectedBy");
		if (by.contains(req.param("userId"))) {
			return PlatformServer.fail("201", "您已经收藏过该照片");
		}
		by.add(req.param("userId"));
		return PlatformServer.ok("");
	}

	/** Deletes posts or single pictures (ids joined by "|"); a post whose last picture goes is deleted too. */
	static Object delete(PlatformServer s, Request req) {
		JSONArray posts = state(s).getJSONArray("posts");
		JSONArray photos = state(s).getJSONArray("photos");
		for (String id : split(req.param("pkId"))) {
			JSONObject post = find(posts, "pkId", id);
			if (post != null) {
				posts.remove(post);
				photos.removeIf(p -> id.equals(((JSONObject) p).getString("pId")));
				continue;
			}
			JSONObject photo = find(photos, "pkId", id);
			if (photo != null) {
				photos.remove(photo);
				if (pictures(s, photo.getString("pId")).isEmpty()) {
					posts.remove(find(posts, "pkId", photo.getString("pId")));
				}
			}
		}
		return PlatformServer.ok("");
	}

	/** One post with the uploaded pictures file0, file1, ... in the chosen album (the default one when none). */
	static Object publish(PlatformServer s, Request req) {
		if (req.files.isEmpty()) {
			return PlatformServer.fail("-1", "请选择要上传的照片");
		}
		String userId = req.param("userId");
		JSONObject post = new JSONObject(true);
		String postId = nextId(s, "PH");
		post.put("pkId", postId);
		post.put("type", req.param("type", "1"));
		post.put("userId", userId);
		post.put("realName", req.param("createrName", ""));
		post.put("headUrl", "");
		post.put("areaCode", req.param("areaCode", ""));
		post.put("schoolId", req.param("schoolId", ""));
		post.put("classId", req.param("classId", ""));
		post.put("title", req.param("title", ""));
		post.put("createTime", now());
		post.put("praises", new JSONArray());
		post.put("comments", new JSONArray());
		state(s).getJSONArray("posts").add(post);
		String groupId = req.param("groupId", "");
		if (groupId.isEmpty() || find(state(s).getJSONArray("groups"), "pkId", groupId) == null) {
			groupId = ownGroups(s, userId).get(1).getString("pkId");
		}
		String host = req.header("Host") == null ? "127.0.0.1" : req.header("Host");
		for (int i = 0; req.files.containsKey("file" + i); i++) {
			String name = nextId(s, "F") + ".jpg";
			state(s).getJSONObject("files").put(name, Base64.getEncoder().encodeToString(req.files.get("file" + i)));
			JSONObject photo = new JSONObject(true);
			photo.put("pkId", nextId(s, "IM"));
			photo.put("pId", postId);
			photo.put("groupId", groupId);
			photo.put("userId", userId);
			photo.put("filePath", "http://" + host + "/album/file?name=" + name);
			photo.put("createTime", post.getString("createTime"));
			photo.put("collectedBy", new JSONArray());
			state(s).getJSONArray("photos").add(photo);
		}
		return PlatformServer.ok("");
	}

	static Object file(PlatformServer s, Request req) {
		String data = state(s).getJSONObject("files").getString(req.param("name", ""));
		return data == null ? null : Base64.getDecoder().decode(data);
	}

	// ---- albums ----

	/** The user's albums: the collection (type 0) and the default album (type 1) always, then the ones made (type 2). */
	static List<JSONObject> ownGroups(PlatformServer s, String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : all(s, "groups")) {
			if (userId.equals(g.getString("userId"))) {
				out.add(g);
			}
		}
		String[][] fixed = { { "0", "我的收藏" }, { "1", "默认相册" } };
		for (int i = fixed.length - 1; i >= 0; i--) {
			boolean present = false;
			for (JSONObject g : out) {
				present |= fixed[i][0].equals(g.getString("type"));
			}
			if (!present) {
				JSONObject g = new JSONObject(true);
				g.put("pkId", nextId(s, "G"));
				g.put("userId", userId);
				g.put("groupName", fixed[i][1]);
				g.put("type", fixed[i][0]);
				state(s).getJSONArray("groups").add(g);
				out.add(0, g);
			}
		}
		out.sort((a, b) -> a.getString("type").compareTo(b.getString("type")));
		return out;
	}

	/** The pictures an album holds: the collected ones for the collection, else the ones put in it. */
	static List<JSONObject> groupPictures(PlatformServer s, JSONObject group) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : all(s, "photos")) {
			if ("0".equals(group.getString("type")) ? p.getJSONArray("collectedBy").contains(group.getString("userId"))
					: group.getString("pkId").equals(p.getString("groupId"))) {
				out.add(p);
			}
		}
		out.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		return out;
	}

	static Object groups(PlatformServer s, Request req) {
		JSONArray result = new JSONArray();
		for (JSONObject g : ownGroups(s, req.param("userId", ""))) {
			List<JSONObject> pics = groupPictures(s, g);
			JSONObject o = new JSONObject(true);
			o.put("pkId", g.getString("pkId"));
			o.put("groupName", g.getString("groupName"));
			o.put("thumbPath", pics.isEmpty() ? "" : pics.get(0).getString("filePath"));
			o.put("picNum", String.valueOf(pics.size()));
			o.put("type", g.getString("type"));
			result.add(o);
		}
		return PlatformServer.ok(result);
	}

	/** The app sends album names URL-encoded once more than the query string does. */
	static String albumName(Request req) throws Exception {
		return java.net.URLDecoder.decode(req.param("groupName", ""), "UTF-8").trim();
	}

	static Object createGroup(PlatformServer s, Request req) throws Exception {
		String name = albumName(req);
		if (name.isEmpty()) {
			return PlatformServer.fail("-1", "相册名称不能为空");
		}
		for (JSONObject g : ownGroups(s, req.param("userId", ""))) {
			if (name.equals(g.getString("groupName"))) {
				return PlatformServer.fail("-1", "相册名称已存在");
			}
		}
		JSONObject g = new JSONObject(true);
		g.put("pkId", nextId(s, "G"));
		g.put("userId", req.param("userId"));
		g.put("groupName", name);
		g.put("type", "2");
		state(s).getJSONArray("groups").add(g);
		return PlatformServer.ok(g.getString("pkId"));
	}

	static Object renameGroup(PlatformServer s, Request req) throws Exception {
		JSONObject g = find(state(s).getJSONArray("groups"), "pkId", req.param("pkId"));
		if (g == null || !"2".equals(g.getString("type"))) {
			return PlatformServer.fail("-1", "该相册无法编辑");
		}
		if (albumName(req).isEmpty()) {
			return PlatformServer.fail("-1", "相册名称不能为空");
		}
		g.put("groupName", albumName(req));
		return PlatformServer.ok("");
	}

	/** The album's pictures, newest first, a page at a time, grouped by day. */
	static Object groupPhotos(PlatformServer s, Request req) {
		JSONObject g = find(state(s).getJSONArray("groups"), "pkId", req.param("groupId"));
		JSONArray result = new JSONArray();
		if (g == null) {
			return PlatformServer.ok(result);
		}
		Map<String, JSONArray> byDay = new LinkedHashMap<String, JSONArray>();
		for (JSONObject p : page(groupPictures(s, g), req)) {
			JSONObject post = find(state(s).getJSONArray("posts"), "pkId", p.getString("pId"));
			JSONObject o = new JSONObject(true);
			o.put("pId", p.getString("pId"));
			o.put("pkId", p.getString("pkId"));
			o.put("title", post == null ? "" : post.getString("title"));
			o.put("createTime", p.getString("createTime"));
			o.put("filePath", p.getString("filePath"));
			o.put("upNum", post == null ? "0" : String.valueOf(post.getJSONArray("praises").size()));
			o.put("commentCount", post == null ? "0" : String.valueOf(post.getJSONArray("comments").size()));
			byDay.computeIfAbsent(p.getString("createTime").substring(0, 10), d -> new JSONArray()).add(o);
		}
		for (Map.Entry<String, JSONArray> day : byDay.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("dateTime", day.getKey());
			o.put("photos", day.getValue());
			result.add(o);
		}
		return PlatformServer.ok(result);
	}

	/** Moves the pictures (photoIds joined by "|" or ",") to another of the user's albums. */
	static Object move(PlatformServer s, Request req) {
		JSONObject to = find(state(s).getJSONArray("groups"), "pkId", req.param("groupId"));
		if (to == null || "0".equals(to.getString("type"))) {
			return PlatformServer.fail("-1", "请选择要转移到的相册");
		}
		for (String id : split(req.param("photoIds"))) {
			JSONObject p = find(state(s).getJSONArray("photos"), "pkId", id);
			if (p != null) {
				p.put("groupId", to.getString("pkId"));
			}
		}
		return PlatformServer.ok("");
	}

	// ---- happy moments: class videos (videoType 1) and parent meetings (2); the video part plays, praises,
	// comments on and uploads them in this same list ----

	/** category 2: the class's square (classId), 1: the user's own; keyword (sent URL-encoded) searches the titles. */
	static Object videos(PlatformServer s, Request req) throws Exception {
		String keyword = java.net.URLDecoder.decode(req.param("keyword", ""), "UTF-8").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject v : all(s, "videos")) {
			boolean mine = "1".equals(req.param("category")) ? req.param("userId", "").equals(v.getString("CreatorID"))
					: "2".equals(v.getString("Category")) && req.param("classId", "").equals(v.getString("classId"));
			if (mine && req.param("videoType", "1").equals(v.getString("VideoType"))
					&& (keyword.isEmpty() || v.getString("Title").contains(keyword))) {
				found.add(v);
			}
		}
		found.sort((a, b) -> b.getString("CreateTime").compareTo(a.getString("CreateTime")));
		JSONArray result = new JSONArray();
		for (JSONObject v : page(found, req)) {
			JSONObject o = new JSONObject(true);
			for (String key : new String[] { "PKID", "Category", "Title", "Thumb", "FilePath", "CreateTime", "CreatorID",
					"CreaterName", "VideoType", "PersonCategory", "UpNum", "CommentNum" }) {
				o.put(key, v.getString(key));
			}
			if (v.containsKey("praisedBy")) {
				o.put("UpNum", String.valueOf(v.getJSONArray("praisedBy").size()));
				o.put("CommentNum", String.valueOf(v.getJSONArray("comments").size()));
			}
			result.add(o);
		}
		return PlatformServer.ok(result);
	}

	/** Deletes the user's own videos among IDS ("#id#,#id#", InfoType 7); others' stay. */
	static Object deleteVideos(PlatformServer s, Request req) {
		if (!"7".equals(req.param("InfoType"))) {
			return PlatformServer.fail("-1", "参数错误");
		}
		List<String> ids = split(req.param("IDS", "").replace("#", ""));
		state(s).getJSONArray("videos").removeIf(o -> ids.contains(((JSONObject) o).getString("PKID"))
				&& req.param("UserId", "").equals(((JSONObject) o).getString("CreatorID")));
		return PlatformServer.ok("");
	}

	// ---- the resource store's attachments (Res_IFC), searched from the downloaded attachments' screen ----

	/** The attachments whose title holds the keyword, a page at a time (pageSize, requestPage), as {"Records": [...]}. */
	static Object attachments(PlatformServer s, Request req) {
		String keyword = req.param("keyword", "").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : all(s, "attachments")) {
			if (a.getString("Title").contains(keyword)) {
				found.add(a);
			}
		}
		int size = Integer.parseInt(req.param("pageSize", "10"));
		int from = (Integer.parseInt(req.param("requestPage", "1")) - 1) * size;
		JSONObject out = new JSONObject(true);
		out.put("Records", from >= found.size() ? new JSONArray()
				: new JSONArray(new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + size)))));
		return out;
	}

	// ---- the older albums: the XML protocol (module 10112) inside a SOAP call, and form posts ----

	/** The protocol request the app sends as requestXML: ModuleId, OptId and each ParamId's ParamValue. */
	static Map<String, String> protocol(Request req) {
		Map<String, String> call = new LinkedHashMap<String, String>();
		String body = req.text();
		int from = body.indexOf("<requestXML>");
		int to = body.indexOf("</requestXML>");
		if (from < 0 || to < 0) {
			return call;
		}
		String xml = body.substring(from + 12, to).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(ModuleId|OptId)>([^<]*)</").matcher(xml);
		while (m.find()) {
			call.put(m.group(1), m.group(2));
		}
		m = java.util.regex.Pattern.compile("<ParamId>([^<]*)</ParamId><ParamValue>([^<]*)</ParamValue>").matcher(xml);
		while (m.find()) {
			call.put(m.group(1), m.group(2));
		}
		return call;
	}

	static String xmlText(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A protocol answer (head and one ParamObject a row) in the SOAP envelope bizOperation answers with. */
	static PlatformServer.Xml protocolAnswer(List<Map<String, String>> rows) {
		StringBuilder x = new StringBuilder("<root><Head><ResultCode>0</ResultCode><ResultMsg>成功</ResultMsg></Head><Body>");
		for (Map<String, String> row : rows) {
			x.append("<ParamObject>");
			for (Map.Entry<String, String> e : row.entrySet()) {
				x.append("<Param><ParamId>").append(e.getKey()).append("</ParamId><ParamValue>").append(xmlText(e.getValue()))
						.append("</ParamValue></Param>");
			}
			x.append("</ParamObject>");
		}
		x.append("</Body></root>");
		return new PlatformServer.Xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><bizOperationResponse xmlns=\"http://edu.mobi.portal\"><bizOperationResult>" + xmlText(x.toString())
				+ "</bizOperationResult></bizOperationResponse></soap:Body></soap:Envelope>");
	}

	/**
	 * 10112101: one page (10100000113, size 10100000114) of the personal photos (10112101101 "1") of the user
	 * (10100000111) or the class photos ("2") of the class (10112101205), newest first; 10112105 the same on one
	 * day (10112101102, yyyy-MM-dd).
	 */
	static Object olderPhotos(PlatformServer s, Map<String, String> call) {
		String day = "10112105".equals(call.get("OptId")) ? call.getOrDefault("10112101102", "") : "";
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : all(s, "olderPhotos")) {
			boolean mine = "1".equals(call.get("10112101101")) ? "1".equals(p.getString("type"))
					&& p.getString("userId").equals(call.get("10100000111"))
					: "2".equals(p.getString("type")) && p.getString("classId").equals(call.get("10112101205"));
			if (mine && p.getString("date").startsWith(day)) {
				found.add(p);
			}
		}
		found.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
		int size = Integer.parseInt(call.getOrDefault("10100000114", "10"));
		int from = (Integer.parseInt(call.getOrDefault("10100000113", "1")) - 1) * size;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// The first ParamObject is the head the app drops: the request's province, role and page, and the total.
		Map<String, String> head = new LinkedHashMap<String, String>();
		for (String id : new String[] { "10100000110", "10100000112", "10100000113", "10100000114" }) {
			head.put(id, call.getOrDefault(id, ""));
		}
		head.put("10100000115", String.valueOf(found.size()));
		rows.add(head);
		for (JSONObject p : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("10112101201", p.getString("PKID"));
			row.put("10112101202", p.getString("path"));
			row.put("10112101203", p.getString("title"));
			row.put("10112101204", p.getString("creatorName"));
			row.put("10112101205", p.getString("date"));
			row.put("10112101206", p.getString("userId"));
			rows.add(row);
		}
		return protocolAnswer(rows);
	}

	/** One picture (uploadFile) to the personal album (photoType 1), the class's (2, bizId the class) or both (3). */
	static Object sendOlderPhoto(PlatformServer s, Request req) {
		byte[] picture = req.files.get("uploadFile");
		String photoType = req.param("photoType", "0");
		if (picture == null || "0".equals(photoType)) {
			return PlatformServer.fail("-1", "请选择照片和相册");
		}
		String name = nextId(s, "F") + ".jpg";
		state(s).getJSONObject("files").put(name, Base64.getEncoder().encodeToString(picture));
		JSONObject user = CoreHandlers.userById(s, req.param("userId", ""));
		for (String type : "3".equals(photoType) ? new String[] { "1", "2" } : new String[] { photoType }) {
			JSONObject p = new JSONObject(true);
			p.put("PKID", nextId(s, "OP"));
			p.put("type", type);
			p.put("userId", req.param("userId", ""));
			p.put("classId", req.param("bizId", ""));
			p.put("creatorName", user == null ? "" : user.getString("name"));
			p.put("title", req.param("title", ""));
			p.put("date", now());
			p.put("path", "http://" + (req.header("Host") == null ? "127.0.0.1" : req.header("Host")) + "/album/file?name=" + name);
			state(s).getJSONArray("olderPhotos").add(p);
		}
		return PlatformServer.ok("");
	}

	/** Deletes the user's own older photos among ids ("#id#,#id#", URL-encoded once more); the code is a number here. */
	static Object deleteOlderPhotos(PlatformServer s, Request req) throws Exception {
		List<String> ids = split(java.net.URLDecoder.decode(req.param("ids", ""), "UTF-8").replace("#", ""));
		state(s).getJSONArray("olderPhotos").removeIf(o -> ids.contains(((JSONObject) o).getString("PKID"))
				&& req.param("userId", "").equals(((JSONObject) o).getString("userId")));
		JSONObject answer = new JSONObject(true);
		answer.put("code", 200);
		answer.put("msg", "删除成功");
		return answer;
	}
}
