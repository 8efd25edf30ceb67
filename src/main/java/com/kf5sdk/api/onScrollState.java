package com.kf5sdk.api;

import android.widget.AbsListView;

/**
 * Receives RefreshListView's scroll state changes.
 */
public interface onScrollState {
	/**
	 * The arguments match AbsListView.OnScrollListener.onScrollStateChanged.
	 */
	void onScrollStateChanged(AbsListView view, int scrollState);
}
