/*
 * Turns a downward drag at the top of the list into a refresh: onTouchEvent tracks the finger and
 * moves the state from IDLE through PULLING to REFRESHING, and setState redraws the header through
 * showState. While pulling, the header frame's height follows half the finger's travel. A release
 * at or past the threshold calls the listener once, and the header shows progress and ignores new
 * pulls until onRefreshComplete.
 */
package org.weltalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that calls its OnRefreshListener once when pulled down past a threshold while at its
 * top, and shows a refreshing header until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int IDLE = 0, PULLING = 1, REFRESHING = 2;

	private final FrameLayout frame; // the list header; its height follows the pull
	private final LinearLayout header;
	private final ProgressBar progress;
	private final TextView text;
	/**
	 * The pull needed to refresh is 60 dp in pixels, e.g. 120 px at density 2.0, which takes 240
	 * px of finger travel since the pull is halved.
	 */
	private final int threshold;
	private OnRefreshListener listener;
	private boolean pullEnabled = true;
	private int state = IDLE;
	private boolean tracking;
	private float startY;
	/**
	 * Half the finger's travel in pixels during the current pull, zeroed in any state other than
	 * PULLING.
	 */
	private int pull;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int)(60 * getResources().getDisplayMetrics().density);
		int pad = threshold / 6;
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setIndeterminate(true);
		header.addView(progress);
		text = new TextView(context);
		text.setPadding(pad, 0, 0, 0);
		header.addView(text);
		frame = new FrameLayout(context);
		frame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// The header takes list position 0 and can't be selected, which is why click positions are
		// shifted below.
		addHeaderView(frame, null, false);
		showState();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** While disabled, pulling does nothing (a running refresh still ends with onRefreshComplete). */
	public void setPullEnabled(boolean enabled) {
		pullEnabled = enabled;
		if (!enabled && state == PULLING) setState(IDLE);
	}

	public void onRefreshComplete() {
		setState(IDLE);
	}

	/** Click positions are given without the header, so they index the adapter's items. */
	@Override
	public void setOnItemClickListener(final OnItemClickListener l) {
		super.setOnItemClickListener(l == null ? null : new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// E.g. a tap on the first adapter item arrives as position 1 and is passed on as
				// 0.
				l.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			tracking = atTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && atTop()) {
				// reached the top during the gesture: the pull starts here
				tracking = true;
				startY = ev.getY();
			}
			if (tracking && pullEnabled && state != REFRESHING) {
				int dy = (int)((ev.getY() - startY) / 2);
				if (dy > 0) {
					pull = dy;
					setState(PULLING);
					// Consuming the move keeps the list from scrolling while the header grows.
					return true;
				}
				// Dragging back above the start point drops the pull; tracking stays on, so moving
				// down again resumes it from the same startY.
				if (state == PULLING) setState(IDLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == PULLING) {
				// A cancel never fires, nor does a release short of the threshold.
				boolean fire = action == MotionEvent.ACTION_UP && pull >= threshold;
				setState(fire ? REFRESHING : IDLE);
				// the list saw the down only: cancel it, so no row is clicked
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				// Called after setState, so the header already shows progress when the listener
				// starts.
				if (fire && listener != null) listener.onRefresh();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// Being at the top means the first row is position 0 and is not scrolled up past the top
		// padding; an empty list counts as being at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void setState(int s) {
		state = s;
		if (s != PULLING) pull = 0;
		showState();
	}

	private void showState() {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams)frame.getLayoutParams();
		lp.height = state == PULLING ? Math.max(1, pull) : AbsListView.LayoutParams.WRAP_CONTENT;
		frame.setLayoutParams(lp);
		header.setVisibility(state == IDLE ? GONE : VISIBLE);
		progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		text.setText(state == REFRESHING ? "Loading…" : pull >= threshold ? "Release to refresh" : "Pull to refresh");
	}
}
