package backend;

// Part of the backend stand-in (see BackendServer): orders of voice cards and custom orders
// ("orders": buyer userid, seller touserid, cardid or customid, orderstate, stopstate, money ...),
// their progress lists ("process") and their stop / finish steps.

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Orders {

	/** Names of the order tabs 1..4, as the lists show them. */
	static final String[] STATENAMES = { "", "等待接单", "正在服务", "等待处理", "已经结束" };

	/**
	 * Tab of an order: orderstate 1 → 1 (waiting for accept); 0 → 2 (in service), or 3 (waiting
	 * for handling) while a stop/finish request is open (stopstate != 0); any other → 4 (ended).
	 */
	static int tab(JSONObject o) {
		String st = o.optString("orderstate");
		return st.equals("1") ? 1 : !st.equals("0") ? 4 : o.optString("stopstate").equals("0") ? 2 : 3;
	}

	/** The card orders the member bought or sells, newest first. */
	static List<JSONObject> of(Store s, String userid) {
		return of(s, userid, false);
	}

	/** The member's card orders, or custom orders (srdz: those with a customid), newest first. */
	static List<JSONObject> of(Store s, String userid, boolean srdz) {
		List<JSONObject> l = new ArrayList<JSONObject>(), t = s.t("orders");
		for (int i = t.size() - 1; i >= 0; i--)
			if ((t.get(i).optString("userid").equals(userid) || t.get(i).optString("touserid").equals(userid)) && srdz(t.get(i)) == srdz) l.add(t.get(i));
		return l;
	}

	/**
	 * getMemberFriendList job "order": one row per order of the member — the order, the other
	 * party's username / realname / avatar, the card's category names and the tab's statename;
	 * none with a contact he deleted (getMemberDelFriend); paged when q has "page" (the
	 * conversation list asks for all).
	 */
	static JSONObject contacts(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : of(s, id)) {
			JSONObject u = s.find("members", "userid", o.getString(o.getString("userid").equals(id) ? "touserid" : "userid"));
			if (Contacts.deleted(s, id, u.getString("userid"))) continue;
			JSONObject c = s.find("cards", "id", o.getString("cardid"));
			rows.add(new JSONObject(o.toString()).put("username", u.getString("username")).put("realname", u.getString("realname"))
					.put("avatar", u.getString("avatar")).put("categoryname", s.name("categories", c.getString("classid")))
					.put("smallcategoryname", s.name("categories", c.getString("category"))).put("statename", STATENAMES[tab(o)]));
		}
		return Store.list(q.has("page") ? Cards.page(rows, q) : rows);
	}

	/** Keys of the stop / finish steps and the ratings, with their values in a new order (seed orders hold them too). */
	static final String[] FIELDS = { "stopstate", "0", "stopuser", "", "stopmoney", "0", "stopmessage", "未设置", "remoney", "0", "recontent", "未设置",
			"overuser", "", "oversystem", "0", "stopcount", "0", "bosseval", "0", "bossevalmessage", "未设置", "bossevaltime", "0", "usereval", "0",
			"userevalmessage", "未设置", "userevaltime", "0" };

	/** A custom order: one for a custom request ("customid"), not a card. */
	static boolean srdz(JSONObject o) {
		return !o.optString("customid").equals("");
	}

	/**
	 * A new order of the employer boss with the secretary user for card cardid, or (customid not
	 * "") for his custom request customid, its first step named step; returns it.
	 */
	static JSONObject create(Store s, String cardid, String customid, String boss, String user, String price, String buynum, String money,
			String orderstate, String step) throws JSONException {
		String id = Cards.nextId(s, "orders"), t = Cards.now();
		JSONObject o = new JSONObject().put("id", id).put("cardid", cardid).put("customid", customid).put("userid", boss).put("touserid", user)
				.put("price", price).put("buynum", buynum).put("money", money).put("orderstate", orderstate).put("dateline", t).put("number", t + id);
		for (int i = 0; i < FIELDS.length; i += 2) o.put(FIELDS[i], FIELDS[i + 1]);
		s.t("orders").add(o);
		note(s, o, step, "未设置");
		return o;
	}

	/** Adds a step to the order's progress list ("process": orderid, statename, description, dateline); its name becomes the order's state_info. */
	static void note(Store s, JSONObject o, String name, String description) throws JSONException {
		s.t("process").add(new JSONObject().put("orderid", o.getString("id")).put("statename", name).put("description", description).put("dateline", Cards.now()));
		o.put("state_info", name);
	}

	/** Adds amount (below 0: takes it) to the member's balance and logs it for order o (Money.log); money back to the employer is a refund. */
	static void pay(Store s, String userid, JSONObject o, BigDecimal amount) throws JSONException {
		JSONObject m = s.find("members", "userid", userid);
		m.put("hamoney", new BigDecimal(m.getString("hamoney")).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
		JSONObject r = Money.log(s, userid, amount.signum() < 0 ? "2" : "1", amount.abs().toPlainString(), srdz(o) ? "srdz" : "order", o.getString("id"));
		if (amount.signum() > 0 && userid.equals(o.getString("userid"))) r.put("backmoney", amount.toPlainString());
	}

	/**
	 * Order o as member me's lists and details read it: "userid" and profile of the other party;
	 * the card's (custom request's) id as cardid, its title, category (a card's kind, Cards.kind)
	 * and time; the tab's statename.
	 */
	static JSONObject row(Store s, JSONObject o, String me) throws JSONException {
		boolean srdz = srdz(o);
		JSONObject u = s.find("members", "userid", o.getString(o.getString("userid").equals(me) ? "touserid" : "userid"));
		JSONObject c = srdz ? s.find("customs", "id", o.getString("customid")) : s.find("cards", "id", o.getString("cardid"));
		return new JSONObject(o.toString()).put("cardid", c.getString("id")).put("userid", u.getString("userid")).put("realname", u.getString("realname"))
				.put("age", Members.age(u)).put("avatar", u.getString("avatar")).put("proname", s.name("areas", u.getString("provinceid")))
				.put("cityname", s.name("areas", u.getString("cityid"))).put("cardtitle", c.getString("title")).put("category", srdz ? c.getString("classid") : Cards.kind(c))
				.put("categoryname", s.name("categories", c.getString("classid")))
				.put("smallcategoryname", s.name("categories", c.getString(srdz ? "cid" : "category"))).put("datetype", srdz ? "2" : c.getString("datetype"))
				.put("cardstarttime", c.getString(srdz ? "deadline" : "starttime")).put("cardendtime", srdz ? "" : c.getString("endtime"))
				.put("statename", STATENAMES[tab(o)]);
	}

	/** getMemberOrderList / getMemberCustomList: the member's card / custom orders, on tab "state" when sent, paged. */
	static JSONObject list(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : of(s, id, q.getString("action").equals("getMemberCustomList")))
			if (q.optString("state", "" + tab(o)).equals("" + tab(o))) rows.add(row(s, o, id));
		return Store.list(Cards.page(rows, q));
	}

	/** The order q.id of member me, or refused. */
	static JSONObject mine(Store s, JSONObject q, String me) {
		JSONObject o = s.find("orders", "id", q.optString("id"));
		if (o == null || !o.optString("userid").equals(me) && !o.optString("touserid").equals(me)) throw new Store.Fail(101, "订单不存在");
		return o;
	}

	/** getMemberOrderDetail / getMemberCustomDetail: "data":[the order q.id as row gives it], "processlist": its steps, oldest first. */
	static JSONObject detail(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid");
		JSONObject o = mine(s, q, id);
		return Store.list(Collections.singletonList(row(s, o, id))).put("processlist", new JSONArray(s.where("process", "orderid", o.getString("id"))));
	}

	/**
	 * An order waiting for its secretary (orderstate 1): getMemberOrderAccept by the secretary, p
	 * "accept" puts it in service (0), any other p refuses it (2); getMemberOrderCancel by the
	 * employer cancels it (3). A refused or cancelled order's money goes back to the employer. The
	 * step goes into the progress list.
	 */
	static JSONObject reply(Store s, JSONObject q) throws JSONException {
		String me = s.me(q).getString("userid");
		JSONObject o = mine(s, q, me);
		boolean cancel = q.getString("action").equals("getMemberOrderCancel"), accept = !cancel && q.optString("p").equals("accept");
		if (!o.getString("orderstate").equals("1") || !o.getString(cancel ? "userid" : "touserid").equals(me))
			throw new Store.Fail(101, "订单状态已改变，请刷新后再试");
		o.put("orderstate", accept ? "0" : cancel ? "3" : "2");
		if (!accept) pay(s, o.getString("userid"), o, new BigDecimal(o.getString("money")));
		note(s, o, accept ? "秘书接单" : cancel ? "聘主取消" : "秘书拒绝", "未设置");
		return Store.ok().put("err", "提交成功");
	}

	/**
	 * The stop / finish steps of an order in service, sent by the employer ("boss") or the
	 * secretary ("user") with his rating usereval / evalmessage. getMemberOrderStop / Over ask
	 * (stopstate 1 / 3) with reason "content" and the amount "money" the secretary is to get (Over
	 * without one: the whole order), first or again after a refusal; getMemberOrderStopRe / OverRe
	 * are the other's refusal with his reason and amount (stopstate 2 / 4); getMemberOrderStopAccept
	 * / OverAccept take the amount open (the ask's, or by the asker the refusal's) and end the order
	 * (orderstate 5 the secretary's stop, 6 the employer's, 7 finished): the secretary gets the
	 * amount, the employer back the rest of what he paid, both ratings become reviews, a custom
	 * request is finished. Each step goes into the progress list.
	 */
	static JSONObject act(Store s, JSONObject q) throws JSONException {
		String me = s.me(q).getString("userid"), a = q.getString("action");
		JSONObject o = mine(s, q, me);
		String role = o.getString("userid").equals(me) ? "boss" : "user", st = o.getString("stopstate");
		boolean stop = a.contains("Stop"), asker = role.equals(o.getString("stopuser")), re = a.endsWith("Re"), accept = a.endsWith("Accept");
		String asked = stop ? "1" : "3", refused = stop ? "2" : "4";
		if (!o.getString("orderstate").equals("0") || !(re ? st.equals(asked) && !asker
				: accept ? st.equals(asked) && !asker || st.equals(refused) && asker : st.equals("0") || st.equals(refused) && asker))
			throw new Store.Fail(101, "订单状态已改变，请刷新后再试");
		BigDecimal total = new BigDecimal(o.getString("money")), money = new BigDecimal(q.optString("money", o.getString("money")));
		if (money.signum() < 0 || money.compareTo(total) > 0) throw new Store.Fail(101, "金额不允许大于订单总额");
		o.put(role + "eval", q.optString("usereval")).put(role + "evalmessage", q.optString("evalmessage")).put(role + "evaltime", Cards.now());
		String name = (role.equals("boss") ? "聘主" : "秘书") + (re ? "拒绝" : accept ? "同意" : o.getInt("stopcount") > 0 ? "修改" : "申请") + (stop ? "中止" : "完结");
		if (re) o.put("stopstate", refused).put("recontent", q.optString("content")).put("remoney", money.toPlainString());
		else if (!accept) o.put("stopstate", asked).put("stopuser", role).put("stopmessage", q.optString("content", "未设置"))
				.put("stopmoney", money.toPlainString()).put("stopcount", "" + (o.getInt("stopcount") + 1));
		else {
			BigDecimal x = new BigDecimal(o.getString(st.equals(asked) ? "stopmoney" : "remoney"));
			o.put("orderstate", !stop ? "7" : o.getString("stopuser").equals("user") ? "5" : "6").put("stopstate", "0").put("overuser", role).put("oversystem", "0");
			if (x.signum() > 0) pay(s, o.getString("touserid"), o, x);
			if (total.compareTo(x) > 0) pay(s, o.getString("userid"), o, total.subtract(x));
			for (String r : new String[] { "boss", "user" })
				s.t("reviews").add(new JSONObject().put("id", Cards.nextId(s, "reviews")).put("orderid", o.getString("id"))
						.put("userid", o.getString(r.equals("boss") ? "userid" : "touserid")).put("touserid", o.getString(r.equals("boss") ? "touserid" : "userid"))
						.put("usereval", o.getString(r + "eval")).put("content", o.getString(r + "evalmessage")).put("dateline", Cards.now()));
			if (srdz(o)) s.find("customs", "id", o.getString("customid")).put("status", "4");
		}
		note(s, o, name, q.optString("content", q.optString("evalmessage")));
		return Store.ok().put("err", "提交成功");
	}
}
