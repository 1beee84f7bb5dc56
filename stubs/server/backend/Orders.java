package backend;

// Part of the backend stand-in (see BackendServer): orders of voice cards ("orders": buyer
// userid, seller touserid, cardid, orderstate, stopstate, money ...).

import java.util.ArrayList;
import java.util.List;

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

	/** The orders the member bought or sells, newest first. */
	static List<JSONObject> of(Store s, String userid) {
		List<JSONObject> l = new ArrayList<JSONObject>(), t = s.t("orders");
		for (int i = t.size() - 1; i >= 0; i--)
			if (t.get(i).optString("userid").equals(userid) || t.get(i).optString("touserid").equals(userid)) l.add(t.get(i));
		return l;
	}

	/**
	 * getMemberFriendList job "order": one row per order of the member — the order, the other
	 * party's username / realname / avatar, the card's category names and the tab's statename.
	 */
	static JSONObject contacts(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : of(s, id)) {
			JSONObject u = s.find("members", "userid", o.getString(o.getString("userid").equals(id) ? "touserid" : "userid"));
			JSONObject c = s.find("cards", "id", o.getString("cardid"));
			rows.add(new JSONObject(o.toString()).put("username", u.getString("username")).put("realname", u.getString("realname"))
					.put("avatar", u.getString("avatar")).put("categoryname", s.name("categories", c.getString("classid")))
					.put("smallcategoryname", s.name("categories", c.getString("category"))).put("statename", STATENAMES[tab(o)]));
		}
		return Store.list(rows);
	}
}
