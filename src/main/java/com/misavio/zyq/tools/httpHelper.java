/*
 * Sends Base64-encoded JSON requests to strUrl + "api" by POST, parses the JSON replies and
 * downloads the images they name. getOneData and getListData share fun_post and fun_image, and the
 * page-specific getters call getOneData and then run fun_image over nested arrays, so relative
 * image paths in a reply are replaced with local file paths before callers see it. Downloads are
 * cached by file name under strPicPath or strLyPath. The remaining helpers build signed request
 * values, format times and end a worker thread's looper.
 */
package com.misavio.zyq.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器通讯：POST strUrl + "api"，请求体是 Base64 的 JSON，回复是 JSON。
 * 回复里的图片是相对路径，取到 versionHelper.strPicPath 下并换成本地完整路径。
 */
public class httpHelper {

	// 发送请求，返回回复文本；网络错误返回 null
	private static String fun_post(String strBase64) {
		try {
			// Every call uses the same endpoint; strUrl must end with "/" so that "api" is
			// appended as a path segment.
			HttpURLConnection conn = (HttpURLConnection) new URL(versionHelper.strUrl + "api").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(strBase64.getBytes("UTF-8"));
			os.close();
			// Reading the input stream sends the request and waits for the reply. Any exception,
			// including one thrown for an HTTP error status, gives null.
			return fun_read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String fun_read(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads in 8 KB chunks until the stream ends, then decodes all the bytes at once as UTF-8,
		// so a multibyte character split across two chunks stays whole.
		for (int n; (n = is.read(buf)) > 0;)
			bos.write(buf, 0, n);
		is.close();
		return bos.toString("UTF-8");
	}

	/**
	 * 图片字段：o 的 strImage 是相对路径（含 /）时取回图片并换成本地路径；是对象或对象数组时换其中各项的
	 * avatar；o 没有 strImage 时换 o 自己的 avatar。strImage 为 "" 时不处理；"未设置" 之类的值不动。
	 */
	private static void fun_image(JSONObject o, String strImage) throws JSONException {
		if (strImage.equals(""))
			return;
		// Without a strImage field, o itself is treated as the single object and its own avatar is
		// replaced.
		Object v = o.has(strImage) ? o.get(strImage) : o;
		if (v instanceof String) {
			if (((String) v).contains("/"))
				o.put(strImage, getOneImage((String) v));
			return;
		}
		// Example: a strImage of "userinfo" holding {"avatar":"up/a.jpg"} is wrapped in a one-item
		// array, and its avatar becomes strPicPath + "a.jpg"; items that are not objects are
		// skipped.
		JSONArray arr = v instanceof JSONArray ? (JSONArray) v : new JSONArray().put(v);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject row = arr.optJSONObject(i);
			if (row != null && row.optString("avatar").contains("/"))
				row.put("avatar", getOneImage(row.getString("avatar")));
		}
	}

	// 单条数据：回复对象，网络错误返回 null
	public static JSONObject getOneData(String strBase64, String strImage) {
		try {
			// A null reply from fun_post makes the JSONObject constructor throw, which lands in
			// the catch and returns null.
			JSONObject json = new JSONObject(fun_post(strBase64));
			fun_image(json, strImage);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 列表数据：回复 data 的各行；网络错误、returnflag 不是 200 或没有数据时返回空列表
	public static List<Map<String, Object>> getListData(String strBase64, String strImage) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject json = new JSONObject(fun_post(strBase64));
			// Any returnflag other than 200, or a missing one, which throws, gives the empty list.
			if (json.getInt("returnflag") != 200)
				return list;
			JSONArray arr = json.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject row = arr.getJSONObject(i);
				fun_image(row, strImage);
				Map<String, Object> map = new HashMap<String, Object>();
				for (Iterator<String> it = row.keys(); it.hasNext();) {
					String key = it.next();
					// Values are stored as text, so numbers and nested objects reach the map as
					// strings.
					map.put(key, row.getString(key));
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// 个人主页：returnflag 以字符串返回（调用方比较 "200"），userinfo 的头像和 photoList 的缩略图取到本地
	public static JSONObject getgrzyData(String strBase64) {
		JSONObject json = getOneData(strBase64, "userinfo");
		try {
			// Example: a numeric 200 becomes "200", so callers can compare it as a string
			// whichever form the server sent.
			if (json != null)
				json.put("returnflag", json.get("returnflag").toString());
			// 相册缩略图 thumbfiles 也取到本地
			JSONArray arr = json == null ? null : json.optJSONArray("photoList");
			for (int i = 0; arr != null && i < arr.length(); i++)
				fun_image(arr.getJSONObject(i), "thumbfiles");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// 定制详情：strArray 数组（如 joinuser）各行的头像取到本地
	public static JSONObject getpqxxviewData(String strBase64, String strArray) {
		return getOneData(strBase64, strArray);
	}

	// 相册：strArray 数组各行的 strImage（如缩略图）取到本地
	public static JSONObject getxcData(String strBase64, String strArray, String strImage) {
		// Fetched without a top-level image field, because the images are handled row by row
		// below. A null reply throws on the next line, is caught, and null is returned.
		JSONObject json = getOneData(strBase64, "");
		try {
			JSONArray arr = json.optJSONArray(strArray);
			for (int i = 0; arr != null && i < arr.length(); i++)
				fun_image(arr.getJSONObject(i), strImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 上传：multipart/form-data，"data" 为 Base64 请求，strFile 不为空时附 "file"（strMime 类型）。
	 * 第一个参数不在协议里，不发送。返回回复文本，网络错误返回 ""。
	 */
	public static String uploadwithpost(String strLx, String strBase64, String strFile, String strMime) {
		// The boundary separates the parts: each part starts with "--" followed by the boundary,
		// and "--" after the boundary closes the body.
		String boundary = "----xmw" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(versionHelper.strUrl + "api").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"data\"\r\n\r\n" + strBase64 + "\r\n")
					.getBytes("UTF-8"));
			// With an empty strFile, only the data part is sent.
			if (!strFile.equals("")) {
				File f = new File(strFile);
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + f.getName()
						+ "\"\r\nContent-Type: " + strMime + "\r\n\r\n").getBytes("UTF-8"));
				InputStream is = new FileInputStream(f);
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0;)
					os.write(buf, 0, n);
				is.close();
				os.write("\r\n".getBytes("UTF-8"));
			}
			os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
			// On any exception the caller gets "", not null.
			return fun_read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 取 strUrl + strPath 存为 strDir 下同名文件（已有则不取），返回文件名
	private static String fun_download(String strPath, String strDir) {
		String name = strPath.substring(strPath.lastIndexOf('/') + 1);
		File f = new File(strDir + name);
		// An existing file is reused without downloading, so two paths that end in the same file
		// name share one file.
		if (!f.exists()) {
			try {
				InputStream is = getImageStream(strPath);
				OutputStream os = new FileOutputStream(f);
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0;)
					os.write(buf, 0, n);
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download deletes the partial file so the next call tries again, and the
				// name is still returned.
				f.delete();
			}
		}
		return name;
	}

	// 图片：取到 strPicPath，返回本地完整路径
	public static String getOneImage(String strPath) {
		return versionHelper.strPicPath + fun_download(strPath, versionHelper.strPicPath);
	}

	// 录音：取到 strLyPath，返回文件名
	public static String getOneAmr(String strPath) {
		return fun_download(strPath, versionHelper.strLyPath);
	}

	public static InputStream getImageStream(String strPath) throws java.io.IOException {
		return new URL(versionHelper.strUrl + strPath).openStream();
	}

	// r2 为当前毫秒数，s3 = MD5(r2 + checkchar)
	public static String[] fun_getR2() {
		String r2 = String.valueOf(System.currentTimeMillis());
		// Example: time "1000" with checkchar "k" gives {"1000", MD5("1000k")}.
		return new String[] { r2, MD5(r2 + versionHelper.checkchar) };
	}

	// 32 位小写 MD5
	public static String MD5(String str) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 秒数转为日期时间
	public static String getDateToString(long time) {
		// Takes seconds and multiplies them by 1000, then formats the result in the device's
		// default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}

	public static String getDateToStringnoyear(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time * 1000));
	}

	// 忘掉登录会员
	public static void logout() {
		// Resets the member id, the role to not logged in, and the value that fun_getR2 appends
		// before hashing.
		versionHelper.strUserId = "";
		versionHelper.dlrSf = 0;
		versionHelper.checkchar = "";
	}

	// 工作线程为弹出提示调用了 Looper.prepare()：在它的 Looper.loop() 之前调用，提示显示过后（最长 3.5 秒）结束这个循环，线程随之结束
	public static void fun_endLoop() {
		final Looper looper = Looper.myLooper();
		// The quit runs after 4000 ms on the calling thread's own looper, so this must be called
		// on a thread that has already called Looper.prepare().
		new Handler(looper).postDelayed(new Runnable() {
			public void run() {
				looper.quit();
			}
		}, 4000);
	}
}
