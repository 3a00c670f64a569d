/*
 * Part of the platform server stand-in (see PlatformServer): the address books' answers. The people of a class
 * come from the "core" section of the state (users with their roles and classes, children with their class and
 * parents); the "contacts" section adds who hides the phone number (hideTelNum) or has it closed (closeState),
 * and the app-center entries of the contact screens. A flag "hideTelNum" on a core user, set later, wins.
 * Live (V5/V6, with the Access-Token of a login): teachers, parents, students of a class or school, and the
 * counts; the students of a class for video attendance, with whether the section's attendanceVideos hold one of
 * them that day. Older (yxt_mobile, no token): teachers, parents, students of the requester's class.
 */
package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactsHandlers {

	private ContactsHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("contact/getTeacherV5", req -> live(s, req, teachersV5(s, req)));
		s.on("contact/getParentsV5", req -> live(s, req, parents(s, classesOf(s, req.param("userId", "")))));
		s.on("contact/getStudentV5", req -> live(s, req, students(s, classesOf(s, req.param("userId", "")))));
		s.on("contact/getContactSubV6", req -> {
			if (!loggedIn(s, req)) {
				return PlatformServer.fail("218", "登录已失效，请重新登录");
			}
			Set<String> classes = classesOf(s, req.param("userId", ""));
			JSONObject counts = new JSONObject(true);
			counts.put("teacherCount", String.valueOf(teachersV5(s, req).size()));
			counts.put("parentCount", String.valueOf(parents(s, classes).size()));
			counts.put("studentCount", String.valueOf(students(s, classes).size()));
			return PlatformServer.ok(PlatformServer.array(counts));
		});
		s.on("attendances/getStudentAttV5", req -> {
			if (!loggedIn(s, req)) {
				return PlatformServer.fail("218", "登录已失效，请重新登录");
			}
			JSONArray rows = new JSONArray();
			for (Person p : page(students(s, classesOf(s, req.param("userId", ""))), req)) {
				JSONObject o = new JSONObject(true);
				o.put("userId", p.userId);
				o.put("name", p.name);
				o.put("headUrl", p.headUrl);
				o.put("isExistAttVideo", hasVideo(s, p.userId, req.param("startTime", "")) ? "1" : "0");
				rows.add(o);
			}
			return PlatformServer.ok(rows);
		});
		s.on("contact/getTeacher", req -> older(s, req, teachers(s, olderClasses(s, req)), "teacher"));
		s.on("contact/getParents", req -> older(s, req, parents(s, olderClasses(s, req)), "parent"));
		s.on("contact/getStudent", req -> older(s, req, students(s, olderClasses(s, req)), "student"));
	}

	// ---- answers ----

	private static Object live(PlatformServer s, Request req, List<Person> people) {
		if (!loggedIn(s, req)) {
			return PlatformServer.fail("218", "登录已失效，请重新登录");
		}
		JSONArray rows = new JSONArray();
		for (Person p : page(people, req)) {
			JSONObject o = new JSONObject(true);
			o.put("userId", p.userId);
			o.put("name", p.name);
			o.put("phone", p.phone);
			o.put("headUrl", p.headUrl);
			o.put("hideTelNum", flag(s, p, "hideTelNum"));
			o.put("closeState", flag(s, p, "closeState"));
			rows.add(o);
		}
		return PlatformServer.ok(rows);
	}

	private static Object older(PlatformServer s, Request req, List<Person> people, String kind) {
		JSONArray rows = new JSONArray();
		for (Person p : page(people, req)) {
			JSONObject o = new JSONObject(true);
			o.put("userId", p.userId);
			o.put("sUserId", p.childId == null ? p.userId : p.childId);
			o.put("name", p.name);
			o.put("phone", "1".equals(flag(s, p, "hideTelNum")) || "1".equals(flag(s, p, "closeState")) ? "" : p.phone);
			o.put("sex", "");
			o.put("headUrl", p.headUrl);
			o.put("miaoshu", "parent".equals(kind) ? p.childName + "的家长" : p.className);
			rows.add(o);
		}
		return PlatformServer.ok(rows);
	}

	/** Teachers and principals see the teachers of their school; parents and students those of the class. */
	private static List<Person> teachersV5(PlatformServer s, Request req) {
		String role = req.param("userRole", "");
		Set<String> classes = classesOf(s, req.param("userId", ""));
		if ("4".equals(role) || "5".equals(role)) {
			return teachers(s, classes);
		}
		Set<String> schools = new LinkedHashSet<String>();
		if (!req.param("schoolId", "").isEmpty()) {
			schools.add(req.param("schoolId"));
		} else {
			for (String c : classes) {
				schools.add(find(core(s).getJSONArray("classes"), "classId", c).getString("schoolId"));
			}
		}
		Set<String> schoolClasses = new LinkedHashSet<String>();
		for (Object o : core(s).getJSONArray("classes")) {
			JSONObject c = (JSONObject) o;
			if (schools.contains(c.getString("schoolId"))) {
				schoolClasses.add(c.getString("classId"));
			}
		}
		return teachers(s, schoolClasses);
	}

	// ---- the people of classes ----

	static final class Person {
		String userId;
		String name;
		String phone;
		String headUrl;
		String account;
		String childId;
		String childName;
		String className;
	}

	/** Users with a teacher's role (3) in one of the classes, once each. */
	static List<Person> teachers(PlatformServer s, Set<String> classes) {
		Map<String, Person> out = new LinkedHashMap<String, Person>();
		for (Object o : core(s).getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			for (Object r : u.getJSONArray("roles")) {
				JSONObject role = (JSONObject) r;
				if ("3".equals(role.getString("roleId")) && role.containsKey("classes")) {
					for (Object c : role.getJSONArray("classes")) {
						if (classes.contains(c) && !out.containsKey(role.getString("userId"))) {
							out.put(role.getString("userId"), person(u, role.getString("userId"), className(s, (String) c)));
						}
					}
				}
			}
		}
		return new ArrayList<Person>(out.values());
	}

	/** The parents (role 4) of the children in the classes, once each. */
	static List<Person> parents(PlatformServer s, Set<String> classes) {
		Map<String, Person> out = new LinkedHashMap<String, Person>();
		for (Object o : core(s).getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			for (Object r : u.getJSONArray("roles")) {
				JSONObject role = (JSONObject) r;
				if ("4".equals(role.getString("roleId")) && role.containsKey("children")) {
					for (Object c : role.getJSONArray("children")) {
						JSONObject child = find(core(s).getJSONArray("children"), "childId", (String) c);
						if (child != null && classes.contains(child.getString("classId")) && !out.containsKey(role.getString("userId"))) {
							Person p = person(u, role.getString("userId"), className(s, child.getString("classId")));
							p.childId = child.getString("childId");
							p.childName = child.getString("name");
							out.put(p.userId, p);
						}
					}
				}
			}
		}
		return new ArrayList<Person>(out.values());
	}

	/** The children of the classes; the phone is the one of the child's own account, if it has one. */
	static List<Person> students(PlatformServer s, Set<String> classes) {
		List<Person> out = new ArrayList<Person>();
		for (Object o : core(s).getJSONArray("children")) {
			JSONObject child = (JSONObject) o;
			if (classes.contains(child.getString("classId"))) {
				JSONObject u = user(s, child.getString("account"));
				Person p = u != null ? person(u, child.getString("childId"), className(s, child.getString("classId"))) : new Person();
				p.userId = child.getString("childId");
				p.name = child.getString("name");
				if (u == null) {
					p.phone = child.getString("account").matches("1\\d{10}") ? child.getString("account") : "";
					p.headUrl = "";
					p.account = child.getString("account");
					p.className = className(s, child.getString("classId"));
				}
				p.childId = p.userId;
				out.add(p);
			}
		}
		return out;
	}

	/**
	 * The classes an id stands for: a class id itself; a child's class; a teacher's or student's classes; the
	 * classes of a parent's children.
	 */
	static Set<String> classesOf(PlatformServer s, String id) {
		Set<String> out = new LinkedHashSet<String>();
		if (find(core(s).getJSONArray("classes"), "classId", id) != null) {
			out.add(id);
			return out;
		}
		JSONObject child = find(core(s).getJSONArray("children"), "childId", id);
		if (child != null) {
			out.add(child.getString("classId"));
			return out;
		}
		for (Object o : core(s).getJSONArray("users")) {
			for (Object r : ((JSONObject) o).getJSONArray("roles")) {
				JSONObject role = (JSONObject) r;
				if (id.equals(role.getString("userId"))) {
					if (role.containsKey("classes")) {
						for (Object c : role.getJSONArray("classes")) {
							out.add((String) c);
						}
					}
					if (role.containsKey("children")) {
						for (Object c : role.getJSONArray("children")) {
							out.addAll(classesOf(s, (String) c));
						}
					}
				}
			}
		}
		return out;
	}

	/** The older screens name the class (teachers) or only the user. */
	private static Set<String> olderClasses(PlatformServer s, Request req) {
		return req.param("classId", "").isEmpty() ? classesOf(s, req.param("userId", "")) : classesOf(s, req.param("classId"));
	}

	// ---- helpers ----

	private static Person person(JSONObject u, String userId, String className) {
		Person p = new Person();
		p.userId = userId;
		p.name = u.getString("name");
		p.account = u.getString("account");
		String tel = u.getString("bindingTelNum");
		p.phone = tel == null || tel.isEmpty() ? u.getString("account") : tel;
		p.headUrl = u.containsKey("headUrl") ? u.getString("headUrl") : "";
		p.className = className;
		return p;
	}

	/** "1" when the person's core user carries the flag, or the contacts section lists the person's id. */
	private static String flag(PlatformServer s, Person p, String name) {
		JSONObject u = p.account == null ? null : user(s, p.account);
		if (u != null && u.containsKey(name)) {
			return u.getString(name);
		}
		JSONArray ids = s.state("contacts").getJSONArray(name);
		return ids != null && ids.contains(p.userId) ? "1" : "0";
	}

	/** Whether the contacts section's attendanceVideos hold a video of the student on that day (yyyy-MM-dd). */
	private static boolean hasVideo(PlatformServer s, String studentId, String day) {
		JSONArray videos = s.state("contacts").getJSONArray("attendanceVideos");
		if (videos != null) {
			for (Object o : videos) {
				JSONObject v = (JSONObject) o;
				if (studentId.equals(v.getString("studentId")) && day.equals(v.getString("date"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<Person> page(List<Person> all, Request req) {
		int num = Math.max(1, Integer.parseInt(req.param("pageNum", "1")));
		int size = Integer.parseInt(req.param("pageSize", String.valueOf(Math.max(1, all.size()))));
		int from = Math.min(all.size(), (num - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static boolean loggedIn(PlatformServer s, Request req) {
		JSONObject sessions = core(s).getJSONObject("sessions");
		String token = req.header("Access-Token");
		return sessions != null && token != null && sessions.containsKey(token);
	}

	private static String className(PlatformServer s, String classId) {
		JSONObject c = find(core(s).getJSONArray("classes"), "classId", classId);
		return c == null ? "" : c.getString("className");
	}

	private static JSONObject user(PlatformServer s, String account) {
		return find(core(s).getJSONArray("users"), "account", account);
	}

	private static JSONObject core(PlatformServer s) {
		return s.state("core");
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		if (list != null) {
			for (Object o : list) {
				if (value != null && value.equals(((JSONObject) o).getString(key))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}
}
