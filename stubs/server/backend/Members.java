package backend;

// Part of the backend stand-in (see BackendServer): member actions — login, the personal
// centre's counts, the friend list — and a member's age and 资料完整度 (progress), computed
// from his fields.

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Members {

	/** The profile fields its edit screen fills, counted by progress; voicefeel (last) only a secretary's. */
	static final String[] PROFILE = { "realname", "avatar", "birthday", "cityid", "jobs", "edu", "prof", "monolog", "voicefeel" };

	/** Whole years from the member's birthday to today; -1 without a birthday. */
	static int years(JSONObject m) {
		try {
			return Period.between(LocalDate.parse(m.optString("birthday")), LocalDate.now()).getYears();
		} catch (DateTimeParseException e) {
			return -1;
		}
	}

	/** The member's age as replies give it: years(m), "未设置" without a birthday. */
	static String age(JSONObject m) {
		int y = years(m);
		return y < 0 ? "未设置" : "" + y;
	}

	/** 资料完整度: the percentage of the member's PROFILE fields that are filled (not "", "0" or "未设置"). */
	static String progress(JSONObject m) {
		int n = m.optString("usertype").equals("1") ? PROFILE.length : PROFILE.length - 1, filled = 0;
		for (int i = 0; i < n; i++) if (!m.optString(PROFILE[i]).matches("|0|未设置")) filled++;
		return "" + filled * 100 / n;
	}

	/** getLoginPost: username + password (MD5) → "userinfo":[the member's info]; the login's time becomes his logintime. */
	static JSONObject login(Store s, JSONObject q) throws JSONException {
		JSONObject m = s.find("members", "username", q.optString("username"));
		if (m == null || !m.getString("password").equals(q.optString("password"))) throw new Store.Fail(101, "用户名或密码错误");
		JSONObject u = new JSONObject(m.put("logintime", Cards.now()).toString()).put("age", age(m)).put("progress", progress(m));
		u.remove("password");
		u.put("proname", s.name("areas", m.getString("provinceid")));
		u.put("cityname", s.name("areas", m.getString("cityid")));
		return Store.ok().put("userinfo", new JSONArray().put(counts(s, m, u)));
	}

	/** getMemberOrderCount: the member's counts, balance ("money") and header fields. */
	static JSONObject orderCount(Store s, JSONObject q) throws JSONException {
		JSONObject m = s.me(q), r = counts(s, m, Store.ok());
		for (String k : new String[] { "realname", "avatar" }) r.put(k, m.getString(k));
		return r.put("age", age(m)).put("progress", progress(m)).put("money", m.getString("hamoney"));
	}

	/**
	 * Puts into r the member's counts. waitorder / inorder / solveorder: his orders (bought or
	 * sold) on tab 1 / 2 / 3 (Orders.tab). custom_in, custom_wait and wait_jobs: the rows of the
	 * list that each centre row opens — an employer's: his custom requests, his custom orders on
	 * tab 2, on tab 3; a secretary's: her custom orders on tab 2, on tab 3, her applications to
	 * requests waiting for a hire. custom_join: custom orders on tab 2.
	 */
	static JSONObject counts(Store s, JSONObject m, JSONObject r) throws JSONException {
		String id = m.getString("userid");
		int[] tab = new int[5], custom = new int[5];
		for (JSONObject o : Orders.of(s, id)) tab[Orders.tab(o)]++;
		for (JSONObject o : Orders.of(s, id, true)) custom[Orders.tab(o)]++;
		int jobs = 0;
		for (JSONObject j : s.where("joins", "userid", id))
			if (s.find("customs", "id", j.getString("customid")).getString("status").equals("2")) jobs++;
		boolean employer = m.getString("usertype").equals("2");
		return r.put("waitorder", "" + tab[1]).put("inorder", "" + tab[2]).put("solveorder", "" + tab[3])
				.put("custom_in", "" + (employer ? s.where("customs", "userid", id).size() : custom[2]))
				.put("custom_wait", "" + (employer ? custom[2] : custom[3])).put("custom_join", "" + custom[2])
				.put("wait_jobs", "" + (employer ? custom[3] : jobs));
	}

	/**
	 * getMemberFriendList job "friend": the member's friends; "userid" and "fuserid" are the
	 * friend's id, "id" the friendship's, "utype" the friend's usertype; paged when q has "page"
	 * (the login and the followers tab ask for all).
	 */
	static JSONObject friends(Store s, JSONObject q) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : s.where("friends", "userid", s.me(q).getString("userid"))) {
			JSONObject u = s.find("members", "userid", f.getString("fuserid"));
			rows.add(new JSONObject().put("id", f.getString("id")).put("userid", u.getString("userid")).put("fuserid", u.getString("userid"))
					.put("black", Contacts.black(s, f.getString("userid"), u.getString("userid"))).put("username", u.getString("username")).put("realname", u.getString("realname"))
					.put("monolog", u.getString("monolog")).put("avatar", u.getString("avatar")).put("sex", u.getString("sex"))
					.put("utype", u.getString("usertype")));
		}
		return Store.list(q.has("page") ? Cards.page(rows, q) : rows);
	}
}
