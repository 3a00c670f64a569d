/*
 * Part of the platform server stand-in (see PlatformServer): the answers of the "me" tab and the screens it opens.
 * My info and the settings switches, the head picture, classes (my classes, look up by code, join and revoke,
 * create, class info, rename, leave), the class timetable photo and the older timetable list, leave requests and
 * their approval, the electronic student card and its family numbers, a person's detail card, feedback, grade and
 * textbook versions, the older password reset, and the payment platform (which answers unpaid unless a test sets
 * "paid"). Users, roles, schools, classes and children are the "core" section's and are read and changed there;
 * what only this part keeps (class codes and creators, join requests, timetables, leaves, student cards, feedback,
 * subjects) is the "settings" section.
 */
package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public final class SettingsHandlers {

	private static final String CLASS_QR_PREFIX = "http://t.cn/zQDLevV?fn(yxt)=001";

	private SettingsHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("personcenter/getUserInfoV5", req -> userInfo(s, req));
		s.on("personcenter/updateUserInfoV5", req -> updateUserInfo(s, req));
		s.on("personcenter/getUserDetailInfoV5", req -> userDetail(s, req));
		s.on("settings/head.jpg", req -> file(s, "heads", req.param("userId")));
		s.on("userClassRelations/getUserClassListV5", req -> PlatformServer.ok(myClasses(s, req)));
		s.on("userClassRelations/getClassInfoByCodeV5", req -> classByCode(s, req));
		s.on("userClassRelations/userAddClassV5", req -> joinClass(s, req));
		s.on("userClassRelations/cancelAddClassV5", req -> revokeJoin(s, req));
		s.on("orgCenter/getNextGradeV5", req -> PlatformServer.ok(settings(s).getJSONArray("grades")));
		s.on("userClassRelations/teacherCreateClassV5", req -> createClass(s, req));
		s.on("userClassRelations/getClassInfoByIdV5", req -> classById(s, req));
		s.on("userClassRelations/updateClassNameV5", req -> renameClass(s, req));
		s.on("userClassRelations/quitClassV5", req -> quitClass(s, req));
		s.on("myclassV4/getTimeTableV5", req -> {
			JSONObject t = settings(s).getJSONObject("timetables").getJSONObject(req.param("userId", ""));
			return PlatformServer.ok(t == null ? new JSONObject() : t);
		});
		s.on("myclassV4/updateUserScheduleV5", req -> uploadTimetable(s, req));
		s.on("settings/timetable.jpg", req -> file(s, "timetableFiles", req.param("userId")));
		s.on("myclass/getJsonTimetableList", req -> PlatformServer.ok(settings(s).getJSONArray("classTable")));
		s.on("personcenter/getLeaveListV5", req -> PlatformServer.ok(leaves(s, req)));
		s.on("personcenter/insertLeaveInfoV5", req -> askLeave(s, req));
		s.on("personcenter/auditLeaveV5", req -> auditLeave(s, req));
		s.on("personcenter/backLeaveV5", req -> backLeave(s, req));
		s.on("intelligentStudentCard/getActivityInfoListV6", req -> studentCards(s, req));
		s.on("intelligentStudentCard/activationDeviceV6", req -> {
			JSONObject card = card(s, "phoneNum", req.param("phoneNumber"));
			if (card == null || !"1".equals(card.getString("isAccept"))) {
				return PlatformServer.fail("-1", "智能学生证未受理");
			}
			card.put("activating", true);
			return PlatformServer.ok("");
		});
		s.on("intelligentStudentCard/activationProgressV6", req -> {
			JSONObject card = card(s, "phoneNum", req.param("phoneNumber"));
			if (card == null || !card.getBooleanValue("activating")) {
				return PlatformServer.fail("-1", "尚未激活");
			}
			card.put("isActive", "1");
			card.remove("activating");
			return PlatformServer.ok("");
		});
		s.on("intelligentStudentCard/getFamilyNumberV6", req -> {
			JSONObject card = card(s, "phoneNum", req.param("phoneNumber"));
			return PlatformServer.ok(card == null ? new JSONArray() : card.getJSONArray("familyNumbers"));
		});
		s.on("intelligentStudentCard/updateFamilyNumberV6", req -> updateFamilyNumbers(s, req));
		s.on("feedback/sendFeedback", req -> {
			JSONObject f = new JSONObject(true);
			f.put("userId", req.param("userId"));
			f.put("content", req.param("content"));
			f.put("fileType", req.param("fileType"));
			f.put("fileName", req.fileNames.isEmpty() ? "" : req.fileNames.values().iterator().next());
			settings(s).getJSONArray("feedback").add(f);
			return PlatformServer.ok("");
		});
		s.on("Android_Interface/GetGradeVersion.ashx", req -> {
			JSONObject r = new JSONObject(true);
			r.put("Result", settings(s).getJSONArray("subjects"));
			return r;
		});
		s.on("public/yxtUserPwdModifySyn", req -> {
			JSONObject u = user(s, "account", decode(req.param("UserAccount", "")));
			if (u == null) {
				return PlatformServer.fail("207", "该账号不存在");
			}
			u.put("password", decode(req.param("UserPwd", "")));
			return PlatformServer.ok("");
		});
		// the payment page the app shows in its WebView (PaymentMode.paymentMethod returns the body as it is)
		s.on("ecp/payment_order", req -> "<form action=\"https://pay.example/gateway\"><p>"
				+ JSONObject.parseObject(req.param("JsonInfo", "{}")).getString("ProductName")
				+ "</p><input type=\"submit\" value=\"确认付款\"/></form>");
		s.on("ecp/payment_state", req -> {
			JSONObject r = new JSONObject(true);
			// "0" is paid: only a test's own call sets "paid" in the state
			r.put("ResCode", settings(s).getBooleanValue("paid") ? "0" : "1");
			return r;
		});
	}

	// ---- state ----

	private static JSONObject settings(PlatformServer s) {
		return s.state("settings");
	}

	private static JSONObject core(PlatformServer s) {
		return s.state("core");
	}

	/** The core user whose key is this value ("account"), or one of whose roles has this userId ("userId"). */
	private static JSONObject user(PlatformServer s, String key, String value) {
		for (Object o : core(s).getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			if ("account".equals(key) ? u.getString("account").equals(value) : role(u, value) != null) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject role(JSONObject u, String userId) {
		for (Object r : u.getJSONArray("roles")) {
			if (((JSONObject) r).getString("userId").equals(userId)) {
				return (JSONObject) r;
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (Object o : list) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** This part's facts about a class: code and creator (classCode, creater). */
	private static JSONObject classExtra(PlatformServer s, String classId) {
		JSONObject extra = settings(s).getJSONObject("classes").getJSONObject(classId);
		return extra == null ? new JSONObject() : extra;
	}

	private static String areaName(PlatformServer s, String areaCode) {
		JSONObject p = find(core(s).getJSONArray("provinces"), "areaCode", areaCode);
		return p == null ? "" : p.getString("areaName");
	}

	/** The class ids a role belongs to: its own classes, or its children's. */
	private static JSONArray classIds(PlatformServer s, JSONObject role) {
		JSONArray ids = new JSONArray();
		if (role.containsKey("children")) {
			for (Object c : role.getJSONArray("children")) {
				JSONObject child = find(core(s).getJSONArray("children"), "childId", (String) c);
				if (child != null) {
					ids.add(child.getString("classId"));
				}
			}
		} else {
			ids.addAll(role.getJSONArray("classes"));
		}
		return ids;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A value the app URL-encoded before its HTTP client encoded it again. */
	private static String decode(String v) {
		try {
			for (int i = 0; i < 3 && v != null && v.matches(".*%[0-9A-Fa-f]{2}.*"); i++) {
				v = URLDecoder.decode(v, "UTF-8");
			}
		} catch (Exception e) {
			// keep it as sent
		}
		return v;
	}

	private static Object file(PlatformServer s, String store, String userId) {
		String base64 = settings(s).getJSONObject(store).getString(String.valueOf(userId));
		return base64 == null ? null : java.util.Base64.getDecoder().decode(base64);
	}

	// ---- my info ----

	private static Object userInfo(PlatformServer s, Request req) {
		JSONObject u = user(s, "userId", req.param("userId"));
		if (u == null) {
			return PlatformServer.fail("-1", "用户不存在");
		}
		JSONObject r = new JSONObject(true);
		r.put("userName", u.getString("name"));
		r.put("sex", u.containsKey("sex") ? u.getString("sex") : "1");
		r.put("phone", u.getString("bindingTelNum"));
		r.put("mail", u.containsKey("mail") ? u.getString("mail") : "");
		r.put("commentSetting", u.containsKey("commentSetting") ? u.getString("commentSetting") : "0");
		r.put("hideTelNum", u.containsKey("hideTelNum") ? u.getString("hideTelNum") : "0");
		return PlatformServer.ok(PlatformServer.array(r));
	}

	/** Changes the fields sent with a value (operType 1), or stores the head picture sent as a file (operType 2). */
	private static Object updateUserInfo(PlatformServer s, Request req) {
		String userId = req.param("userId");
		JSONObject u = user(s, "userId", userId);
		if (u == null) {
			return PlatformServer.fail("-1", "用户不存在");
		}
		if (req.files.containsKey("file")) {
			settings(s).getJSONObject("heads").put(userId, java.util.Base64.getEncoder().encodeToString(req.files.get("file")));
			u.put("headUrl", "http://files.example/settings/head.jpg?userId=" + userId + "&v=" + System.nanoTime());
			JSONObject r = new JSONObject(true);
			r.put("headUrl", u.getString("headUrl"));
			return PlatformServer.ok(r);
		}
		String mail = req.param("mail", "");
		if (!mail.isEmpty() && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return PlatformServer.fail("-1", "邮箱格式不正确");
		}
		putIfSent(u, "name", decode(req.param("userName", "")));
		putIfSent(u, "sex", req.param("sex", ""));
		putIfSent(u, "mail", mail);
		putIfSent(u, "commentSetting", req.param("commentSetting", ""));
		putIfSent(u, "hideTelNum", req.param("hideTelNum", ""));
		String childName = decode(req.param("suserName", ""));
		if (!childName.isEmpty()) {
			JSONObject child = find(core(s).getJSONArray("children"), "childId", req.param("suserId"));
			if (child == null) {
				return PlatformServer.fail("-1", "孩子不存在");
			}
			child.put("name", childName);
		}
		return PlatformServer.ok("");
	}

	private static void putIfSent(JSONObject o, String key, String value) {
		if (value != null && !value.isEmpty()) {
			o.put(key, value);
		}
	}

	private static Object userDetail(PlatformServer s, Request req) {
		String userId = req.param("userId");
		JSONObject u = user(s, "userId", userId);
		if (u == null) {
			return PlatformServer.fail("-1", "用户不存在");
		}
		JSONObject r = new JSONObject(true);
		r.put("loginName", u.getString("account"));
		r.put("realName", u.getString("name"));
		r.put("headUrl", u.containsKey("headUrl") ? u.getString("headUrl") : "");
		r.put("sex", u.containsKey("sex") ? u.getString("sex") : "1");
		r.put("phone", u.getString("bindingTelNum"));
		r.put("mail", u.containsKey("mail") ? u.getString("mail") : "");
		r.put("userId", userId);
		r.put("userRole", role(u, userId).getString("roleId"));
		r.put("hideTelNum", u.containsKey("hideTelNum") ? u.getString("hideTelNum") : "0");
		return PlatformServer.ok(r);
	}

	// ---- classes ----

	private static JSONObject classInfo(PlatformServer s, JSONObject c) {
		JSONObject school = find(core(s).getJSONArray("schools"), "schoolId", c.getString("schoolId"));
		JSONObject extra = classExtra(s, c.getString("classId"));
		JSONObject creater = extra.containsKey("creater") ? user(s, "userId", extra.getString("creater")) : null;
		String area = school == null ? "" : school.getString("provinceCode");
		JSONObject r = new JSONObject(true);
		r.put("classId", c.getString("classId"));
		r.put("className", c.getString("className"));
		r.put("classCode", extra.getString("classCode"));
		r.put("gradeName", c.getString("gradeName"));
		r.put("schoolId", c.getString("schoolId"));
		r.put("schoolName", school == null ? "" : school.getString("schoolName"));
		r.put("classAreaCode", area);
		r.put("areaName", areaName(s, area));
		r.put("creater", creater == null ? "null" : extra.getString("creater"));
		r.put("createName", creater == null ? "" : creater.getString("name"));
		return r;
	}

	/** The role's classes (state "1") and its pending join requests (state "0"). */
	private static JSONArray myClasses(PlatformServer s, Request req) {
		String userId = req.param("userId");
		JSONArray out = new JSONArray();
		JSONObject u = user(s, "userId", userId);
		if (u != null) {
			for (Object id : classIds(s, role(u, userId))) {
				JSONObject c = find(core(s).getJSONArray("classes"), "classId", (String) id);
				if (c != null && find(out, "classId", (String) id) == null) {
					JSONObject e = classInfo(s, c);
					e.put("state", "1");
					out.add(e);
				}
			}
		}
		for (Object o : settings(s).getJSONArray("joinRequests")) {
			JSONObject j = (JSONObject) o;
			if (j.getString("userId").equals(userId)) {
				JSONObject e = classInfo(s, find(core(s).getJSONArray("classes"), "classId", j.getString("classId")));
				e.put("state", "0");
				out.add(e);
			}
		}
		return out;
	}

	private static JSONObject classOfCode(PlatformServer s, String code) {
		for (Iterator<String> it = settings(s).getJSONObject("classes").keySet().iterator(); it.hasNext();) {
			String classId = it.next();
			if (classExtra(s, classId).getString("classCode").equals(code)) {
				return find(core(s).getJSONArray("classes"), "classId", classId);
			}
		}
		return null;
	}

	/** Looks a class up by its code; flag "1" when the user (a parent asks as the child) is already in it. */
	private static Object classByCode(PlatformServer s, Request req) {
		// a scanned class QR code (ClassInfoActivity) is the download address followed by the class code
		JSONObject c = classOfCode(s, req.param("classCode", "").replace(CLASS_QR_PREFIX, "").trim());
		if (c == null) {
			return PlatformServer.fail("-1", "班级不存在");
		}
		JSONObject r = classInfo(s, c);
		String userId = req.param("userId", "");
		boolean member = false;
		JSONObject child = find(core(s).getJSONArray("children"), "childId", userId);
		if (child != null) {
			member = c.getString("classId").equals(child.getString("classId"));
		} else {
			JSONObject u = user(s, "userId", userId);
			member = u != null && classIds(s, role(u, userId)).contains(c.getString("classId"));
		}
		r.put("flag", member ? "1" : "0");
		return PlatformServer.ok(PlatformServer.array(r));
	}

	private static Object joinClass(PlatformServer s, Request req) {
		String classId = req.param("classId", "");
		String userId = req.param("userId", "");
		if (find(core(s).getJSONArray("classes"), "classId", classId) == null) {
			return PlatformServer.fail("-1", "班级不存在");
		}
		for (Object o : settings(s).getJSONArray("joinRequests")) {
			JSONObject j = (JSONObject) o;
			if (j.getString("userId").equals(userId) && j.getString("classId").equals(classId)) {
				return PlatformServer.fail("-1", "已提交过加入该班级的申请");
			}
		}
		JSONObject j = new JSONObject(true);
		j.put("classId", classId);
		j.put("userId", userId);
		j.put("roleId", req.param("roleId"));
		j.put("childId", req.param("childId", ""));
		j.put("childName", decode(req.param("childName", "")));
		j.put("remark", req.param("remark", ""));
		settings(s).getJSONArray("joinRequests").add(j);
		return PlatformServer.ok("");
	}

	private static Object revokeJoin(PlatformServer s, Request req) {
		for (Iterator<Object> it = settings(s).getJSONArray("joinRequests").iterator(); it.hasNext();) {
			JSONObject j = (JSONObject) it.next();
			if (j.getString("userId").equals(req.param("userId")) && j.getString("classId").equals(req.param("classId"))) {
				it.remove();
				return PlatformServer.ok("");
			}
		}
		return PlatformServer.fail("-1", "没有该申请");
	}

	/** A teacher's new class: in the core classes and the teacher's role, with a new code and the teacher as creator. */
	private static Object createClass(PlatformServer s, Request req) {
		String teacherId = req.param("teacherId", "");
		JSONObject u = user(s, "userId", teacherId);
		String name = decode(req.param("className", "")).trim();
		JSONObject grade = find(settings(s).getJSONArray("grades"), "gradeId", req.param("gradeId"));
		if (u == null) {
			return PlatformServer.fail("-1", "用户不存在");
		}
		if (name.isEmpty() || grade == null) {
			return PlatformServer.fail("-1", name.isEmpty() ? "请输入班级名称" : "请选择年级");
		}
		String schoolId = req.param("schoolId", "");
		if (find(core(s).getJSONArray("schools"), "schoolId", schoolId) == null) {
			JSONObject school = new JSONObject(true);
			school.put("schoolId", schoolId);
			school.put("schoolName", "");
			school.put("jiaoxueyunSchoolID", "");
			school.put("provinceCode", req.param("areaCode", ""));
			core(s).getJSONArray("schools").add(school);
		}
		JSONObject extras = settings(s).getJSONObject("classes");
		String classId = "C" + (900 + extras.size());
		JSONObject c = new JSONObject(true);
		c.put("classId", classId);
		c.put("className", name);
		c.put("schoolId", schoolId);
		c.put("gradeId", grade.getString("gradeId"));
		c.put("gradeName", grade.getString("gradeName"));
		c.put("gradeCode", grade.getString("gradeCode"));
		c.put("version", "");
		core(s).getJSONArray("classes").add(c);
		role(u, teacherId).getJSONArray("classes").add(classId);
		JSONObject extra = new JSONObject(true);
		extra.put("classCode", String.valueOf(200000 + extras.size()));
		extra.put("creater", teacherId);
		extras.put(classId, extra);
		JSONObject r = new JSONObject(true);
		r.put("classId", classId);
		return PlatformServer.ok(PlatformServer.array(r));
	}

	private static Object classById(PlatformServer s, Request req) {
		JSONObject c = find(core(s).getJSONArray("classes"), "classId", req.param("classId"));
		return c == null ? PlatformServer.fail("-1", "班级不存在") : PlatformServer.ok(PlatformServer.array(classInfo(s, c)));
	}

	private static Object renameClass(PlatformServer s, Request req) {
		JSONObject c = find(core(s).getJSONArray("classes"), "classId", req.param("classId"));
		String name = decode(req.param("newClassName", "")).trim();
		if (c == null || name.isEmpty()) {
			return PlatformServer.fail("-1", c == null ? "班级不存在" : "请输入班级名称");
		}
		c.put("className", name);
		return PlatformServer.ok("");
	}

	/** Leaves a class: out of the role's classes, or, for a parent, the children in that class are unlinked. */
	private static Object quitClass(PlatformServer s, Request req) {
		String userId = req.param("userId", "");
		String classId = req.param("classId", "");
		JSONObject u = user(s, "userId", userId);
		if (u == null) {
			return PlatformServer.fail("-1", "用户不存在");
		}
		JSONObject role = role(u, userId);
		boolean removed = false;
		if (role.containsKey("children")) {
			for (Iterator<Object> it = role.getJSONArray("children").iterator(); it.hasNext();) {
				JSONObject child = find(core(s).getJSONArray("children"), "childId", (String) it.next());
				if (child != null && classId.equals(child.getString("classId"))) {
					it.remove();
					removed = true;
				}
			}
		} else {
			removed = role.getJSONArray("classes").remove(classId);
		}
		return removed ? PlatformServer.ok("") : PlatformServer.fail("-1", "您不在该班级中");
	}

	// ---- timetable photo ----

	private static Object uploadTimetable(PlatformServer s, Request req) {
		String userId = req.param("userId", "");
		byte[] image = req.files.get("file");
		if (userId.isEmpty() || image == null || image.length == 0) {
			return PlatformServer.fail("-1", "课表图片不能为空");
		}
		settings(s).getJSONObject("timetableFiles").put(userId, java.util.Base64.getEncoder().encodeToString(image));
		JSONObject t = new JSONObject(true);
		String url = "http://files.example/settings/timetable.jpg?userId=" + userId + "&v=" + System.nanoTime();
		t.put("timeTableUrl", url);
		t.put("timeTableThumbUrl", url);
		t.put("createTime", now("yyyy-MM-dd HH:mm"));
		settings(s).getJSONObject("timetables").put(userId, t);
		return PlatformServer.ok("");
	}

	// ---- leave ----

	/** By pkId; else the child's (creater) or the approver's (auditor) leaves, ltype "1" pending and "2" handled. */
	private static JSONArray leaves(PlatformServer s, Request req) {
		JSONArray out = new JSONArray();
		for (Object o : settings(s).getJSONArray("leaves")) {
			JSONObject l = (JSONObject) o;
			boolean pending = "1".equals(l.getString("state"));
			if (!req.param("pkId", "").isEmpty()) {
				if (l.getString("pkId").equals(req.param("pkId"))) {
					out.add(l);
				}
			} else if ((req.param("creater", "").isEmpty() || l.getString("creater").equals(req.param("creater")))
					&& (req.param("auditor", "").isEmpty() || l.getString("auditor").equals(req.param("auditor")))
					&& (req.param("ltype", "").isEmpty() || pending == "1".equals(req.param("ltype")))) {
				out.add(l);
			}
		}
		return out;
	}

	private static Object askLeave(PlatformServer s, Request req) {
		if (req.param("auditor", "").isEmpty() || req.param("startDate", "").isEmpty() || req.param("endDate", "").isEmpty()) {
			return PlatformServer.fail("-1", "请填写完整的请假信息");
		}
		JSONArray all = settings(s).getJSONArray("leaves");
		JSONObject l = new JSONObject(true);
		l.put("pkId", "L" + (all.size() + 1) + "-" + System.nanoTime() % 100000);
		l.put("creater", req.param("userId"));
		l.put("createName", req.param("createName", ""));
		l.put("classId", req.param("classId", ""));
		l.put("className", req.param("className", ""));
		l.put("type", req.param("type", "0"));
		l.put("startDate", req.param("startDate"));
		l.put("endDate", req.param("endDate"));
		l.put("days", req.param("days", ""));
		l.put("content", req.param("content", ""));
		l.put("auditor", req.param("auditor"));
		l.put("auditName", req.param("auditName", ""));
		l.put("createTime", now("yyyy-MM-dd HH:mm"));
		l.put("state", "1");
		l.put("auditResult", "");
		l.put("auditTime", "");
		l.put("backerName", "");
		l.put("backTime", "");
		l.put("backRemark", "");
		all.add(l);
		return PlatformServer.ok("");
	}

	/** auditState "2" agrees, "3" refuses; only a pending leave and only by its approver. */
	private static Object auditLeave(PlatformServer s, Request req) {
		JSONObject l = find(settings(s).getJSONArray("leaves"), "pkId", req.param("pkId"));
		String state = req.param("auditState", "");
		if (l == null || !"1".equals(l.getString("state")) || !l.getString("auditor").equals(req.param("auditor"))
				|| !("2".equals(state) || "3".equals(state))) {
			return PlatformServer.fail("-1", "不能审批该假条");
		}
		l.put("state", state);
		l.put("auditResult", req.param("auditResult", ""));
		l.put("auditName", req.param("auditName", l.getString("auditName")));
		l.put("auditTime", now("yyyy-MM-dd HH:mm"));
		return PlatformServer.ok("");
	}

	/** Marks an agreed leave as returned (state "4"). */
	private static Object backLeave(PlatformServer s, Request req) {
		JSONObject l = find(settings(s).getJSONArray("leaves"), "pkId", req.param("pkId"));
		if (l == null || !"2".equals(l.getString("state"))) {
			return PlatformServer.fail("-1", "不能销假");
		}
		l.put("state", "4");
		l.put("backerName", req.param("backerName", ""));
		l.put("backRemark", req.param("backRemark", ""));
		l.put("backTime", now("yyyy-MM-dd HH:mm"));
		return PlatformServer.ok("");
	}

	// ---- student card ----

	private static JSONObject card(PlatformServer s, String key, String value) {
		return find(settings(s).getJSONArray("studentCards"), key, value);
	}

	/** The cards of a parent's children, or a student's own. */
	private static Object studentCards(PlatformServer s, Request req) {
		String userId = req.param("userId", "");
		JSONObject u = user(s, "userId", userId);
		JSONArray out = new JSONArray();
		if (u != null) {
			JSONObject role = role(u, userId);
			JSONArray kids = role.containsKey("children") ? role.getJSONArray("children") : PlatformServer.array(userId);
			for (Object k : kids) {
				JSONObject c = card(s, "stuId", (String) k);
				JSONObject child = find(core(s).getJSONArray("children"), "childId", (String) k);
				if (c != null) {
					JSONObject e = new JSONObject(true);
					e.put("stuId", c.getString("stuId"));
					e.put("stuName", child == null ? u.getString("name") : child.getString("name"));
					e.put("phoneNum", c.getString("phoneNum"));
					e.put("isAccept", c.getString("isAccept"));
					e.put("isActive", c.getString("isActive"));
					out.add(e);
				}
			}
		}
		return PlatformServer.ok(out);
	}

	/** The whole list, comma-joined in list order, replaces the numbers; each must be a mobile number. */
	private static Object updateFamilyNumbers(PlatformServer s, Request req) {
		JSONObject c = card(s, "phoneNum", req.param("phoneNumber"));
		if (c == null) {
			return PlatformServer.fail("-1", "智能学生证不存在");
		}
		String[] numbers = req.param("familyNumberStr", "").split(",");
		JSONArray list = c.getJSONArray("familyNumbers");
		if (numbers.length != list.size()) {
			return PlatformServer.fail("-1", "亲情号码数量不符");
		}
		for (String n : numbers) {
			if (!n.matches("1\\d{10}")) {
				return PlatformServer.fail("-1", "亲情号码格式不正确：" + n);
			}
		}
		for (int i = 0; i < numbers.length; i++) {
			list.getJSONObject(i).put("telNum", numbers[i]);
		}
		return PlatformServer.ok("");
	}
}
