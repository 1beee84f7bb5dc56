package backend;

// Part of the backend stand-in (see BackendServer): site-wide lists (banners).

import org.json.JSONException;
import org.json.JSONObject;

class Site {

	/** getIndexBanner: the banners of place "ads" ("1" home, "2" quality), "uploadfiles" = image path. */
	static JSONObject banners(Store s, JSONObject q) throws JSONException {
		return Store.list(s.where("banners", "ads", q.optString("ads")));
	}
}
