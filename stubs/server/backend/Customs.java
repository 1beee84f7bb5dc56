package backend;

// Part of the backend stand-in (see BackendServer): custom requests ("customs": the employer's
// userid, classid / cid categories, sex 0/1/2, proid / cityid, state "0" shown / "1" hidden, status
// 2 waiting for a hire / 3 in service / 4 finished, touserid the hired secretary) and the
// secretaries' applications to them ("joins": customid, userid, content, state 0 applied / 1 hired).

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Customs {

	/** The sex required, 0 / 1 / 2, as the details show it. */
	static final String[] SEX = { "不限", "先生", "女士" };

	/** Name of the area, "未设置" when none. */
	static String area(Store s, String id) {
		String n = s.name("areas", id);
		return n.equals("") ? "未设置" : n;
	}

	/** The custom as the lists show it: applicants "join", "servicestate", area names. */
	static JSONObject row(Store s, JSONObject c) throws JSONException {
		int n = s.where("joins", "customid", c.getString("id")).size();
		String st = c.getString("status");
		return new JSONObject(c.toString()).put("join", "" + n).put("proname", area(s, c.getString("proid"))).put("cityname", area(s, c.getString("cityid")))
				.put("servicestate", st.equals("3") ? "正在服务" : !st.equals("2") ? "订单完结" : n == 0 ? "等待应聘" : "等待聘用");
	}

	/** The member's own custom of q.id, or refused. */
	static JSONObject mine(Store s, JSONObject q) {
		JSONObject me = s.me(q), c = s.find("customs", "id", q.optString("id"));
		if (c == null || !c.optString("userid").equals(me.optString("userid"))) throw new Store.Fail(101, "需求不存在");
		return c;
	}

	/** getMemberCustomAdd job "index": the employer's customs, newest first, paged. */
	static JSONObject index(Store s, JSONObject q) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("customs", "userid", s.me(q).getString("userid"))) rows.add(0, row(s, c));
		return Store.list(Cards.page(rows, q));
	}

	/** job "add" / "editsave": the form's fields; a new custom is shown and waits for a hire. */
	static JSONObject add(Store s, JSONObject q) throws JSONException {
		JSONObject c;
		if (q.optString("job").equals("add")) {
			c = new JSONObject().put("id", Cards.nextId(s, "customs")).put("userid", s.me(q).getString("userid")).put("deadline", "未设置").put("state", "0")
					.put("status", "2").put("touserid", "").put("dateline", Cards.now());
			s.t("customs").add(c);
		} else c = mine(s, q);
		for (String k : new String[] { "title", "sex", "classid", "cid", "proid", "cityid", "money", "content" }) c.put(k, q.optString(k));
		return Store.ok();
	}

	/** job "edit": the custom for the form. */
	static JSONObject edit(Store s, JSONObject q) throws JSONException {
		JSONObject c = mine(s, q);
		return Store.ok().put("data", row(s, c).put("smallcategoryname", s.name("categories", c.getString("cid"))));
	}

	/** job "del": removes the custom and its applications. */
	static JSONObject del(Store s, JSONObject q) {
		JSONObject c = mine(s, q);
		s.t("joins").removeAll(s.where("joins", "customid", c.optString("id")));
		s.t("customs").remove(c);
		return Store.ok();
	}

	/** job "upstate": shows ("0") or hides ("1") it. */
	static JSONObject upstate(Store s, JSONObject q) throws JSONException {
		mine(s, q).put("state", q.optString("state"));
		return Store.ok();
	}

	/** job "view": the custom ("puserid" the hired one) and its applicants under "joinuser" ("未设置" when none). */
	static JSONObject view(Store s, JSONObject q) throws JSONException {
		JSONObject c = row(s, mine(s, q));
		JSONArray a = new JSONArray();
		for (JSONObject j : s.where("joins", "customid", c.getString("id"))) {
			JSONObject u = s.find("members", "userid", j.getString("userid"));
			a.put(new JSONObject().put("userid", u.getString("userid")).put("realname", u.getString("realname")).put("avatar", u.getString("avatar"))
					.put("content", j.getString("content")).put("dateline", j.getString("jointime")));
		}
		c.put("sex", SEX[c.getInt("sex")]).put("puserid", c.getString("touserid"));
		return Store.ok().put("data", new JSONArray().put(c)).put("joinuser", a.length() == 0 ? "未设置" : a);
	}

	/**
	 * job "myjoin" / "myjoinall": the secretary's applications (those still waiting for a hire /
	 * all), newest first, paged: the custom with the employer's userid and realname, "jointime",
	 * and "servicestate" ("未被聘用" when another was hired).
	 */
	static JSONObject myjoin(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject j : s.where("joins", "userid", id)) {
			JSONObject c = row(s, s.find("customs", "id", j.getString("customid")));
			if (q.optString("job").equals("myjoin") && !c.getString("status").equals("2")) continue;
			if (!c.getString("status").equals("2") && !c.getString("touserid").equals(id)) c.put("servicestate", "未被聘用");
			rows.add(0, c.put("realname", s.find("members", "userid", c.getString("userid")).getString("realname")).put("jointime", j.getString("jointime")));
		}
		return Store.list(Cards.page(rows, q));
	}

	/** getCustomDetail: the custom as a secretary sees it; "orderid" "0" while it waits for a hire. */
	static JSONObject detail(Store s, JSONObject q) throws JSONException {
		JSONObject c = s.find("customs", "id", q.optString("id"));
		if (c == null) throw new Store.Fail(101, "需求不存在");
		JSONObject u = s.find("members", "userid", c.getString("userid")), r = row(s, c);
		r.put("orderid", c.getString("status").equals("2") ? "0" : c.getString("id")).put("count", r.getString("join")).put("sex", SEX[c.getInt("sex")])
				.put("viocefeel", "不限").put("qixian", c.getString("deadline")).put("realname", u.getString("realname")).put("username", u.getString("username"));
		return Store.ok().put("data", new JSONArray().put(r));
	}

	/** getMemberJoinCustom: a secretary applies to a waiting custom once, with a message. */
	static JSONObject join(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q), c = s.find("customs", "id", q.optString("id"));
		if (!me.getString("usertype").equals("1")) throw new Store.Fail(101, "您的身份不能应聘");
		if (c == null || !c.getString("status").equals("2")) throw new Store.Fail(101, "该需求已经结束，请查看其它需求");
		for (JSONObject j : s.where("joins", "customid", c.getString("id")))
			if (j.getString("userid").equals(me.getString("userid"))) throw new Store.Fail(101, "您已经应聘过该需求");
		s.t("joins").add(new JSONObject().put("id", Cards.nextId(s, "joins")).put("customid", c.getString("id")).put("userid", me.getString("userid"))
				.put("content", q.optString("content")).put("state", "0").put("jointime", Cards.now()));
		return Store.ok();
	}

	/**
	 * getMemberCustomOrder job "order": the employer hires applicant "uid" for his waiting custom
	 * "id": the custom order (Orders.create, in service) is made for both, its money leaves his
	 * balance (105 when short), the custom goes in service with touserid = uid, the application is
	 * marked hired.
	 */
	static JSONObject hire(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q), c = mine(s, q), join = null;
		for (JSONObject j : s.where("joins", "customid", c.getString("id"))) if (j.getString("userid").equals(q.optString("uid"))) join = j;
		if (join == null || !c.getString("status").equals("2")) throw new Store.Fail(101, "不能聘用该秘书");
		BigDecimal money = new BigDecimal(c.getString("money"));
		if (new BigDecimal(me.getString("hamoney")).compareTo(money) < 0) throw new Store.Fail(105, "您的账户余额不足，请充值后聘用");
		JSONObject o = Orders.create(s, "", c.getString("id"), me.getString("userid"), join.getString("userid"), c.getString("money"), "1",
				c.getString("money"), "0", "聘主聘用");
		Orders.pay(s, me.getString("userid"), o, money.negate());
		c.put("status", "3").put("touserid", join.getString("userid"));
		join.put("state", "1");
		return Store.ok();
	}
}
