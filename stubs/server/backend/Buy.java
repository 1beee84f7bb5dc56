package backend;

// Part of the backend stand-in (see BackendServer): a voice card's page, buying it, and the
// employer's recharges ("onlinepay": userid, sendamount, sendtimeline, paystatus).

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class Buy {

	/**
	 * getCardDetail: "data":[the card "id" with its owner's username, realname, age, avatar,
	 * userproname / usercityname, and its bigcatename / smallcatename].
	 */
	static JSONObject card(Store s, JSONObject q) throws JSONException {
		JSONObject c = s.find("cards", "id", q.optString("id")), u = s.find("members", "userid", c.getString("userid"));
		return Store.list(Collections.singletonList(new JSONObject(c.toString()).put("username", u.getString("username"))
				.put("realname", u.getString("realname")).put("age", Members.age(u)).put("avatar", u.getString("avatar"))
				.put("userproname", s.name("areas", u.getString("provinceid"))).put("usercityname", s.name("areas", u.getString("cityid")))
				.put("bigcatename", s.name("categories", c.getString("classid"))).put("smallcatename", s.name("categories", c.getString("category")))));
	}

	/**
	 * getUserOrder: the employer buys "buynum" of card "id" for "ordertime": the total, buynum ×
	 * the card's money as the confirm screen shows it, leaves his balance and the order waits for
	 * the secretary (orderstate 1). 103 for a secretary, 101 for his own card, 105 when short.
	 */
	static JSONObject order(Store s, JSONObject q) throws JSONException {
		JSONObject m = s.me(q), c = s.find("cards", "id", q.optString("id"));
		if (m.getString("usertype").equals("1")) throw new Store.Fail(103, "您的身份是秘书，暂不允许下单");
		if (c.getString("userid").equals(m.getString("userid"))) throw new Store.Fail(101, "不允许购买自己的卡片");
		BigDecimal total = new BigDecimal(c.getString("money")).multiply(new BigDecimal(q.getString("buynum")));
		if (new BigDecimal(m.getString("hamoney")).compareTo(total) < 0) throw new Store.Fail(105, "您的账户余额不足，请充值后下单");
		JSONObject o = Orders.create(s, c.getString("id"), "", m.getString("userid"), c.getString("userid"), c.getString("money"), q.getString("buynum"),
				total.toPlainString(), "1", "聘主下单");
		Orders.pay(s, m.getString("userid"), o.put("ordertime", q.optString("ordertime")), total.negate());
		return Store.ok().put("err", "下单成功");
	}

	/** getMemberOnlinePay (sent once the billing service answered paid): "money" onto the balance, in both logs; the new "hamoney". */
	static JSONObject recharge(Store s, JSONObject q) throws JSONException {
		JSONObject m = s.me(q);
		BigDecimal x = new BigDecimal(q.getString("money"));
		m.put("hamoney", new BigDecimal(m.getString("hamoney")).add(x).setScale(2, RoundingMode.HALF_UP).toPlainString());
		s.t("onlinepay").add(new JSONObject().put("id", Cards.nextId(s, "onlinepay")).put("userid", m.getString("userid"))
				.put("sendamount", x.toPlainString()).put("sendtimeline", Cards.now()).put("paystatus", "已支付"));
		Money.log(s, m.getString("userid"), "1", x.toPlainString(), "cz", "");
		return Store.ok().put("hamoney", m.getString("hamoney"));
	}

	/** getMemberOnlinePayLog: the member's recharges, newest first, paged. */
	static JSONObject rechargeLog(Store s, JSONObject q) throws JSONException {
		List<JSONObject> rows = s.where("onlinepay", "userid", s.me(q).getString("userid"));
		Collections.reverse(rows);
		return Store.list(Cards.page(rows, q));
	}
}
