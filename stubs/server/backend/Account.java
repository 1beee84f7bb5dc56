package backend;

// Part of the backend stand-in (see BackendServer): accounts — register, SMS codes ("smscodes":
// the last code sent to each mobile), password reset and change.

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class Account {

	static final Random RANDOM = new Random();

	/**
	 * getMemberReg: username (the phone), password (MD5), nickname, sex, usertype → a new member of
	 * that kind, balance 0, profile fields "未设置"; a phone already registered is refused.
	 */
	static JSONObject reg(Store s, JSONObject q) throws JSONException {
		String phone = q.getString("username");
		if (s.find("members", "username", phone) != null) throw new Store.Fail(101, "该手机号已注册");
		int id = 0;
		for (JSONObject m : s.t("members")) id = Math.max(id, m.getInt("userid"));
		JSONObject m = new JSONObject();
		for (String k : new String[] { "birthday", "astro", "monolog", "jobs", "jobsid", "prof", "specialty", "edu", "education", "voicefeel" }) m.put(k, "未设置");
		s.t("members").add(m.put("userid", "" + (id + 1)).put("usertype", q.getString("usertype")).put("username", phone).put("mobile", phone)
				.put("password", q.getString("password")).put("checkchar", Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36))
				.put("realname", q.getString("nickname")).put("sex", q.getString("sex")).put("provinceid", "0").put("cityid", "0")
				.put("hamoney", "0.00").put("avatar", ""));
		return Store.ok();
	}

	/** getSendSms (p "pass" or "with"): a new 6-digit code for a member's mobile, kept and returned as "smscode". */
	static JSONObject sendSms(Store s, JSONObject q) throws JSONException {
		String mobile = q.optString("mobile");
		if (s.find("members", "mobile", mobile) == null) throw new Store.Fail(101, "该手机号尚未注册");
		JSONObject c = s.find("smscodes", "mobile", mobile);
		if (c == null) s.t("smscodes").add(c = new JSONObject().put("mobile", mobile));
		c.put("smscode", String.format("%06d", RANDOM.nextInt(1000000)));
		return Store.ok().put("smscode", c.getString("smscode"));
	}

	/** Fails unless code is the last one sent to mobile. */
	static void checkSms(Store s, String mobile, String code) {
		JSONObject c = s.find("smscodes", "mobile", mobile);
		if (c == null || !c.optString("smscode").equals(code)) throw new Store.Fail(102, "短信验证码错误");
	}

	/** getMemberPassReset: mobile, smscode, password (MD5) → the member of that mobile gets the new password. */
	static JSONObject passReset(Store s, JSONObject q) throws JSONException {
		checkSms(s, q.optString("mobile"), q.optString("smscode"));
		s.find("members", "mobile", q.getString("mobile")).put("password", q.getString("password"));
		return Store.ok();
	}

	/** getMemberPassSave: oldpassword and password (MD5) → the new password when the old one is right. */
	static JSONObject passSave(Store s, JSONObject q) throws JSONException {
		JSONObject m = s.me(q);
		if (!m.getString("password").equals(q.optString("oldpassword"))) throw new Store.Fail(101, "原密码错误");
		m.put("password", q.getString("password"));
		return Store.ok();
	}
}
