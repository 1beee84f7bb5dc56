package backend;

// Part of the backend stand-in (see BackendServer): the member's own profile, avatar, album and
// security centre. The real-name check and the payout (Alipay) binding are fields of the member:
// cardstate ("1" passed, "0" not), cardname, cardid (ID number), cardpic; bankstate ("1" bound,
// "0" not), bankname (account holder), bankcard (account). The stand-in has no reviewer: a
// submitted check passes at once.

import java.time.LocalDate;

import org.json.JSONException;
import org.json.JSONObject;

class MyProfile {

	/** Voice feels by code 0-5, for women (sex "2") and men, as the profile screen lists them. */
	static final String[][] VOICE = { { "或空不限", "萝莉范儿", "甜美范儿", "知性范儿", "御姐范儿", "她的范儿" },
			{ "或空不限", "低沉范儿", "干净范儿", "磁性范儿", "大叔范儿", "他的范儿" } };
	/** Jobs, education and majors by code 1-n, as the profile screen lists them. */
	static final String[][] PICKS = { { "在校学生", "自由职业", "计算机/网络", "科研/教育", "公关/广告", "传媒/出版", "营销/市场/策划", "金融/证券/保险",
			"房地产/建筑业", "装饰/装潢", "邮电通信", "电子/电器", "美容/形体", "警察/消防", "食品业", "消费品业", "制药业", "商业/贸易", "咨询业", "汽车",
			"航天", "社会服务", "旅游", "餐饮", "健康/医疗", "交通运输", "文化/娱乐/体育", "政府机关", "法律/司法", "制造业", "农林牧渔业", "其他" },
			{ "中专以下学历", "中专", "大专", "本科", "硕士", "博士", "博士后" },
			{ "计算机类", "电子信息类", "中文类", "外文类", "经济学类", "金融学类", "管理类", "市场营销类", "法学类", "教育类", "社会学类", "历史类", "哲学类",
			"艺术类", "图书馆类", "情报档案类", "政治类", "数学类", "统计类", "物理类", "化学类", "生物类", "食品类", "医学类", "环境类", "地理类",
			"建筑类", "测绘类", "电气类", "机械类", "其他类" } };
	/** The code each pick is sent and kept as, and the field its name is kept as. */
	static final String[][] PICKED = { { "jobsid", "jobs" }, { "education", "edu" }, { "specialty", "prof" } };
	static final String[] ASTRO = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** First day of each month's second sign. */
	static final int[] CUT = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * getMemberProfileSave: realname, birthday year/month/day (astro follows), proid /
	 * cityid, monolog, for a secretary voicefeel (a code of VOICE), and the picks of PICKS that
	 * were made (a code; those not made send what the login gave).
	 */
	static JSONObject save(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q);
		LocalDate b = LocalDate.of(q.getInt("year"), q.getInt("month"), q.getInt("day"));
		me.put("realname", q.optString("realname")).put("birthday", b.toString())
				.put("astro", ASTRO[b.getDayOfMonth() < CUT[b.getMonthValue() - 1] ? b.getMonthValue() - 1 : b.getMonthValue()])
				.put("provinceid", q.optString("proid")).put("cityid", q.optString("cityid")).put("monolog", q.optString("monolog"));
		if (q.has("voicefeel")) me.put("voicefeel", VOICE[me.optString("sex").equals("2") ? 0 : 1][q.getInt("voicefeel")]);
		for (int i = 0; i < PICKS.length; i++)
			if (q.optString(PICKED[i][0]).matches("\\d+")) me.put(PICKED[i][0], q.getString(PICKED[i][0])).put(PICKED[i][1], PICKS[i][q.getInt(PICKED[i][0]) - 1]);
		return Store.ok();
	}

	static String upfile(JSONObject q) {
		if (!q.has("upfile")) throw new Store.Fail(101, "请先选择照片");
		return q.optString("upfile");
	}

	/** getMemberHeadSave job "save": the uploaded file becomes the avatar. */
	static JSONObject avatar(Store s, JSONObject q) throws JSONException {
		s.me(q).put("avatar", upfile(q));
		return Store.ok();
	}

	/** getMemberHeadSave job "savephoto": adds the uploaded file to the album (the screen shows "err" on success too). */
	static JSONObject addPhoto(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q);
		s.t("photos").add(new JSONObject().put("id", Profile.nextId(s, "photos")).put("userid", me.getString("userid")).put("uploadfiles", upfile(q))
				.put("dateline", Profile.now()));
		return Store.ok().put("err", "上传成功");
	}

	/** getMemberHeadSave job "del": removes the member's photo "photoid". */
	static JSONObject delPhoto(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q), p = s.find("photos", "id", q.optString("photoid"));
		if (p == null || !p.getString("userid").equals(me.getString("userid"))) throw new Store.Fail(101, "照片不存在");
		s.t("photos").remove(p);
		return Store.ok().put("err", "删除成功");
	}

	/** getMemberSafe: last login, security level (50, +25 for the check, +25 for the binding), mobile ("0" none), states. */
	static JSONObject safe(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q);
		boolean card = me.optString("cardstate").equals("1"), bank = me.optString("bankstate").equals("1");
		return Store.ok().put("data", new JSONObject().put("logintimeline", me.optString("logintime", Profile.now())).put("point", 50 + (card ? 25 : 0) + (bank ? 25 : 0))
				.put("mobile", me.optString("mobile").equals("") ? "0" : me.getString("mobile")).put("cardstate", card ? "1" : "0").put("bankstate", bank ? "1" : "0"));
	}

	/** getMemberUserID job "save": name, ID number and the uploaded photo; the check passes. */
	static JSONObject idCheck(Store s, JSONObject q) throws JSONException {
		JSONObject me = s.me(q);
		if (q.optString("cardname").trim().equals("") || q.optString("cardid").trim().equals("")) throw new Store.Fail(101, "内容填写不完整，请重试");
		me.put("cardpic", upfile(q)).put("cardname", q.getString("cardname").trim()).put("cardid", q.getString("cardid").trim()).put("cardstate", "1");
		return Store.ok();
	}

	/** The member after the r2/s3 check, refused before the real-name check. */
	static JSONObject checked(Store s, JSONObject q) {
		JSONObject me = s.me(q);
		if (!me.optString("cardstate").equals("1")) throw new Store.Fail(101, "您尚未进行实名认证，请认证后绑定支付宝");
		return me;
	}

	/** getMemberBank job "index": the bound account (bankcard, bankname; "" when none). */
	static JSONObject bank(Store s, JSONObject q) throws JSONException {
		JSONObject me = checked(s, q);
		return Store.ok().put("data", new JSONObject().put("bankcard", me.optString("bankcard")).put("bankname", me.optString("bankname")));
	}

	/** getMemberBank job "save": binds account "bankid" of "bankname"; needs the login password (MD5) and the checked ID number. */
	static JSONObject bankSave(Store s, JSONObject q) throws JSONException {
		JSONObject me = checked(s, q);
		if (!me.getString("password").equals(q.optString("password"))) throw new Store.Fail(102, "登录密码错误");
		if (!me.optString("cardid").equalsIgnoreCase(q.optString("cardid"))) throw new Store.Fail(103, "身份证号码与实名认证不符");
		me.put("bankname", q.optString("bankname")).put("bankcard", q.optString("bankid")).put("bankstate", "1");
		return Store.ok();
	}
}
