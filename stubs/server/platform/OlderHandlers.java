/*
 * Part of the platform server stand-in (see PlatformServer): the older generation's answers. The older login
 * (public/loginV2) answers as the live login does; the .ashx interfaces (password strength, 乐辅通 and green-net
 * orders, which answer unpaid unless a test's own call orders them, the green-net province file, contacts, Yixin
 * class circles and tokens, class photos, the 问作业 token, the home cards' homework and attendance) and the SOAP
 * interface HST4PhoneV4.asmx (bizOperation: contacts, error reports, click logs) are computed from the "core"
 * section's users, classes and children and the "older" section; error reports and click logs are stored there.
 */
package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OlderHandlers {

	private OlderHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("public/loginV2", req -> s.handler("publicV6/loginV6").handle(req));
		s.on("phone/ashx/public.ashx", req -> {
			String opt = req.param("optId", req.param("optid", ""));
			if ("10100127".equals(opt)) {
				JSONObject r = new JSONObject(true);
				r.put("code", "200");
				r.put("securityLevel", String.valueOf(CoreHandlers.securityLevel(req.param("password", ""))));
				return r;
			}
			if ("10100129".equals(opt)) {
				JSONObject r = new JSONObject(true);
				r.put("code", "200");
				r.put("isExist", ordered(s, "lefutongOrders", req.param("userId")) ? "1" : "0");
				return r;
			}
			return null;
		});
		s.on("ExtApp4HST.ashx", req -> {
			JSONObject r = new JSONObject(true);
			if (!ordered(s, "greenNetOrders", req.param("userAccount"))) {
				r.put("code", "500");
				r.put("ret", "-23");
				return r;
			}
			r.put("code", "200");
			r.put("token", token(s, req.param("userAccount")));
			return r;
		});
		s.on("Config/GreenNetProvince.xml", req -> {
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><GreenNet>");
			for (Object o : older(s).getJSONArray("greenNetProvinces")) {
				JSONObject p = (JSONObject) o;
				x.append("<province><id>").append(p.getString("id")).append("</id><provinceName>")
						.append(p.getString("provinceName")).append("</provinceName><provinceCode>")
						.append(p.getString("provinceCode")).append("</provinceCode></province>");
			}
			return new PlatformServer.Xml(x.append("</GreenNet>").toString());
		});
		s.on("Contact.ashx", req -> {
			JSONObject r = new JSONObject(true);
			r.put("Records", contacts(s, req.param("userId", ""), req.param("optId", "")));
			return r;
		});
		s.on("yixinpublic.ashx", req -> yixin(s, req));
		s.on("photo/getPhotoList", req -> photos(s, req));
		s.on("photo/getPhotoListByDay", req -> photos(s, req));
		s.on("authorize/getToken", req -> {
			if (CoreHandlers.userById(s, req.param("userId", "")) == null) {
				return PlatformServer.fail("213", "用户信息不存在");
			}
			JSONObject r = new JSONObject(true);
			r.put("token", token(s, req.param("userId")));
			return PlatformServer.ok(r);
		});
		// the installers the older screens download (问作业 and the other third-party apps, the client upgrade)
		s.on("Recommend/wenta_yxt.apk", req -> "wenta installer".getBytes(StandardCharsets.UTF_8));
		s.on("installer/yixin.apk", req -> "yixin installer".getBytes(StandardCharsets.UTF_8));
		s.on("PersonCenter.ashx", req -> "10115105".equals(req.param("optId")) ? homework(s, req.param("userId", "")) : null);
		s.on("Attendance.ashx", req -> attendance(s, req.param("studentId", "")));
		s.on("HST4PhoneV4.asmx", req -> soap(s, req));
	}

	static JSONObject older(PlatformServer s) {
		return s.state("older");
	}

	/** Whether a test's own call put this user (account or userId) among the orders of that kind. */
	private static boolean ordered(PlatformServer s, String kind, String who) {
		JSONArray orders = older(s).getJSONArray(kind);
		return who != null && orders != null && orders.contains(who);
	}

	private static String token(PlatformServer s, String who) {
		String token = UUID.randomUUID().toString().replace("-", "");
		older(s).getJSONObject("tokens").put(token, who);
		return token;
	}

	private static JSONObject person(JSONObject user, String userId, String miaoshu) {
		JSONObject c = new JSONObject(true);
		c.put("name", user.getString("name"));
		c.put("phone", user.getString("bindingTelNum"));
		c.put("headUrl", user.containsKey("headUrl") ? user.getString("headUrl") : "");
		c.put("miaoshu", miaoshu);
		c.put("userId", userId);
		return c;
	}

	/** The class of a child (by its id) or of a teacher's first class (by the teacher's userId). */
	private static List<String> classesOf(PlatformServer s, String userId) {
		List<String> classes = new ArrayList<String>();
		for (Object o : CoreHandlers.core(s).getJSONArray("children")) {
			JSONObject child = (JSONObject) o;
			if (child.getString("childId").equals(userId) && !classes.contains(child.getString("classId"))) {
				classes.add(child.getString("classId"));
			}
		}
		JSONObject u = CoreHandlers.userById(s, userId);
		if (u != null) {
			for (Object r : u.getJSONArray("roles")) {
				JSONObject role = (JSONObject) r;
				if (role.getString("userId").equals(userId) && role.containsKey("classes")) {
					for (Object c : role.getJSONArray("classes")) {
						if (!classes.contains(c)) {
							classes.add((String) c);
						}
					}
				}
			}
		}
		return classes;
	}

	/** The teachers of the user's classes (10105101, 10105102), or the classmates of a class (10105103). */
	private static JSONArray contacts(PlatformServer s, String userId, String optId) {
		JSONArray out = new JSONArray();
		List<String> classes = classesOf(s, userId);
		if ("10105103".equals(optId)) {
			for (Object o : CoreHandlers.core(s).getJSONArray("children")) {
				JSONObject child = (JSONObject) o;
				if (classes.contains(child.getString("classId")) || child.getString("classId").equals(userId)) {
					JSONObject c = new JSONObject(true);
					c.put("name", child.getString("name"));
					c.put("phone", "");
					c.put("headUrl", "");
					c.put("miaoshu", "同学");
					c.put("userId", child.getString("childId"));
					out.add(c);
				}
			}
			return out;
		}
		for (Object o : CoreHandlers.core(s).getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			for (Object r : u.getJSONArray("roles")) {
				JSONObject role = (JSONObject) r;
				if (!"3".equals(role.getString("roleId"))) {
					continue;
				}
				for (Object c : role.getJSONArray("classes")) {
					if (classes.contains(c)) {
						out.add(person(u, role.getString("userId"), "老师"));
						break;
					}
				}
			}
		}
		return out;
	}

	private static JSONObject yixinClass(PlatformServer s, String classId) {
		for (Object o : CoreHandlers.core(s).getJSONArray("classes")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("classId").equals(classId)) {
				JSONObject g = new JSONObject(true);
				g.put("id", classId);
				g.put("name", c.getString("className"));
				g.put("yixinClassId", "YX" + classId);
				return g;
			}
		}
		return null;
	}

	/** 10119101: the user's class circles; 10119102: a Yixin token; 10119103: the class circle of a class. */
	private static Object yixin(PlatformServer s, Request req) {
		String userId = req.param("userId", req.param("user_id", ""));
		JSONObject r = new JSONObject(true);
		if (CoreHandlers.userById(s, userId) == null && classesOf(s, userId).isEmpty()) {
			r.put("code", "213");
			return r;
		}
		switch (req.param("optId", "")) {
		case "10119101":
			JSONArray data = new JSONArray();
			for (String c : classesOf(s, userId)) {
				data.add(yixinClass(s, c));
			}
			r.put("code", "200");
			r.put("data", data);
			return r;
		case "10119102":
			r.put("code", "200");
			r.put("token", token(s, userId));
			return r;
		case "10119103":
			String classId = req.param("classId", "");
			JSONObject g = yixinClass(s, classId.isEmpty() && !classesOf(s, userId).isEmpty() ? classesOf(s, userId).get(0) : classId);
			if (g == null) {
				r.put("code", "500");
				return r;
			}
			r.put("code", "200");
			r.putAll(g);
			r.put("token", token(s, userId));
			return r;
		default:
			return null;
		}
	}

	/** The class's photos (a parent's: the child's class), newest first, one page. */
	private static Object photos(PlatformServer s, Request req) {
		String classId = req.param("classId", "");
		List<String> classes = classId.isEmpty() ? classesOf(s, req.param("userId", "")) : List.of(classId);
		if (classId.isEmpty()) {
			JSONObject u = CoreHandlers.userById(s, req.param("userId", ""));
			if (u != null) {
				for (Object r : u.getJSONArray("roles")) {
					JSONObject role = (JSONObject) r;
					if (role.containsKey("children")) {
						for (Object c : role.getJSONArray("children")) {
							classes = new ArrayList<String>(classes);
							classes.addAll(classesOf(s, (String) c));
						}
					}
				}
			}
		}
		JSONArray result = new JSONArray();
		for (Object o : older(s).getJSONArray("photos")) {
			JSONObject p = (JSONObject) o;
			if (classes.contains(p.getString("classId"))) {
				result.add(p);
			}
		}
		int size = Integer.parseInt(req.param("pageSize", "20"));
		int from = (Integer.parseInt(req.param("pageNum", "1")) - 1) * size;
		return PlatformServer.ok(new JSONArray(result.subList(Math.min(from, result.size()), Math.min(from + size, result.size()))));
	}

	/** The child's homework of its class, grouped by day, as the homework list reads it. */
	private static Object homework(PlatformServer s, String childId) {
		JSONArray days = new JSONArray();
		Map<String, JSONArray> byDay = new LinkedHashMap<String, JSONArray>();
		for (Object o : older(s).getJSONArray("homework")) {
			JSONObject h = (JSONObject) o;
			if (classesOf(s, childId).contains(h.getString("classId"))) {
				byDay.computeIfAbsent(h.getString("time").substring(0, 10), k -> new JSONArray()).add(h);
			}
		}
		for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
			JSONObject d = new JSONObject(true);
			d.put("date", e.getKey());
			d.put("InfoDetails", e.getValue());
			days.add(d);
		}
		JSONObject r = new JSONObject(true);
		r.put("EveryDayRecords", days);
		return r;
	}

	/** The child's check-ins today: respCode 0 with the six times and states (0 none, 1 on time, 2 late, 3 early). */
	private static Object attendance(PlatformServer s, String childId) {
		JSONObject today = older(s).getJSONObject("attendance").getJSONObject(childId);
		JSONObject r = new JSONObject(true);
		if (today == null) {
			r.put("respCode", "1");
			return r;
		}
		r.put("respCode", "0");
		r.putAll(today);
		return r;
	}

	// ---- the SOAP interface: bizOperation(requestXML) ----

	private static final Pattern REQUEST_XML = Pattern.compile("<requestXML>(.*?)</requestXML>", Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<ParamId>(.*?)</ParamId><ParamValue>(.*?)</ParamValue>", Pattern.DOTALL);

	private static Object soap(PlatformServer s, Request req) {
		Matcher m = REQUEST_XML.matcher(req.text());
		if (!m.find()) {
			return null;
		}
		String xml = unescape(m.group(1));
		String opt = tag(xml, "OptId");
		Map<String, String> params = new LinkedHashMap<String, String>();
		Matcher p = PARAM.matcher(xml);
		while (p.find()) {
			params.put(p.group(1), unescape(p.group(2)));
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if ("10100109".equals(opt) || "10100111".equals(opt)) {
			JSONObject record = new JSONObject(true);
			record.putAll(params);
			older(s).getJSONArray("10100109".equals(opt) ? "errorReports" : "clickLogs").add(record);
		} else if (opt.startsWith("10105")) {
			Map<String, String> head = new LinkedHashMap<String, String>();
			head.put("10100000115", "0");
			rows.add(head);
			for (Object o : contacts(s, params.getOrDefault("10100000111", ""), opt)) {
				JSONObject c = (JSONObject) o;
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put(opt + "200", c.getString("name"));
				row.put(opt + "201", c.getString("userId"));
				row.put(opt + "202", c.getString("phone"));
				rows.add(row);
			}
		} else if (!"10100108".equals(opt)) {
			return null;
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
		return new PlatformServer.Xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><bizOperationResponse xmlns=\"http://edu.mobi.portal\"><bizOperationResult>" + escape(out.toString())
				+ "</bizOperationResult></bizOperationResponse></soap:Body></soap:Envelope>");
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}
}
