package backend;

// Part of the backend stand-in (see BackendServer): a secretary's own voice cards ("cards") and
// sub-categories. A card's kind follows its classid: "2" 口语对练, "3" 贴身助手, any other (the
// category picker's top category, 99-101) 每日播报; "category" is the small
// category: a picker tag (102-131) for kind 1, a row of "categories" with parentid 2/3 for the
// others (rows with a "userid" are that member's own, the rest the system's).

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class Cards {

	/** The card's kind "1" / "2" / "3" (see above). */
	static String kind(JSONObject c) {
		String k = c.optString("classid");
		return k.equals("2") || k.equals("3") ? k : "1";
	}

	/** Page q.page (from 1) of rows, 10 a page. */
	static List<JSONObject> page(List<JSONObject> rows, JSONObject q) {
		int from = (Math.max(q.optInt("page", 1), 1) - 1) * 10;
		return new ArrayList<JSONObject>(rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size())));
	}

	/** One more than the table's largest numeric id. */
	static String nextId(Store s, String table) {
		int n = 0;
		for (JSONObject r : s.t(table)) n = Math.max(n, Integer.parseInt(r.optString("id", "0")));
		return String.valueOf(n + 1);
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The member's own card of q.id, or refused. */
	static JSONObject mine(Store s, JSONObject q) {
		JSONObject me = s.me(q), c = s.find("cards", "id", q.optString("id"));
		if (c == null || !c.optString("userid").equals(me.optString("userid"))) throw new Store.Fail(101, "卡片不存在");
		return c;
	}

	/**
	 * getMemberCardAdd / getNewMemberCardAdd job "add" and "editsave": classid = "classid" (edit of
	 * kind 1) or "step"; "dateline" is the time type (datetype); the uploaded recording becomes
	 * "music", an edit without one keeps the old.
	 */
	static JSONObject add(Store s, JSONObject q) throws JSONException {
		JSONObject c;
		if (q.optString("job").equals("add")) {
			c = new JSONObject().put("id", nextId(s, "cards")).put("userid", s.me(q).getString("userid")).put("state", "0").put("dateline", now());
			s.t("cards").add(c);
		} else c = mine(s, q);
		c.put("classid", q.optString("classid", q.optString("step"))).put("category", q.optString("category")).put("title", q.optString("title"))
				.put("content", q.optString("content")).put("money", q.optString("money")).put("istop", q.optString("istop", "0"))
				.put("unit", new String[] { "次", "半小时", "天" }[Integer.parseInt(kind(c)) - 1]).put("datetype", q.optString("dateline", "2"))
				.put("starttime", q.optString("starttime", "可以协商")).put("endtime", q.optString("endtime", ""))
				.put("music", q.optString("upfile", c.optString("music")));
		return Store.ok();
	}

	/** job "edit": the card for the form, "category" / "smallcategory" its classid / category. */
	static JSONObject edit(Store s, JSONObject q) throws JSONException {
		JSONObject c = mine(s, q);
		return Store.ok().put("oldfile", c.getString("music")).put("data", new JSONObject(c.toString()).put("category", c.getString("classid"))
				.put("smallcategory", c.getString("category")).put("smallcategoryname", s.name("categories", c.getString("category")))
				.put("soundfile", c.getString("music")));
	}

	/** getMemberCardAdd job "del": removes the member's card; refused while orders name it. */
	static JSONObject del(Store s, JSONObject q) {
		JSONObject c = mine(s, q);
		if (s.find("orders", "cardid", c.optString("id")) != null) throw new Store.Fail(101, "该卡片已有订单，不能删除");
		s.t("cards").remove(c);
		return Store.ok();
	}

	/** getMemberCardList: the member's cards of kind "category" (none = 1), newest first, paged. */
	static JSONObject list(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("cards", "userid", id))
			if (kind(c).equals(q.optString("category", "1")))
				rows.add(0, new JSONObject(c.toString()).put("bigcatename", s.name("categories", c.getString("classid")))
						.put("smallcatename", s.name("categories", c.getString("category"))));
		return Store.list(page(rows, q));
	}

	/**
	 * getMemberCardCategoryList: sub-categories of kind "category". job "index": the system's and
	 * the member's own (id, title, sys "0" / "1"); "add" / "edit" (id) / "del" (id) on own ones.
	 */
	static JSONObject categories(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid"), job = q.optString("job");
		if (job.equals("index")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("categories", "parentid", q.optString("category")))
				if (!c.has("userid") || c.getString("userid").equals(id))
					rows.add(new JSONObject().put("id", c.getString("id")).put("title", c.getString("name")).put("sys", c.has("userid") ? "1" : "0"));
			return Store.list(rows);
		}
		if (job.equals("add")) {
			s.t("categories").add(new JSONObject().put("id", nextId(s, "categories")).put("parentid", q.optString("category")).put("name", q.optString("title")).put("userid", id));
			return Store.ok();
		}
		JSONObject c = s.find("categories", "id", q.optString("id"));
		if (c == null || !c.optString("userid").equals(id)) throw new Store.Fail(101, "系统类别不允许修改");
		if (job.equals("del")) s.t("categories").remove(c);
		else c.put("name", q.optString("title"));
		return Store.ok();
	}
}
