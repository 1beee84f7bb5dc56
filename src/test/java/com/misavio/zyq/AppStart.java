/*
 * Each screen is laid out at a fixed 480x800 and drawn to a PNG. The test then waits for that
 * screen to start the next one and builds that activity from the started Intent. The chain ends
 * when a screen starts nothing, or after ten screens. On the guide screen, which starts nothing by
 * itself, the test performs the swipes and tap itself.
 */
package com.misavio.zyq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.misavio.zyq.yd.GuideActivity;
import com.misavio.zyq.yd.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: launches yd.SplashActivity as a launcher would, then follows each screen
 * it opens, prints its name and saves a screenshot of it under target/. The backend stand-in must be
 * running (README). Run with: mvn -B -q test -Dtest=AppStart
 * The one screen that waits for its reader, the first run's guide, is paged to its end and tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity a = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The cap of ten stops a loop of screens that keep starting each other.
		for (int n = 1; a != null && n <= 10; n++) {
			show(a, n);
			Intent next = null;
			// Up to 100 rounds, each moving the main looper's clock 100 ms and sleeping 20 ms of
			// real time for the app's own threads, so about 10 s of app time for a delayed start.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				Thread.sleep(20);
				next = shadowOf(a).getNextStartedActivity();
			}
			if (next == null && a instanceof GuideActivity) next = throughGuide(a);
			if (next == null) break;
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			a = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private static Intent throughGuide(Activity g) {
		View vf = g.findViewById(R.id.vf);
		// Two rightward 200 px moves pass GuideActivity's 120 px threshold and take currentIndex
		// from 0 to 2, the last of its three pages.
		for (int i = 0; i < 2; i++) {
			vf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			vf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 0, 0));
		}
		// At index 2 the tap saves the version and starts mainActivity, which becomes the next
		// screen.
		vf.performClick();
		return shadowOf(g).getNextStartedActivity();
	}

	private static void show(Activity a, int n) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		// Exact measure specs give every screenshot the same size, whatever the device
		// configuration.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File f = new File("target/screen-" + n + "-" + a.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + n + ": " + a.getClass().getName() + " -> " + f);
	}
}
