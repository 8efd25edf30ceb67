/*
 * Its one method takes the same arguments as AbsListView.OnScrollListener.onScroll.
 */
package com.kf5sdk.api;

import android.widget.AbsListView;

/**
 * Receives RefreshListView's onScroll events.
 */
public interface onScrollChange {
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
