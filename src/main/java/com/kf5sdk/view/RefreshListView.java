package com.kf5sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5sdk.api.onScrollChange;
import com.kf5sdk.api.onScrollState;
import com.kf5sdk.utils.ResourceIDFinder;

/**
 * A ListView whose header (position 0) is pulled down to refresh. It listens to its own scrolling
 * and hands the events on to onScrollChange and onScrollState.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * DONE hides the header. PULL is a drag shorter than the header. RELEASE is a drag at least as
	 * tall as the header. REFRESHING keeps the header fully shown until onRefreshComplete.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private TextView tvTips;
	private int headerHeight;
	private int state = DONE;
	// Where the pull began; -1 while the list is not pulled from its top.
	private float startY = -1;
	private OnRefreshListener refreshListener;
	private onScrollChange scrollChange;
	private onScrollState scrollState;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("refresh_list_header"), null);
		tvTips = (TextView) header.findViewById(ResourceIDFinder.getResIdID("refresh_list_header_text"));
		// Unspecified measure specs give the header's natural height before any layout pass.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// A negative top padding as tall as the header hides it.
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnScrollChange(onScrollChange scrollChange) {
		this.scrollChange = scrollChange;
	}

	public void setOnScrollState(onScrollState scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Hides the header again once the data has been loaded.
	 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can begin only while the header row is the first visible position.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored while refreshing, so the header stays fully shown.
			if (state == REFRESHING) {
				break;
			}
			// A list scrolled back to its top during the move starts the pull from this point.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// The header follows half of the finger's way down.
				int distance = (int) (ev.getY() - startY) / 2;
				if (distance > 0) {
					setState(distance >= headerHeight ? RELEASE : PULL);
					header.setPadding(0, distance - headerHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a release from RELEASE starts a refresh. refreshListener must be set by then.
			if (state == RELEASE) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		default:
			break;
		}
		// The list still scrolls normally while the header is pulled.
		return super.onTouchEvent(ev);
	}

	/**
	 * DONE keeps the last tip text but hides the header.
	 */
	private void setState(int state) {
		this.state = state;
		switch (state) {
		case PULL:
			tvTips.setText("下拉刷新");
			break;
		case RELEASE:
			tvTips.setText("松开刷新");
			break;
		case REFRESHING:
			tvTips.setText("正在刷新...");
			// Zero padding shows the header at its full height.
			header.setPadding(0, 0, 0, 0);
			break;
		default:
			header.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollState != null) {
			this.scrollState.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// setOnScrollListener already calls this from the constructor, before any listener is set.
		if (scrollChange != null) {
			scrollChange.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
