package backend;

// Part of the backend stand-in (see BackendServer): another member's profile page and what it
// opens — details, cards or custom requests, reviews ("reviews": writer userid, rated touserid,
// orderid, usereval "2" … "-2", content, dateline), album ("photos": userid, uploadfiles) — and
// complaints ("complaints").

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Profile {

	/** Names of the review grades usereval -2 … 2. */
	static final String[] EVAL = { "非常不满意", "不满意", "有保留", "满意", "非常满意" };

	static JSONObject member(Store s, String userid) {
		JSONObject u = s.find("members", "userid", userid);
		if (u == null) throw new Store.Fail(101, "会员不存在");
		return u;
	}

	/** Name of the area, "未设置" when none. */
	static String area(Store s, String id) {
		String n = s.name("areas", id);
		return n.equals("") ? "未设置" : n;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String nextId(Store s, String table) {
		int n = 0;
		for (JSONObject r : s.t(table)) n = Math.max(n, Integer.parseInt(r.optString("id", "0")));
		return String.valueOf(n + 1);
	}

	/** Page q.page (from 1) of rows, 10 a page. */
	static List<JSONObject> page(List<JSONObject> rows, JSONObject q) {
		int from = (Math.max(q.optInt("page", 1), 1) - 1) * 10;
		return new ArrayList<JSONObject>(rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size())));
	}

	/** The secretary's cards on sale (state not "1"), newest first, with category names and his avatar. */
	static List<JSONObject> cards(Store s, JSONObject u) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("cards", "userid", u.getString("userid")))
			if (!c.optString("state").equals("1"))
				rows.add(0, new JSONObject(c.toString()).put("bigcatename", s.name("categories", c.getString("classid")))
						.put("smallcatename", s.name("categories", c.getString("category"))).put("avatar", u.getString("avatar")));
		return rows;
	}

	/** The employer's shown custom requests (state not "1"), newest first, with his name, avatar, area names and "count" of applicants. */
	static List<JSONObject> customs(Store s, JSONObject u) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("customs", "userid", u.getString("userid")))
			if (!c.optString("state").equals("1")) rows.add(0, new JSONObject(c.toString()).put("realname", u.getString("realname")).put("avatar", u.getString("avatar"))
					.put("proname", area(s, c.optString("proid"))).put("cityname", area(s, c.optString("cityid")))
					.put("count", "" + s.where("joins", "customid", c.getString("id")).size()));
		return rows;
	}

	/** The member's photos, newest first: photoid, thumbfiles (the stand-in keeps no smaller copy), uploadfiles. */
	static List<JSONObject> photos(Store s, String userid) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : s.where("photos", "userid", userid))
			rows.add(0, new JSONObject().put("photoid", p.getString("id")).put("thumbfiles", p.getString("uploadfiles")).put("uploadfiles", p.getString("uploadfiles")));
		return rows;
	}

	/**
	 * getUserHome: member "uid"'s userinfo (atten "1" when the logged-in viewer follows him),
	 * cardList (a secretary's cards, an employer's custom requests) and photoList; an empty list
	 * is the text "未设置". Each call counts one view of the member ("views", getUserlist's order "view").
	 */
	static JSONObject home(Store s, JSONObject q) throws JSONException {
		JSONObject u = member(s, q.optString("uid")), info = new JSONObject();
		u.put("views", u.optInt("views") + 1);
		boolean atten = false;
		if (q.has("userid"))
			for (JSONObject f : s.where("friends", "userid", s.me(q).getString("userid"))) atten |= f.optString("fuserid").equals(u.getString("userid"));
		for (String k : new String[] { "userid", "username", "realname", "monolog", "avatar" }) info.put(k, u.optString(k));
		info.put("age", Members.age(u)).put("proname", area(s, u.optString("provinceid"))).put("cityname", area(s, u.optString("cityid"))).put("atten", atten ? "1" : "0");
		List<JSONObject> list = u.getString("usertype").equals("1") ? cards(s, u) : customs(s, u), photos = photos(s, u.getString("userid"));
		return Store.ok().put("userinfo", new JSONArray().put(info)).put("cardList", list.isEmpty() ? "未设置" : new JSONArray(list))
				.put("photoList", photos.isEmpty() ? "未设置" : new JSONArray(photos));
	}

	/** getUserDetail: "data":[member "userid"'s details]; the voice feel goes as "viocefeel", as the screen reads it. */
	static JSONObject detail(Store s, JSONObject q) throws JSONException {
		JSONObject u = member(s, q.optString("userid")), d = new JSONObject();
		for (String k : new String[] { "sex", "astro", "jobs", "edu", "prof", "monolog" }) d.put(k, u.optString(k, "未设置"));
		d.put("age", Members.age(u)).put("viocefeel", u.optString("voicefeel", "未设置")).put("proname", area(s, u.optString("provinceid"))).put("cityname", area(s, u.optString("cityid")));
		return Store.ok().put("data", new JSONArray().put(d));
	}

	/** getUserCardList: secretary "userid"'s cards on sale, paged. */
	static JSONObject cardList(Store s, JSONObject q) throws JSONException {
		return Store.list(page(cards(s, member(s, q.optString("userid"))), q));
	}

	/** getUserCustomList: employer "userid"'s custom requests, paged. */
	static JSONObject customList(Store s, JSONObject q) throws JSONException {
		return Store.list(page(customs(s, member(s, q.optString("userid"))), q));
	}

	/**
	 * getUserReview: reviews member "userid" received, newest first, paged; "review" (a usereval)
	 * narrows them, "" = all. Rows carry the writer (userid, realname, avatar), the grade's name,
	 * and the order's card category ("未设置" without one), money and state name.
	 */
	static JSONObject reviews(Store s, JSONObject q) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : s.where("reviews", "touserid", q.optString("userid"))) {
			if (!q.optString("review").equals("") && !q.optString("review").equals(r.getString("usereval"))) continue;
			JSONObject u = member(s, r.getString("userid")), o = s.find("orders", "id", r.optString("orderid"));
			JSONObject c = o == null ? null : s.find("cards", "id", o.getString("cardid"));
			rows.add(0, new JSONObject().put("id", r.getString("id")).put("userid", u.getString("userid")).put("realname", u.getString("realname"))
					.put("avatar", u.getString("avatar")).put("review", EVAL[Integer.parseInt(r.getString("usereval")) + 2])
					.put("dateline", r.getString("dateline")).put("content", r.getString("content"))
					.put("category", c == null ? "未设置" : s.name("categories", c.getString("category")))
					.put("money", o == null ? "0" : o.getString("money")).put("statename", o == null ? "" : Orders.STATENAMES[Orders.tab(o)]));
		}
		return Store.list(page(rows, q));
	}

	/** getUserPhoto: member "userid"'s photos; none is returnflag -5. */
	static JSONObject photoList(Store s, JSONObject q) throws JSONException {
		List<JSONObject> rows = photos(s, q.optString("userid"));
		return rows.isEmpty() ? Store.fail(-5, "暂无照片") : Store.list(rows);
	}

	/** getComplaintPost: the member complains about "touid" (of the other kind) with cptype and content. */
	static JSONObject complaint(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q), u = member(s, q.optString("touid"));
		if (q.optString("cptype").equals("")) throw new Store.Fail(101, "请选择投诉项目");
		if (u.getString("usertype").equals(me.getString("usertype"))) throw new Store.Fail(101, "同身份不允许操作");
		s.t("complaints").add(new JSONObject().put("id", nextId(s, "complaints")).put("userid", me.getString("userid")).put("touid", u.getString("userid"))
				.put("cptype", q.getString("cptype")).put("content", q.optString("content")).put("dateline", now()));
		return Store.ok();
	}
}
