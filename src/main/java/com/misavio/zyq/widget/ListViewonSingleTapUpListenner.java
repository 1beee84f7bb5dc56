/*
 * Declares a no-argument callback for reacting to a single tap.
 */
package com.misavio.zyq.widget;

public interface ListViewonSingleTapUpListenner {
	public void onSingleTapUp();
}
