/*
 * Callback contract reporting a scroll position change, giving the new coordinates alongside the
 * previous ones.
 */
package com.ALLEVEX.identity.widget;

public interface ScrollViewListener {
	void onScrollChanged(int x, int y, int oldx, int oldy);
}
