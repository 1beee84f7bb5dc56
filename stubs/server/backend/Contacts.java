package backend;

// Part of the backend stand-in (see BackendServer): a member's contacts — looking a member up by
// user name, the blacklist (the "black" mark of his row in "friends") and deleting a contact
// ("delfriends": userid no longer has fuserid among his friends or order contacts).

import org.json.JSONException;
import org.json.JSONObject;

class Contacts {

	/** The row of "friends" where userid has fuserid, or null. */
	static JSONObject row(Store s, String userid, String fuserid) {
		for (JSONObject f : s.where("friends", "userid", userid)) if (f.optString("fuserid").equals(fuserid)) return f;
		return null;
	}

	/** True when userid deleted fuserid from his contacts. */
	static boolean deleted(Store s, String userid, String fuserid) {
		for (JSONObject d : s.where("delfriends", "userid", userid)) if (d.optString("fuserid").equals(fuserid)) return true;
		return false;
	}

	/**
	 * getMemberFriendList job "search": the member of q.username (profile fields; "content" his
	 * monolog), black "1" when the asker blacklisted him, be_order "1" when he is one of the asker's
	 * order contacts.
	 */
	static JSONObject search(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid");
		JSONObject u = s.find("members", "username", q.optString("username")), f;
		if (u == null) throw new Store.Fail(101, "用户不存在");
		String uid = u.getString("userid");
		boolean order = false;
		for (JSONObject o : Orders.of(s, id)) order |= (o.getString("userid").equals(uid) || o.getString("touserid").equals(uid)) && !deleted(s, id, uid);
		return Store.ok().put("data", new JSONObject().put("userid", uid).put("username", u.getString("username")).put("realname", u.getString("realname"))
				.put("avatar", u.getString("avatar")).put("content", u.getString("monolog")).put("sex", u.getString("sex")).put("utype", u.getString("usertype"))
				.put("black", (f = row(s, id, uid)) == null ? "0" : f.getString("black")).put("be_order", order ? "1" : "0"));
	}

	/**
	 * getMemberFriendList job "blackadd" / "blackre": marks q.fuserid blacklisted (a row is added to
	 * "friends" when he has none) or no longer blacklisted; err tells which.
	 */
	static JSONObject black(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid"), fid = q.optString("fuserid");
		if (s.find("members", "userid", fid) == null) throw new Store.Fail(101, "用户不存在");
		boolean add = q.optString("job").equals("blackadd");
		JSONObject f = row(s, id, fid);
		if (f == null && add) {
			int n = 0;
			for (JSONObject r : s.t("friends")) n = Math.max(n, Integer.parseInt(r.getString("id")));
			s.t("friends").add(f = new JSONObject().put("id", "" + (n + 1)).put("userid", id).put("fuserid", fid));
		}
		if (f != null) f.put("black", add ? "1" : "0");
		return Store.ok().put("err", add ? "已加入黑名单" : "已移出黑名单");
	}

	/** getMemberDelFriend: q.uid leaves the member's friends and order contacts. */
	static JSONObject delete(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid"), uid = q.optString("uid");
		s.t("friends").remove(row(s, id, uid));
		if (!deleted(s, id, uid)) s.t("delfriends").add(new JSONObject().put("userid", id).put("fuserid", uid));
		return Store.ok();
	}
}
