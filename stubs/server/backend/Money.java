package backend;

// Part of the backend stand-in (see BackendServer): the money log ("moneylog": userid,
// actiontype 1 income / 2 expense, hamoney, lx "order" / "srdz" with orderid, or "tx" withdrawal
// / "cz" recharge, backmoney, dateline) and withdrawals ("withs": userid, money, state, dateline).
// A member may withdraw after the real-name check (member "cardstate" "1", "cardid" the ID
// number) and with a payout account bound ("bankstate" not "0").

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class Money {

	/** Lowest amount of a withdrawal. */
	static final int QUOTA = 50;
	/** State codes of the log's filter by order tab (Orders.tab): 1 waiting, 4 in service, 2 waiting for handling, 3 ended. */
	static final String[] STATES = { "", "1", "4", "2", "3" };

	/**
	 * Adds a row to userid's money log: actiontype "1" income or "2" expense of hamoney; lx "order"
	 * or "srdz" (orderid the id of a card order or a custom order) or "tx" / "cz" (orderid ""). Returns
	 * the row; a refund puts its amount as "backmoney".
	 */
	static JSONObject log(Store s, String userid, String actiontype, String hamoney, String lx, String orderid) throws JSONException {
		JSONObject r = new JSONObject().put("id", Cards.nextId(s, "moneylog")).put("userid", userid).put("actiontype", actiontype)
				.put("hamoney", hamoney).put("lx", lx).put("orderid", orderid).put("backmoney", "0").put("dateline", Cards.now());
		s.t("moneylog").add(r);
		return r;
	}

	/**
	 * A log row as the list and detail read it: its order's states, filter codes "state" ("99"
	 * withdrawal, "98" recharge) / "mode" (the card's kind, Cards.kind; "9" custom), names, and the
	 * other party (the member himself when no order).
	 */
	static JSONObject view(Store s, JSONObject r, JSONObject me) throws JSONException {
		String lx = r.getString("lx");
		JSONObject v = new JSONObject(r.toString()).put("actionid", r.getString("id")).put("backstate", r.getString("backmoney").equals("0") ? "0" : "1");
		JSONObject u = me;
		if (lx.equals("tx") || lx.equals("cz")) {
			String name = lx.equals("tx") ? "提现" : "充值";
			v.put("orderstate", "").put("stopstate", "0").put("classid", "").put("mode", "").put("state", lx.equals("tx") ? "99" : "98")
					.put("statename", name).put("categoryname", "财务").put("smallcategoryname", name);
		} else {
			boolean card = lx.equals("order");
			JSONObject o = s.find("orders", "id", r.getString("orderid"));
			JSONObject c = card ? s.find("cards", "id", o.getString("cardid")) : s.find("customs", "id", o.getString("customid"));
			int tab = Orders.tab(o);
			v.put("orderstate", o.optString("orderstate")).put("stopstate", o.optString("stopstate", "0")).put("classid", card ? c.getString("classid") : "0")
					.put("mode", card ? Cards.kind(c) : "9").put("state", STATES[tab]).put("statename", Orders.STATENAMES[tab])
					.put("categoryname", s.name("categories", c.getString("classid"))).put("smallcategoryname", s.name("categories", c.getString(card ? "category" : "cid")));
			u = s.find("members", "userid", o.getString(o.getString("userid").equals(me.getString("userid")) ? "touserid" : "userid"));
		}
		return v.put("realname", u.getString("realname")).put("age", Members.age(u)).put("avatar", u.getString("avatar"))
				.put("proname", s.name("areas", u.getString("provinceid"))).put("cityname", s.name("areas", u.getString("cityid")));
	}

	/** Page q "page" of the rows, newest first. */
	static List<JSONObject> page(List<JSONObject> rows, JSONObject q) {
		Collections.reverse(rows);
		return Cards.page(rows, q);
	}

	/** getMemberMoneyLog: the member's log, narrowed by "state" and "mode" when not "", paged. */
	static JSONObject moneyLog(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : s.where("moneylog", "userid", me.getString("userid"))) {
			JSONObject v = view(s, r, me);
			if ((q.optString("state").equals("") || q.getString("state").equals(v.getString("state")))
					&& (q.optString("mode").equals("") || q.getString("mode").equals(v.getString("mode")))) rows.add(v);
		}
		return Store.list(page(rows, q));
	}

	/** getMemberMoneyLogDetail: the member's log row "id" as "data":[row]. */
	static JSONObject moneyLogDetail(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q), r = s.find("moneylog", "id", q.optString("id"));
		if (r == null || !r.getString("userid").equals(me.getString("userid"))) throw new Store.Fail(101, "记录不存在");
		return Store.list(Collections.singletonList(view(s, r, me)));
	}

	/**
	 * getMemberWith: 101 before the real-name check, 103 without a payout account. Without "money":
	 * "data" {hamoney, quota}. With it: the SMS code, the ID number and the amount (QUOTA up to the
	 * balance) are checked, the balance lowered, the withdrawal logged in both logs.
	 */
	static JSONObject with(Store s, JSONObject q) throws JSONException {
		JSONObject m = s.me(q);
		if (!m.optString("cardstate").equals("1")) throw new Store.Fail(101, "您尚未进行实名认证");
		if (m.optString("bankstate", "0").equals("0")) throw new Store.Fail(103, "您尚未绑定支付宝");
		if (!q.has("money")) return Store.ok().put("data", new JSONObject().put("hamoney", m.getString("hamoney")).put("quota", "" + QUOTA));
		Account.checkSms(s, m.getString("mobile"), q.optString("smscode"));
		if (!q.optString("cardid").equals(m.optString("cardid"))) throw new Store.Fail(104, "身份证号码与实名认证不符");
		BigDecimal money = new BigDecimal(q.getString("money")).setScale(2, RoundingMode.HALF_UP), left = new BigDecimal(m.getString("hamoney")).subtract(money);
		if (money.compareTo(new BigDecimal(QUOTA)) < 0) throw new Store.Fail(104, "最低提现金额为" + QUOTA + "寻币");
		if (left.signum() < 0) throw new Store.Fail(105, "提现金额大于账户余额");
		String amount = money.toPlainString();
		m.put("hamoney", left.setScale(2, RoundingMode.HALF_UP).toPlainString());
		s.t("withs").add(new JSONObject().put("id", Cards.nextId(s, "withs")).put("userid", m.getString("userid")).put("money", amount)
				.put("state", "审核中").put("dateline", Cards.now()));
		log(s, m.getString("userid"), "2", amount, "tx", "");
		return Store.ok();
	}

	/** getMemberWithLog: the member's withdrawals, paged. */
	static JSONObject withLog(Store s, JSONObject q) throws JSONException {
		return Store.list(page(s.where("withs", "userid", s.me(q).getString("userid")), q));
	}
}
