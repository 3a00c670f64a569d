/*
 * Part of the platform server stand-in (see PlatformServer): the app center's answers. The app list is built
 * from the "apps" arrays of every section of the state (each part lists the screens the app center opens),
 * grouped by groupID under the group names of the "appcenter" section; single-app tokens, click records, the
 * school micro-portal, the event page, app downloads and the principal's trends (micro-lessons,
 * recommendations, class scores) are computed from the "appcenter" section and the "core" section's schools.
 */
package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppCenterHandlers {
	private static final int PAGE_SIZE = 10;

	private AppCenterHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("personcenter/getSearchItemListV41",
				req -> appList(s, req.param("appCode", ""), "", "", req.param("userRole", "")));
		s.on("personcenter/getSearchItemListForSeeking",
				req -> appList(s, "", req.param("groupId", ""), req.param("appName", "").trim(), req.param("userRole", "")));
		s.on("authorize/getTokenV5", req -> token(s, req));
		s.on("public/saveClickRecordV4", req -> {
			JSONObject click = new JSONObject(true);
			click.putAll(req.params);
			section(s).getJSONArray("clicks").add(click);
			return PlatformServer.ok("");
		});
		s.on("MicroPortal/getMicroPortalUrl", req -> {
			JSONObject school = school(s, req.param("schoolID", ""));
			if (school == null) {
				return PlatformServer.fail("500", "未找到学校微门户");
			}
			JSONObject r = new JSONObject(true);
			r.put("url", section(s).getString("microPortalBase") + school.getString("schoolId"));
			r.put("name", school.getString("schoolName"));
			return PlatformServer.ok(r);
		});
		s.on("fxpage.aspx", req -> section(s).getJSONObject("eventShare"));
		// the event's thumbnail (eventShare.Thumb), which the share hands on: a 1x1 PNG
		s.on("event/openday.png", req -> java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
		// the installer of the seed's outside app (itemType 2), for DownLoadActivity
		s.on("apk/mathdrill.apk", req -> "mathdrill installer".getBytes(StandardCharsets.UTF_8));
		// the new version's installer named by the core section's release (fulluri), for ShowUpdateDialogActivity
		s.on("emp/emp-android.apk", req -> "emp installer".getBytes(StandardCharsets.UTF_8));
		s.on("MessageStatisticalAnalysis/getSchoolMicroClassTrendAnalysisOfSchoolV6", req -> trend(s, req, "microLessons"));
		s.on("MessageStatisticalAnalysis/getSchoolMicroClassTrendAnalysisOfTeacherV6", req -> trendList(s, req, "microLessons"));
		s.on("MessageStatisticalAnalysis/getTeacherRecommendTrendAnalysisOfSchoolV6", req -> trend(s, req, "recommends"));
		s.on("MessageStatisticalAnalysis/getTeacherRecommendTrendAnalysisOfTeacherV6", req -> trendList(s, req, "recommends"));
		s.on("scoreStat/getClassScoreOfSchoolV6", req -> scores(s, req));
		// the older generation's recommended apps (好应用): optid 10100116, CategoryID 3 (topics) or 4 (network apps)
		s.on("phone/ashx/public.ashx", req -> {
			if (!"10100116".equals(req.param("optid"))) {
				return null;
			}
			JSONArray apps = new JSONArray();
			for (Object o : section(s).getJSONArray("recommendApps")) {
				if (((JSONObject) o).getString("CategoryID").equals(req.param("CategoryID"))) {
					apps.add(o);
				}
			}
			JSONObject r = new JSONObject(true);
			r.put("APPRecommends", apps);
			return r;
		});
	}

	static JSONObject section(PlatformServer s) {
		return s.state("appcenter");
	}

	/**
	 * Every part's apps in groups; filtered by app code, group and a part of the name, less the apps whose
	 * "notForRoles" names the user's role (an app with no side for it).
	 */
	private static JSONObject appList(PlatformServer s, String appCode, String groupId, String name, String role) {
		Map<String, JSONArray> byGroup = new LinkedHashMap<String, JSONArray>();
		for (Object g : section(s).getJSONArray("groups")) {
			byGroup.put(((JSONObject) g).getString("groupId"), new JSONArray());
		}
		for (String part : s.state().keySet()) {
			JSONArray apps = s.state(part).getJSONArray("apps");
			for (int i = 0; apps != null && i < apps.size(); i++) {
				JSONObject app = apps.getJSONObject(i);
				if ((appCode.isEmpty() || appCode.equals(app.getString("appCode")))
						&& (groupId.isEmpty() || groupId.equals(app.getString("groupID")))
						&& app.getString("itemName").contains(name)
						&& (app.getJSONArray("notForRoles") == null || !app.getJSONArray("notForRoles").contains(role))) {
					byGroup.computeIfAbsent(app.getString("groupID"), k -> new JSONArray()).add(app);
				}
			}
		}
		JSONArray result = new JSONArray();
		for (Map.Entry<String, JSONArray> e : byGroup.entrySet()) {
			if (e.getValue().isEmpty()) {
				continue;
			}
			e.getValue().sort(Comparator.comparingInt(a -> ((JSONObject) a).getIntValue("displayOrder")));
			JSONObject group = group(s, e.getKey());
			group.put("lists", e.getValue());
			result.add(group);
		}
		if (result.isEmpty()) {
			JSONObject none = new JSONObject(true);
			none.put("code", "200");
			none.put("msg", "暂无应用");
			return none;
		}
		return PlatformServer.ok(result);
	}

	private static JSONObject group(PlatformServer s, String groupId) {
		for (Object g : section(s).getJSONArray("groups")) {
			if (((JSONObject) g).getString("groupId").equals(groupId)) {
				return (JSONObject) ((JSONObject) g).clone();
			}
		}
		JSONObject g = new JSONObject(true);
		g.put("groupId", groupId);
		g.put("groupName", section(s).getString("otherGroupName"));
		g.put("groupPicPath", "");
		return g;
	}

	/** A token for one user and one app that needs single sign-on; 213 when that can't be given. */
	private static JSONObject token(PlatformServer s, Request req) {
		JSONObject app = null;
		for (String part : s.state().keySet()) {
			JSONArray apps = s.state(part).getJSONArray("apps");
			for (int i = 0; apps != null && i < apps.size(); i++) {
				if (apps.getJSONObject(i).getString("appCode").equals(req.param("appCode"))) {
					app = apps.getJSONObject(i);
				}
			}
		}
		if (app == null || !"1".equals(app.getString("isSingleAuth"))) {
			return PlatformServer.fail("213", "该应用无需认证或不存在");
		}
		if (user(s, req.param("loginName", "")) == null) {
			return PlatformServer.fail("213", "用户信息不存在，无法认证");
		}
		JSONObject grant = new JSONObject(true);
		grant.put("token", UUID.randomUUID().toString().replace("-", ""));
		grant.put("loginName", req.param("loginName"));
		grant.put("suserID", req.param("suserID"));
		grant.put("appCode", app.getString("appCode"));
		section(s).getJSONArray("tokens").add(grant);
		JSONObject r = new JSONObject(true);
		r.put("token", grant.getString("token"));
		return PlatformServer.ok(r);
	}

	private static JSONObject user(PlatformServer s, String account) {
		JSONArray users = s.state("core").getJSONArray("users");
		for (int i = 0; users != null && i < users.size(); i++) {
			if (account.equals(users.getJSONObject(i).getString("account"))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject school(PlatformServer s, String schoolId) {
		JSONArray schools = s.state("core").getJSONArray("schools");
		for (int i = 0; schools != null && i < schools.size(); i++) {
			if (schoolId.equals(schools.getJSONObject(i).getString("schoolId"))) {
				return schools.getJSONObject(i);
			}
		}
		return null;
	}

	private static LocalDate day(JSONObject record) {
		return LocalDate.now().minusDays(record.getIntValue("daysAgo"));
	}

	/** Sends per day of the school between starttime and endtime (one point a day, 0 where none). */
	private static JSONObject trend(PlatformServer s, Request req, String kind) {
		LocalDate from = LocalDate.parse(req.param("starttime"));
		LocalDate to = LocalDate.parse(req.param("endtime"));
		JSONArray result = new JSONArray();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			int n = 0;
			for (Object o : section(s).getJSONArray(kind)) {
				JSONObject r = (JSONObject) o;
				if (r.getString("schoolId").equals(req.param("schoolId")) && day(r).equals(d)) {
					n += r.getIntValue("sendNum");
				}
			}
			JSONObject point = new JSONObject(true);
			point.put("sendDate", d.toString());
			point.put("sendNum", n);
			result.add(point);
		}
		return PlatformServer.ok(result);
	}

	/** One day's sends per teacher, a page at a time; pageStr is where the next page starts. */
	private static JSONObject trendList(PlatformServer s, Request req, String kind) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : section(s).getJSONArray(kind)) {
			JSONObject r = (JSONObject) o;
			if (r.getString("schoolId").equals(req.param("schoolId")) && day(r).toString().equals(req.param("sendTime"))) {
				rows.add(r);
			}
		}
		int start = req.param("pageStr", "").isEmpty() ? 0 : Integer.parseInt(req.param("pageStr"));
		int end = Math.min(rows.size(), start + PAGE_SIZE);
		JSONArray lists = new JSONArray();
		for (int i = start; i < end; i++) {
			JSONObject row = new JSONObject(true);
			for (String k : Arrays.asList("teacherID", "teacherName", "gradeClassName", "headUrl", "sendNum")) {
				row.put(k, rows.get(i).getString(k));
			}
			lists.add(row);
		}
		JSONObject r = new JSONObject(true);
		r.put("pageStr", String.valueOf(Math.max(start, end)));
		r.put("lists", lists);
		return PlatformServer.ok(r);
	}

	/** The school's class scores for the half-term (segment), by grade (gradeIds, all when empty). */
	private static JSONObject scores(PlatformServer s, Request req) {
		List<String> grades = Arrays.asList(req.param("gradeIds", "").split(","));
		Map<String, JSONObject> byGrade = new LinkedHashMap<String, JSONObject>();
		for (Object o : section(s).getJSONArray("classScores")) {
			JSONObject c = (JSONObject) o;
			if (!c.getString("schoolId").equals(req.param("schoolId")) || !c.getString("segment").equals(req.param("segment", "0"))
					|| !(req.param("gradeIds", "").isEmpty() || grades.contains(c.getString("gradeId")))) {
				continue;
			}
			JSONObject grade = byGrade.computeIfAbsent(c.getString("gradeId"), k -> {
				JSONObject g = new JSONObject(true);
				g.put("title", c.getString("gradeName"));
				g.put("scoreLines", new JSONArray());
				return g;
			});
			JSONObject line = new JSONObject(true);
			line.put("title", c.getString("className"));
			line.put("points", c.getJSONArray("points"));
			grade.getJSONArray("scoreLines").add(line);
		}
		JSONObject lists = new JSONObject(true);
		lists.put("scoreList", new JSONArray(new ArrayList<Object>(byGrade.values())));
		JSONObject r = new JSONObject(true);
		r.put("lists", lists);
		return PlatformServer.ok(r);
	}
}
