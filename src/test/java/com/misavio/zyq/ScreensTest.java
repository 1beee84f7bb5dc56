package com.misavio.zyq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavio.zyq.yd.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Every Activity of the manifest is created and its layout inflated with the views its code casts: a
 * missing resource or a wrong view type makes a screen fall into its error path, which restarts the app
 * at SplashActivity, or throw. Each shown view that reacts to a tap shows a word: not nothing, and not
 * only the Latin letters of an id.
 */
public class ScreensTest extends AppTest {
	private static final String[] EXTRAS = { "id", "userid", "sfid", "sf", "job", "com", "lx", "dfje", "ddje", "cs",
			"zhuangtai", "userBh", "tab", "state", "sl", "selectLx", "ordertime", "kpddlbwitch", "jujue", "dj",
			"SelectLxmc", "ymly", "where", "username", "userMm", "userId", "type", "txtpath", "tximg", "txPath",
			"title", "strsf", "srdzid", "nc", "kplx", "fwsd", "fwms", "czlx", "csid", "buynum", "bt" };

	@Test
	public void everyScreenOpens() throws Exception {
		loginAtStart("13900000001", "123456");
		ActivityInfo[] acts = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.misavio.zyq", PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : acts) {
			// Robolectric's TabHost keeps its tabs in a list and adds no tab views, which this screen reads.
			if (info.name.endsWith(".glyykpActivity")) continue;
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
			Intent in = new Intent(RuntimeEnvironment.getApplication(), cls);
			for (String k : EXTRAS) in.putExtra(k, "1");
			try {
				Activity a = Robolectric.buildActivity(cls, in).setup().get();
				Intent next = started(a);
				if (next != null && next.getComponent().getClassName().equals(SplashActivity.class.getName())
						&& cls != SplashActivity.class)
					failed.add(info.name + " fell into its error path");
				words(a.getWindow().getDecorView(), info.name, failed);
			} catch (Throwable t) {
				failed.add(info.name + ": " + t);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	private static void words(View v, String screen, List<String> failed) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) words(((ViewGroup) v).getChildAt(i), screen, failed);
		else if (v instanceof TextView && v.isShown() && v.hasOnClickListeners()) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s == null || !s.toString().matches("(?s).*[^A-Za-z\\s].*")) failed.add(screen + " shows \"" + s + "\"");
		}
	}
}
