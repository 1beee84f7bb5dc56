package backend;

// Part of the backend stand-in (see BackendServer): a member's contacts — looking a member up by
// user name, the blacklist ("blacks": userid blacklisted fuserid; it makes no follow) and deleting
// a contact ("delfriends": userid no longer has fuserid among his friends or order contacts).

import org.json.JSONException;
import org.json.JSONObject;

class Contacts {

	/** The row of "friends" where userid has fuserid, or null. */
	static JSONObject row(Store s, String userid, String fuserid) {
		for (JSONObject f : s.where("friends", "userid", userid)) if (f.optString("fuserid").equals(fuserid)) return f;
		return null;
	}

	/** "1" when userid blacklisted fuserid, else "0". */
	static String black(Store s, String userid, String fuserid) {
		for (JSONObject b : s.where("blacks", "userid", userid)) if (b.optString("fuserid").equals(fuserid)) return "1";
		return "0";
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
		JSONObject u = s.find("members", "username", q.optString("username"));
		if (u == null) throw new Store.Fail(101, "用户不存在");
		String uid = u.getString("userid");
		boolean order = false;
		for (JSONObject o : Orders.of(s, id)) order |= (o.getString("userid").equals(uid) || o.getString("touserid").equals(uid)) && !deleted(s, id, uid);
		return Store.ok().put("data", new JSONObject().put("userid", uid).put("username", u.getString("username")).put("realname", u.getString("realname"))
				.put("avatar", u.getString("avatar")).put("content", u.getString("monolog")).put("sex", u.getString("sex")).put("utype", u.getString("usertype"))
				.put("black", black(s, id, uid)).put("be_order", order ? "1" : "0"));
	}

	/**
	 * getMemberFriendList job "blackadd" / "blackre": q.fuserid is blacklisted or no longer
	 * blacklisted (a row of "blacks"; his follow stays as it was); err tells which.
	 */
	static JSONObject black(Store s, JSONObject q) throws JSONException {
		String id = s.me(q).getString("userid"), fid = q.optString("fuserid");
		if (s.find("members", "userid", fid) == null) throw new Store.Fail(101, "用户不存在");
		boolean add = q.optString("job").equals("blackadd");
		s.t("blacks").removeIf(b -> b.optString("userid").equals(id) && b.optString("fuserid").equals(fid));
		if (add) s.t("blacks").add(new JSONObject().put("userid", id).put("fuserid", fid));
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
