package backend;

// Stand-in for the app's backend server (the real one is not available): a small HTTP server
// (JDK com.sun.net.httpserver) speaking the app's protocol. POST /api carries a Base64 JSON
// request (or multipart/form-data with parts "data" and "file") dispatched on "action";
// GET /files/<name> serves seeded and uploaded files. Records live in memory (Store), seeded
// from /seed.json on the classpath.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BackendServer {

	/** One request handler: reads the request q, works on the store, returns the reply. */
	public interface Action {
		JSONObject run(Store s, JSONObject q) throws Exception;
	}

	/**
	 * Handlers by "action", or by "action/job" for actions whose callers send a "job" (looked up
	 * first). A reply without "returnflag" gets 200.
	 */
	static final Map<String, Action> actions = new HashMap<String, Action>();
	static {
		actions.put("getIndexBanner", Site::banners);
		actions.put("getAreaList", Browse::areas);
		actions.put("getUserlist", Browse::users);
		actions.put("getToFriend", Browse::follow);
		actions.put("getCardList", Browse::cards);
		actions.put("getServiceList", Browse::services);
		actions.put("getCustomList", Browse::customs);
		actions.put("getDemandList", Browse::customs);
		actions.put("getAdvicePost", Browse::advice);
		actions.put("getLoginPost", Members::login);
		actions.put("getMemberOrderCount", Members::orderCount);
		actions.put("getMemberFriendList/order", Orders::contacts);
		actions.put("getMemberFriendList/friend", Members::friends);
		actions.put("getCardDetail", Buy::card);
		actions.put("getUserOrder", Buy::order);
		actions.put("getMemberOnlinePay", Buy::recharge);
		actions.put("getMemberOnlinePayLog", Buy::rechargeLog);
		actions.put("getMemberOrderList", Orders::list);
		actions.put("getMemberCustomList", Orders::list);
		actions.put("getMemberOrderDetail", Orders::detail);
		actions.put("getMemberCustomDetail", Orders::detail);
		for (String a : new String[] { "Stop", "StopRe", "StopAccept", "Over", "OverRe", "OverAccept" }) actions.put("getMemberOrder" + a, Orders::act);
		actions.put("getMemberOrderAccept", Orders::reply);
		actions.put("getMemberOrderCancel", Orders::reply);
		actions.put("getUserHome", Profile::home);
		actions.put("getUserDetail", Profile::detail);
		actions.put("getUserCardList", Profile::cardList);
		actions.put("getUserCustomList", Profile::customList);
		actions.put("getUserReview", Profile::reviews);
		actions.put("getUserPhoto", Profile::photoList);
		actions.put("getComplaintPost", Profile::complaint);
		actions.put("getMemberProfileSave", MyProfile::save);
		actions.put("getMemberHeadSave/save", MyProfile::avatar);
		actions.put("getMemberHeadSave/savephoto", MyProfile::addPhoto);
		actions.put("getMemberHeadSave/del", MyProfile::delPhoto);
		actions.put("getMemberSafe", MyProfile::safe);
		actions.put("getMemberUserID/save", MyProfile::idCheck);
		actions.put("getMemberBank/index", MyProfile::bank);
		actions.put("getMemberBank/save", MyProfile::bankSave);
		actions.put("getMemberReg", Account::reg);
		actions.put("getSendSms", Account::sendSms);
		actions.put("getMemberPassReset", Account::passReset);
		actions.put("getMemberPassSave", Account::passSave);
		actions.put("getMemberMoneyLog", Money::moneyLog);
		actions.put("getMemberMoneyLogDetail", Money::moneyLogDetail);
		actions.put("getMemberWith", Money::with);
		actions.put("getMemberWithLog", Money::withLog);
		actions.put("getNewMemberCardAdd/add", Cards::add);
		actions.put("getNewMemberCardAdd/edit", Cards::edit);
		actions.put("getNewMemberCardAdd/editsave", Cards::add);
		actions.put("getMemberCardAdd/add", Cards::add);
		actions.put("getMemberCardAdd/edit", Cards::edit);
		actions.put("getMemberCardAdd/editsave", Cards::add);
		actions.put("getMemberCardAdd/del", Cards::del);
		actions.put("getMemberCardList", Cards::list);
		actions.put("getMemberCardCategoryList", Cards::categories);
		actions.put("getMemberCustomAdd/index", Customs::index);
		actions.put("getMemberCustomAdd/add", Customs::add);
		actions.put("getMemberCustomAdd/edit", Customs::edit);
		actions.put("getMemberCustomAdd/editsave", Customs::add);
		actions.put("getMemberCustomAdd/del", Customs::del);
		actions.put("getMemberCustomAdd/upstate", Customs::upstate);
		actions.put("getMemberCustomAdd/view", Customs::view);
		actions.put("getMemberCustomAdd/myjoin", Customs::myjoin);
		actions.put("getMemberCustomAdd/myjoinall", Customs::myjoin);
		actions.put("getCustomDetail", Customs::detail);
		actions.put("getMemberJoinCustom", Customs::join);
		actions.put("getMemberCustomOrder/order", Customs::hire);
		actions.put("getMemberFriendList/search", Contacts::search);
		actions.put("getMemberFriendList/blackadd", Contacts::black);
		actions.put("getMemberFriendList/blackre", Contacts::black);
		actions.put("getMemberDelFriend", Contacts::delete);
	}

	public final Store store = new Store();
	private final HttpServer http;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api", this::api);
		http.createContext("/files/", this::file);
		http.start();
	}

	/** Starts a server on port (0 = any free port) of 127.0.0.1. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("http://127.0.0.1:" + s.port() + "/");
	}

	private void api(HttpExchange x) throws IOException {
		JSONObject reply;
		try {
			String body = new String(Store.read(x.getRequestBody()), StandardCharsets.ISO_8859_1);
			String type = x.getRequestHeaders().getFirst("Content-Type");
			String file = null;
			if (type != null && type.startsWith("multipart/form-data")) {
				// Parts split on the boundary; ISO-8859-1 keeps the file's bytes one char each.
				String data = "";
				for (String part : body.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1")))) {
					int h = part.indexOf("\r\n\r\n");
					if (h < 0) continue;
					String head = part.substring(0, h), content = part.substring(h + 4, part.length() - 2);
					Matcher n = Pattern.compile("; *name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
					if (n.find() && n.group(1).equals("data")) data = content;
					else if (f.find()) file = store.saveFile(f.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
				}
				body = data;
			}
			JSONObject q = new JSONObject(new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8));
			if (file != null) q.put("upfile", file);
			reply = dispatch(q);
		} catch (Exception e) {
			reply = Store.fail(500, String.valueOf(e));
		}
		send(x, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the request's handler; a Store.Fail becomes returnflag code + err. */
	public synchronized JSONObject dispatch(JSONObject q) throws Exception {
		Action a = actions.get(q.optString("action") + "/" + q.optString("job"));
		if (a == null) a = actions.get(q.optString("action"));
		if (a == null) return Store.fail(404, "未知的请求: " + q.optString("action") + " " + q.optString("job"));
		try {
			JSONObject r = a.run(store, q);
			if (!r.has("returnflag")) r.put("returnflag", 200);
			return r;
		} catch (Store.Fail f) {
			return Store.fail(f.code, f.getMessage());
		}
	}

	private void file(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/files/".length());
		byte[] b = store.file(name);
		if (b == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else send(x, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".amr") ? "audio/amr" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", b);
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}
}
