/*
 * Holds process-wide static state: the server base address, local cache directories, the logged-in
 * member's profile, friend and order name lists, banner images and the picks passed between
 * screens. Every field is public and mutable and is read and written directly by other classes.
 * The two friend helpers keep strHylb as a list of names, each followed by a comma.
 */
package com.misavio.zyq.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.graphics.BitmapFactory;

import com.misavio.zyq.R;

/**
 * 全局状态：服务器地址、缓存目录、登录会员的资料和各页面之间传递的筛选条件。
 */
public class versionHelper {
	// 服务器地址（以 / 结尾），运行和测试时用 server.url 指向本机
	public static String strUrl = System.getProperty("server.url", "http://127.0.0.1:8765/");
	public static String strVersion = "";
	public static String strPath = "";
	/**
	 * strPicPath and strLyPath are used as path prefixes for cached files, so each must end with a
	 * separator.
	 */
	public static String strPicPath = "";
	public static String strLyPath = "";

	// 登录会员：dlrSf 1 秘书，2 聘主，0 未登录
	public static String strUserId = "";
	public static String strUserbh = "";
	public static int dlrSf = 0;
	/**
	 * Appended to the time in fun_getR2 before hashing, and reset by httpHelper.logout.
	 */
	public static String checkchar = "";
	public static String username = "", realname = "", avatar = "", sex = "", age = "", astro = "", birthday = "",
			mobile = "", monolog = "", voicefeel = "", progress = "", hamoney = "";
	public static String shengfenid = "", proname = "", cityid = "", cityname = "";
	public static String jobs = "", zhiyeid = "", edu = "", xueliid = "", prof = "", zhuanyeid = "";
	public static String inorder = "", waitorder = "", solveorder = "", custom_in = "", custom_wait = "",
			custom_join = "", wait_jobs = "";

	// 订单组（strDzzlb）和好友（strHylb）的用户名，各以逗号结尾
	public static String strDzzlb = "";
	public static String strHylb = "";
	public static List<Map<String, Object>> listmsr = new ArrayList<Map<String, Object>>();

	// 轮播图：服务器图片的本地路径，没有时用自带的图片
	public static String[] xmsyimages = null;
	public static String[] pzimages = null;
	public static int[] mImageIds = new int[] { R.drawable.ad_1, R.drawable.ad_2, R.drawable.ad_3 };

	// 页面之间传递的选择
	public static String kpddlbwitch = "";
	public static String dqxzly = "";
	public static String srdzck_puserid = "";
	public static int yzmDjs = 60;
	public static int acly = 0;
	public static String strSelect = "";
	public static String strSelectnc = "", strSelectxb = "", strSelectnl = "", strSelectsf = "", strSelectsfid = "",
			strSelectcsid = "", strSelectyylx = "", strSelectzhiye = "", strSelectxueli = "", strSelectzhuanye = "";
	public static String strtjssXb = "", strtjssdq = "", strtjsspx = "";

	// 加入好友列表
	public static void fun_addHy(String name) {
		// Appends without checking for duplicates; for example, "a," plus "b" gives "a,b,".
		strHylb = strHylb + name + ",";
	}

	// 从好友列表删除
	public static void fun_delHy(String name) {
		// The leading comma lets the first name match too: for example, "a,b,c," without "b"
		// becomes ",a,c," and then "a,c,". A name that is not present leaves the list unchanged.
		strHylb = ("," + strHylb).replace("," + name + ",", ",").substring(1);
	}

	// 按目标宽高计算 2 的幂次采样率；目标尺寸未知（视图还没有大小，为 0）时不缩放
	public static int cacluateInSampledSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight, width = options.outWidth, inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			int halfHeight = height / 2, halfWidth = width / 2;
			// Example: a 1000x800 image with 200x200 wanted has halves 500 and 400, so the rate
			// goes 1 to 2 to 4, then stops because 400/4 = 100 < 200, giving 4.
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth)
				inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
