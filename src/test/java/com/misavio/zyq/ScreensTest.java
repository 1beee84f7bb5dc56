/*
 * everyScreenOpens lists every activity the manifest declares and builds each one with a full set
 * of extras, all "1". It runs fits on each screen and, for the main screen, again after each tab
 * is clicked. fits lays the window out and hands the decor view to reach, which walks the view
 * tree and carries down whether an ancestor scrolls. Every problem is added to one list, so a
 * single assertion reports all failing screens together.
 */
package com.misavio.zyq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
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
 * at SplashActivity, or throw. Laid out at 480×800 (the main screen with each of its tabs), no shown list or
 * clickable view is squeezed to no height or left below the screen outside a scrolling view, and each shown
 * view that reacts to a tap shows a word: not nothing, and not only the Latin letters of an id.
 */
public class ScreensTest extends AppTest {
	/**
	 * Every extra key a screen might read gets "1", which works both as an id and as a number.
	 */
	private static final String[] EXTRAS = { "id", "userid", "sfid", "sf", "job", "com", "lx", "dfje", "ddje", "cs",
			"zhuangtai", "userBh", "tab", "state", "sl", "selectLx", "ordertime", "kpddlbwitch", "jujue", "dj",
			"SelectLxmc", "ymly", "where", "username", "userMm", "userId", "type", "txtpath", "tximg", "txPath",
			"title", "strsf", "srdzid", "nc", "kplx", "fwsd", "fwms", "czlx", "csid", "buynum", "bt" };
	private static final int[] TABS = { R.id.main_btn_xq, R.id.main_btn_fw, R.id.main_btn_xx, R.id.main_btn_wd };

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
			// Each screen gets a fresh intent with every extra set.
			for (String k : EXTRAS) in.putExtra(k, "1");
			try {
				// setup() takes the screen through create, start and resume; anything thrown is
				// caught below and recorded.
				Activity a = Robolectric.buildActivity(cls, in).setup().get();
				fits(a, info.name, failed);
				// The main screen's tabs are screens of their own.
				if (a instanceof mainActivity) for (int tab : TABS) {
					click(a, tab);
					// advance(0) runs the work the click posted, so the tab's views exist before
					// they are checked.
					advance(0);
					fits(a, info.name + " " + a.getResources().getResourceEntryName(tab), failed);
				}
				// A screen that started SplashActivity took its error path; SplashActivity itself
				// is exempt.
				Intent next = started(a);
				if (next != null && next.getComponent().getClassName().equals(SplashActivity.class.getName())
						&& cls != SplashActivity.class)
					failed.add(info.name + " fell into its error path");
			} catch (Throwable t) {
				// Throwable also catches inflation errors and bad casts, so one screen's failure
				// does not stop the rest.
				failed.add(info.name + ": " + t);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** Lays the screen out at 480×800: each shown list or clickable view has a height and, outside a scrolling view, starts on the screen. */
	private static void fits(Activity a, String screen, List<String> failed) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		reach(root, false, screen, failed);
	}

	private static void reach(View v, boolean scrolls, String screen, List<String> failed) {
		// Invisible and gone views, with their whole subtrees, are skipped.
		if (v.getVisibility() != View.VISIBLE) return;
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// For example, a button with its top at y 820 fails on its own but passes inside a
		// ScrollView; zero height fails anywhere.
		if ((v instanceof AbsListView || v.hasOnClickListeners()) && (v.getHeight() == 0 || !scrolls && at[1] >= 800))
			failed.add(screen + ": " + (v.getId() == View.NO_ID ? v : v.getResources().getResourceEntryName(v.getId())) + " h=" + v.getHeight() + " y=" + at[1]);
		if (v instanceof TextView && v.hasOnClickListeners()) {
			// An empty text falls back to the hint.
			CharSequence s = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			// The text must contain at least one character that is neither an ASCII letter nor
			// whitespace: "OK" and null fail, while "确定" and "OK1" pass.
			if (s == null || !s.toString().matches("(?s).*[^A-Za-z\\s].*")) failed.add(screen + " shows \"" + s + "\"");
		}
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			reach(((ViewGroup) v).getChildAt(i), scrolls || v instanceof ScrollView || v instanceof AbsListView, screen, failed);
	}
}
