package backend;

// Part of the backend stand-in (see BackendServer): what members browse — the area picker, the
// member lists with follow / unfollow (rows of "friends"), the voice-card shop and service list
// ("cards" with their owner), the custom-request lists ("customs" with their poster) and the
// feedback box ("advices"). Lists are newest first, 10 a page (Cards.page).

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Browse {

	/** Voice types by sex ("1" / "2") as the search screens list them, index 1..5. */
	static final String[][] FEELS = { new String[6], { "", "低沉范儿", "干净范儿", "磁性范儿", "大叔范儿", "他的范儿" }, { "", "萝莉范儿", "甜美范儿", "知性范儿", "御姐范儿", "她的范儿" } };

	/** getAreaList: areas under q.proid as areaid / areaname; with none, the provinces and "defaultCity" (the first one's cities). */
	static JSONObject areas(Store s, JSONObject q) throws JSONException {
		String pro = q.optString("proid");
		JSONObject r = Store.ok().put("data", areaList(s, pro.equals("") ? "0" : pro));
		if (pro.equals("")) r.put("defaultCity", areaList(s, s.where("areas", "parentid", "0").get(0).getString("id")));
		return r;
	}

	static JSONArray areaList(Store s, String parent) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject r : s.where("areas", "parentid", parent)) a.put(new JSONObject().put("areaid", r.getString("id")).put("areaname", r.getString("name")));
		return a;
	}

	/** True when filter key k of q is unset or "0" (不限), or equals value. */
	static boolean is(JSONObject q, String k, String value) {
		String f = q.optString(k);
		return f.equals("") || f.equals("0") || f.equals(value);
	}

	/** True when q.keywords is unset or in one of the texts. */
	static boolean has(JSONObject q, String... texts) {
		for (String t : texts) if (t.contains(q.optString("keywords"))) return true;
		return false;
	}

	/** Rows sorted by q.order: "3" money low to high, "4" high to low, else as given. */
	static List<JSONObject> sort(List<JSONObject> rows, JSONObject q) {
		final int o = q.optString("order").equals("3") ? 1 : q.optString("order").equals("4") ? -1 : 0;
		if (o != 0) Collections.sort(rows, (a, b) -> o * Double.compare(a.optDouble("money"), b.optDouble("money")));
		return rows;
	}

	/**
	 * getUserlist: members of usertype q.utype with atten "1" where q.userid follows them; filters
	 * nickname (part of the name), sex, age (as getServiceList's, from the birthday), proid /
	 * cityid, viocefeel, jobsid / education / specialty (the ids the profile keeps); order "reg"
	 * newest first (also the order without one), "login" last login first, "view" most viewed first.
	 */
	static JSONObject users(Store s, JSONObject q) throws JSONException {
		List<JSONObject> ms = new ArrayList<JSONObject>(), rows = new ArrayList<JSONObject>();
		int age = q.optInt("age"), feel = q.optInt("viocefeel");
		for (JSONObject m : s.where("members", "usertype", q.optString("utype"))) {
			boolean in = m.getString("realname").contains(q.optString("nickname")) && is(q, "proid", m.getString("provinceid"))
					&& (age == 0 || Members.years(m) >= 13 + 5 * age && (age == 8 || Members.years(m) <= 18 + 5 * age)) && (feel == 0 || m.optString("voicefeel").equals(FEELS[m.optInt("sex")][feel]));
			for (String k : new String[] { "sex", "cityid", "jobsid", "education", "specialty" }) in &= is(q, k, m.optString(k));
			if (in) ms.add(0, m);
		}
		final String o = q.optString("order").equals("login") ? "logintime" : q.optString("order").equals("view") ? "views" : "userid";
		Collections.sort(ms, (a, b) -> Long.compare(b.optLong(o), a.optLong(o)));
		for (JSONObject m : ms) {
			JSONObject r = new JSONObject().put("atten", Contacts.row(s, q.optString("userid"), m.getString("userid")) == null ? "0" : "1")
					.put("proname", Customs.area(s, m.getString("provinceid"))).put("cityname", Customs.area(s, m.getString("cityid")));
			for (String k : new String[] { "userid", "username", "realname", "sex", "monolog", "avatar" }) r.put(k, m.getString(k));
			r.put("age", Members.age(m));
			rows.add(r);
		}
		return Store.list(Cards.page(rows, q));
	}

	/** getToFriend: the member follows (p "add") or no longer follows (p "cancel") q.friendid. */
	static JSONObject follow(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid"), fid = q.optString("friendid");
		JSONObject f = Contacts.row(s, id, fid);
		if (q.optString("p").equals("cancel")) s.t("friends").remove(f);
		else if (f == null) s.t("friends").add(new JSONObject().put("id", Cards.nextId(s, "friends")).put("userid", id).put("fuserid", fid));
		return Store.ok();
	}

	/** A card with its owner's fields, category names and the owner's album ("photolist" of Profile.photos, "未设置" when empty). */
	static JSONObject card(Store s, JSONObject c, JSONObject m) throws JSONException {
		List<JSONObject> photos = Profile.photos(s, m.getString("userid"));
		String small = s.name("categories", c.getString("category"));
		JSONObject r = new JSONObject(c.toString()).put("bigcatename", s.name("categories", c.getString("classid"))).put("smallcatename", small).put("smallcategoryname", small)
				.put("areaname", Customs.area(s, m.getString("provinceid")) + Customs.area(s, m.getString("cityid")).replace("未设置", ""))
				.put("photolist", photos.isEmpty() ? "未设置" : new JSONArray(photos).toString());
		for (String k : new String[] { "realname", "avatar", "sex" }) r.put(k, m.getString(k));
		return r.put("age", Members.age(m));
	}

	/** getCardList: the shop; filters sex / proid of the owner, category = the card's kind (Cards.kind). */
	static JSONObject cards(Store s, JSONObject q) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.t("cards")) {
			JSONObject m = s.find("members", "userid", c.getString("userid"));
			if (is(q, "sex", m.getString("sex")) && is(q, "proid", m.getString("provinceid")) && is(q, "category", Cards.kind(c))) rows.add(0, card(s, c, m));
		}
		return Store.list(Cards.page(rows, q));
	}

	/**
	 * getServiceList: the service tab; filters category / smallcategory (the card's classid /
	 * category), the owner's sex, age (index of 18~23 .. 48~53, 8 above 52), viocefeel (index in
	 * FEELS of the owner's sex), proid / cityid; keywords in title, content or name; order.
	 */
	static JSONObject services(Store s, JSONObject q) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int age = q.optInt("age"), feel = q.optInt("viocefeel");
		for (JSONObject c : s.t("cards")) {
			JSONObject m = s.find("members", "userid", c.getString("userid"));
			int a = Members.years(m);
			if (is(q, "category", c.getString("classid")) && is(q, "smallcategory", c.getString("category")) && is(q, "sex", m.getString("sex"))
					&& is(q, "proid", m.getString("provinceid")) && is(q, "cityid", m.getString("cityid")) && has(q, c.getString("title"), c.getString("content"), m.getString("realname"))
					&& (age == 0 || a >= 13 + 5 * age && (age == 8 || a <= 18 + 5 * age)) && (feel == 0 || m.getString("voicefeel").equals(FEELS[m.optInt("sex")][feel])))
				rows.add(0, card(s, c, m));
		}
		return Store.list(Cards.page(sort(rows, q), q));
	}

	/** A shown custom (Customs.row) with its poster's fields, "count" applicants and "orderid" "0" while it waits for a hire. */
	static JSONObject custom(Store s, JSONObject c, JSONObject u) throws JSONException {
		JSONObject r = Customs.row(s, c);
		String area = (r.getString("proname") + r.getString("cityname")).replace("未设置", "");
		return r.put("realname", u.getString("realname")).put("avatar", u.getString("avatar")).put("gender", u.getString("sex")).put("age", Members.age(u))
				.put("userarea", Customs.area(s, u.getString("provinceid")) + Customs.area(s, u.getString("cityid"))).put("count", r.getString("join"))
				.put("areaname", area.equals("") ? "不限" : area).put("orderid", c.getString("status").equals("2") ? "0" : c.getString("id"));
	}

	/**
	 * getCustomList and getDemandList: the shown customs; filters sex, proid, cityid, category /
	 * smallcategory (classid / cid); keywords in title or content; order.
	 */
	static JSONObject customs(Store s, JSONObject q) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("customs", "state", "0"))
			if (is(q, "sex", c.getString("sex")) && is(q, "proid", c.getString("proid")) && is(q, "cityid", c.getString("cityid")) && is(q, "category", c.getString("classid"))
					&& is(q, "smallcategory", c.getString("cid")) && has(q, c.getString("title"), c.getString("content")))
				rows.add(0, custom(s, c, s.find("members", "userid", c.getString("userid"))));
		return Store.list(Cards.page(sort(rows, q), q));
	}

	/** getAdvicePost: keeps the feedback (userid, content, mark). */
	static JSONObject advice(Store s, JSONObject q) throws JSONException {
		s.t("advices").add(new JSONObject().put("id", Cards.nextId(s, "advices")).put("userid", q.optString("userid")).put("content", q.optString("content"))
				.put("mark", q.optString("mark")).put("dateline", Cards.now()));
		return Store.ok();
	}
}
