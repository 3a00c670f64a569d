/*
 * Part of the platform server stand-in (see PlatformServer): the start chain's answers. Welcome page, update
 * check, login (loginV6 and single sign-on), province list, account lookup, SMS, password strength,
 * registration, phone binding, password change, function configuration and campaign list, computed from the
 * "core" section of the state: users with passwords in plain text, their roles, schools, classes and children.
 * The app DES3-encrypts login passwords with the key the state names (des3Key, the app's
 * AppConstants.DES3_ENCRYPTKEY): DESede/ECB/PKCS5Padding, the key's UTF-8 bytes repeated to 24 bytes, Base64.
 */
package platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CoreHandlers {

	private CoreHandlers() {
	}

	public static void register(PlatformServer s) {
		s.on("public/getClientWelcomePage", req -> PlatformServer.ok(core(s).getJSONObject("welcome")));
		s.on("public/terminalUpdateV1", req -> update(s, req));
		s.on("publicV6/loginV6", req -> login(s, req));
		s.on("publicV4/singleLoginForUserInfo", req -> singleLogin(s, req));
		s.on("areaCode.jsp", req -> {
			JSONObject o = new JSONObject(true);
			o.put("data", core(s).getJSONArray("provinces"));
			return o;
		});
		s.on("public/userAuthByLoginName", req -> userAuth(s, req));
		s.on("sms/sendSms", req -> {
			sms(s, req.param("phoneNum"), req.param("content"), req.param("smsType"));
			return PlatformServer.ok("");
		});
		s.on("public/getSecurityLevel", req -> {
			String pwd = desDecrypt(s, req.param("password", ""));
			return pwd == null ? PlatformServer.fail("-500", "密码解析失败") : PlatformServer.ok(String.valueOf(securityLevel(pwd)));
		});
		s.on("public/registerV4", req -> registerUser(s, req));
		s.on("personcenter/validateBindingTelNum", req -> validateBindingTel(s, req));
		s.on("personcenter/confirmBindingTelNum", req -> {
			JSONObject u = userById(s, req.param("userId"));
			if (u == null) {
				return PlatformServer.fail("-500", "用户不存在");
			}
			u.put("bindingTelNum", req.param("telNum"));
			return PlatformServer.ok("");
		});
		s.on("public/yxtUserPwdModifySynV2", req -> {
			JSONObject u = user(s, req.param("UserAccount"));
			if (u == null) {
				return PlatformServer.fail("207", "该账号不存在");
			}
			u.put("password", req.param("UserPwd"));
			return PlatformServer.ok("");
		});
		s.on("public/getAppFunConfig", req -> PlatformServer.ok(core(s).getJSONArray("funConfig")));
		s.on("activity/getActivityInfoList", req -> PlatformServer.ok(core(s).getJSONArray("activities")));
	}

	// ---- for the other parts' handlers ----

	public static JSONObject core(PlatformServer s) {
		return s.state("core");
	}

	/** The user with this login account, or null. */
	public static JSONObject user(PlatformServer s, String account) {
		for (Object o : core(s).getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getString("account").equals(account)) {
				return u;
			}
		}
		return null;
	}

	/** The user one of whose roles has this userId, or null. */
	public static JSONObject userById(PlatformServer s, String userId) {
		for (Object o : core(s).getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			for (Object r : u.getJSONArray("roles")) {
				if (((JSONObject) r).getString("userId").equals(userId)) {
					return u;
				}
			}
		}
		return null;
	}

	/** The user logged in with the request's Access-Token header, or null (the app answers 218/219 with a logout). */
	public static JSONObject session(PlatformServer s, Request req) {
		String account = core(s).getJSONObject("sessions").getString(String.valueOf(req.header("Access-Token")));
		return account == null ? null : user(s, account);
	}

	// ---- the answers ----

	private static Object update(PlatformServer s, Request req) {
		JSONObject rel = core(s).getJSONObject("release");
		boolean newer = compareVersions(rel.getString("ver"), req.param("SoftVersion", "")) > 0;
		JSONObject r = new JSONObject(true);
		r.put("ver", rel.getString("ver"));
		// 0: up to date, 1: optional update, 3: forced update
		r.put("fulluptype", !newer ? "0" : rel.getBooleanValue("forced") ? "3" : "1");
		r.put("fulluri", rel.getString("fulluri"));
		r.put("desc", rel.getString("desc"));
		r.put("packageType", rel.getString("packageType"));
		return PlatformServer.ok(r);
	}

	private static Object login(PlatformServer s, Request req) throws Exception {
		JSONObject u = user(s, req.param("loginName"));
		String sent = req.param("password", "");
		String pwd = "1".equals(req.param("isDecode")) ? des3Decrypt(sent, core(s).getString("des3Key")) : sent;
		if (u == null || pwd == null
				|| !(u.getString("password").equals(pwd) || u.getString("password").equals(URLDecoder.decode(pwd, "UTF-8")))) {
			return PlatformServer.fail("202", "用户名或密码错误");
		}
		if (u.getString("provinceCode").isEmpty()) {
			String province = req.param("provinceCode", "");
			if (province.isEmpty()) {
				return PlatformServer.fail("216", "请选择您所在的省份");
			}
			u.put("provinceCode", province);
		}
		return loginAnswer(s, u);
	}

	private static Object singleLogin(PlatformServer s, Request req) {
		for (Object o : core(s).getJSONArray("sso")) {
			JSONObject t = (JSONObject) o;
			if (t.getString("token").equals(req.param("token")) && t.getString("spid").equals(req.param("spid"))) {
				return loginAnswer(s, user(s, t.getString("account")));
			}
		}
		return PlatformServer.fail("202", "单点登录验证失败");
	}

	/** The login answer as InformationDeal.savaUserInfoJson reads it, with a new access token. */
	private static JSONObject loginAnswer(PlatformServer s, JSONObject u) {
		String token = UUID.randomUUID().toString();
		core(s).getJSONObject("sessions").put(token, u.getString("account"));
		JSONObject r = new JSONObject(true);
		r.put("securityLevel", String.valueOf(securityLevel(u.getString("password"))));
		r.put("isPay", u.containsKey("isPay") ? u.getString("isPay") : "0");
		r.put("firstLogin", "0");
		r.put("phone", u.getString("bindingTelNum"));
		r.put("accessToken", token);
		r.put("isCTNet", u.containsKey("isCTNet") ? u.getString("isCTNet") : "0");
		r.put("bindingTelNum", u.getString("bindingTelNum"));
		JSONArray roles = new JSONArray();
		for (Object o : u.getJSONArray("roles")) {
			JSONObject role = (JSONObject) o;
			JSONObject e = new JSONObject(true);
			e.put("roleId", role.getString("roleId"));
			e.put("userId", role.getString("userId"));
			e.put("headUrl", u.containsKey("headUrl") ? u.getString("headUrl") : "");
			e.put("isClearCache", "0");
			e.put("userName", u.getString("name"));
			e.put("provinceCode", u.getString("provinceCode"));
			e.put("pId", "CP");
			e.put("orderId", role.getString("userId"));
			e.put("systemUserRole", role.getString("systemUserRole"));
			e.put("isTest", "0");
			JSONArray classes = new JSONArray();
			if (role.containsKey("children")) {
				for (Object c : role.getJSONArray("children")) {
					JSONObject child = find(core(s).getJSONArray("children"), "childId", (String) c);
					classes.add(classEntry(s, child.getString("classId"), child.getString("childId"), child.getString("name"),
							child.getString("account"), u.getString("account")));
				}
			} else {
				for (Object c : role.getJSONArray("classes")) {
					classes.add(classEntry(s, (String) c, role.getString("userId"), u.getString("name"), "", ""));
				}
			}
			e.put("classes", classes);
			roles.add(e);
		}
		r.put("roles", roles);
		return PlatformServer.answer("200", "登录成功", r);
	}

	private static JSONObject classEntry(PlatformServer s, String classId, String classRoleId, String name, String childAccount,
			String bindingAccount) {
		JSONObject c = find(core(s).getJSONArray("classes"), "classId", classId);
		JSONObject school = find(core(s).getJSONArray("schools"), "schoolId", c.getString("schoolId"));
		JSONObject e = new JSONObject(true);
		e.put("classId", classId);
		e.put("className", c.getString("className"));
		e.put("classRoleId", classRoleId);
		e.put("schoolId", school.getString("schoolId"));
		e.put("schoolName", school.getString("schoolName"));
		e.put("name", name);
		e.put("version", c.getString("version"));
		e.put("account1", childAccount);
		e.put("account2", bindingAccount);
		e.put("jiaoxueyunSchoolID", school.getString("jiaoxueyunSchoolID"));
		e.put("gradeId", c.getString("gradeId"));
		e.put("gradeName", c.getString("gradeName"));
		e.put("gradeCode", c.getString("gradeCode"));
		return e;
	}

	private static Object userAuth(PlatformServer s, Request req) {
		JSONObject u = user(s, req.param("userAccount"));
		if (u == null) {
			return PlatformServer.fail("207", "该账号不存在");
		}
		JSONObject role = u.getJSONArray("roles").getJSONObject(0);
		JSONObject r = new JSONObject(true);
		r.put("systemUserRole", role.getString("systemUserRole"));
		r.put("provinceCode", u.getString("provinceCode"));
		r.put("bindingTelNum", u.getString("bindingTelNum"));
		r.put("userId", role.getString("userId"));
		r.put("userRole", role.getString("roleId"));
		return PlatformServer.ok(r);
	}

	private static Object registerUser(PlatformServer s, Request req) {
		String account = req.param("loginname", "");
		if (user(s, account) != null) {
			return PlatformServer.fail("-10102", "账号已存在");
		}
		JSONObject role = new JSONObject(true);
		role.put("roleId", req.param("userRole", "4"));
		role.put("userId", "R" + account);
		role.put("systemUserRole", "2");
		role.put("classes", new JSONArray());
		JSONObject u = new JSONObject(true);
		u.put("account", account);
		u.put("password", req.param("password", ""));
		u.put("name", account);
		u.put("provinceCode", "99000000");
		u.put("bindingTelNum", account);
		u.put("roles", PlatformServer.array(role));
		core(s).getJSONArray("users").add(u);
		return PlatformServer.ok("");
	}

	private static Object validateBindingTel(PlatformServer s, Request req) {
		String tel = req.param("telNum", "");
		JSONObject me = userById(s, req.param("userId"));
		for (Object o : core(s).getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			if (u != me && tel.equals(u.getString("bindingTelNum"))) {
				return PlatformServer.fail("223", "该号码已被使用");
			}
		}
		sms(s, tel, "您的验证码是" + req.param("randomCode") + "，30分钟内有效。", "BindingTel");
		return PlatformServer.ok("");
	}

	/** A text message the server sends: kept in the state's "sms" list, where a test reads it as the phone would. */
	private static void sms(PlatformServer s, String phone, String content, String type) {
		JSONObject m = new JSONObject(true);
		m.put("phoneNum", phone);
		m.put("content", content);
		m.put("smsType", type);
		core(s).getJSONArray("sms").add(m);
	}

	// ---- rules ----

	/** 3: too simple (under 6 characters or one repeated character); else 2, 1, 0 for one, two, three kinds of characters. */
	static int securityLevel(String pwd) {
		if (pwd.length() < 6 || pwd.chars().distinct().count() == 1) {
			return 3;
		}
		int kinds = (pwd.matches(".*[0-9].*") ? 1 : 0) + (pwd.matches(".*[a-zA-Z].*") ? 1 : 0)
				+ (pwd.matches(".*[^0-9a-zA-Z].*") ? 1 : 0);
		return Math.max(0, 3 - kinds);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (Object o : list) {
			if (value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		throw new IllegalStateException("no " + key + " " + value + " in the core state");
	}

	/** DES3 as the app's util.DES3 encrypts; null when the text is not one the key made. */
	static String des3Decrypt(String base64, String key) {
		return decrypt("DESede", 24, key, base64);
	}

	/** The password of getSecurityLevel: util.Des with one of the keys the app's screens use, URL-encoded once more. */
	static String desDecrypt(PlatformServer s, String sent) {
		try {
			sent = sent.contains("%") ? URLDecoder.decode(sent, "UTF-8") : sent;
		} catch (Exception e) {
			return null;
		}
		for (Object key : core(s).getJSONArray("desKeys")) {
			String plain = decrypt("DES", 8, (String) key, sent);
			if (plain != null && plain.chars().allMatch(c -> c >= 0x20 && c < 0x7f)) {
				return plain;
			}
		}
		return null;
	}

	private static String decrypt(String algorithm, int keyLength, String key, String base64) {
		try {
			byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
			byte[] material = new byte[keyLength];
			for (int i = 0; i < keyLength; i++) {
				material[i] = keyBytes[i % keyBytes.length];
			}
			Cipher c = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(material, algorithm));
			return new String(c.doFinal(Base64.getDecoder().decode(base64.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
