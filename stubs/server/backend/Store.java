/*
 * Holds the backend's records in memory as named lists of JSON objects, filled once from the
 * classpath's /seed.json at construction, plus uploaded files in a map keyed by generated name.
 * Handlers look records up by field value, check a request's r2/s3 pair against the member's
 * checkchar through MD5 before acting, and build replies whose returnflag is 200 or a failure code
 * with err. Nothing is written to disk, so records and uploads last only while the process runs.
 */
package backend;

// Part of the backend stand-in (see BackendServer): the records in memory, as tables of
// JSONObjects named after the arrays of /seed.json, the uploaded files, and the helpers the
// handlers share (r2/s3 check, replies).

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	/** A refused request: the reply is returnflag code with err = message. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String err) {
			super(err);
			this.code = code;
		}
	}

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	Store() {
		try {
			JSONObject seed = new JSONObject(new String(read(Store.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8));
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String k = it.next();
				JSONArray a = seed.optJSONArray(k);
				for (int i = 0; a != null && i < a.length(); i++) t(k).add(a.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The table of that name (created empty when missing). */
	public List<JSONObject> t(String name) {
		List<JSONObject> l = tables.get(name);
		if (l == null) tables.put(name, l = new ArrayList<JSONObject>());
		return l;
	}

	/** First record of table whose key equals value, or null. */
	public JSONObject find(String table, String key, String value) {
		for (JSONObject r : t(table)) if (r.optString(key).equals(value)) return r;
		return null;
	}

	/** All records of table whose key equals value, in stored order. */
	public List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : t(table)) if (r.optString(key).equals(value)) l.add(r);
		return l;
	}

	/** "name" of the record with that id in table ("" when none). */
	public String name(String table, String id) {
		JSONObject r = find(table, "id", id);
		return r == null ? "" : r.optString("name");
	}

	/**
	 * The member of the request's "userid" after the r2/s3 check (s3 = MD5(r2 + the member's
	 * checkchar)); fails with returnflag 100 otherwise.
	 */
	public JSONObject me(JSONObject q) {
		JSONObject m = find("members", "userid", q.optString("userid"));
		if (m == null || !md5(q.optString("r2") + m.optString("checkchar")).equals(q.optString("s3"))) throw new Fail(100, "验证失败，请重新登录");
		return m;
	}

	/**
	 * Keeps an uploaded file; returns its path "files/<name>" as records hold it. The name (time and
	 * count) is new after a restart too: the app never fetches a picture whose name it has.
	 */
	public String saveFile(String filename, byte[] data) {
		String name = "u" + System.currentTimeMillis() + "_" + (uploads.size() + 1) + (filename.lastIndexOf('.') < 0 ? "" : filename.substring(filename.lastIndexOf('.')));
		uploads.put(name, data);
		return "files/" + name;
	}

	/** Bytes of files/<name>: an upload, else the classpath's /files/<name>; null when none. */
	public byte[] file(String name) {
		if (uploads.containsKey(name)) return uploads.get(name);
		InputStream in = Store.class.getResourceAsStream("/files/" + name);
		return in == null ? null : read(in);
	}

	public static JSONObject ok() {
		try {
			return new JSONObject().put("returnflag", 200);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject fail(int code, String err) {
		try {
			return new JSONObject().put("returnflag", code).put("err", err);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reply with the rows under "data". */
	public static JSONObject list(List<JSONObject> rows) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) a.put(r);
		return ok().put("data", a);
	}

	/** 32 lowercase hex digits, as httpHelper.MD5 gives. */
	public static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] read(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
