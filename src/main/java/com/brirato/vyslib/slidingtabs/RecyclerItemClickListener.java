/*
 * Watches touches on a RecyclerView through a gesture detector and reports a child's adapter
 * position when a single tap lands on it.
 */
package com.brirato.vyslib.slidingtabs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells the listener the adapter position of a RecyclerView child that was tapped once.
 */
public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	private final TabSelectListener listener;
	private final GestureDetector detector;

	public RecyclerItemClickListener(Context context, TabSelectListener listener) {
		this.listener = listener;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true here makes detector.onTouchEvent report true on the up event of a
				// single tap; other gestures keep the default false.
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		// The detector is fed only events that land on a child view.
		if (child != null && detector.onTouchEvent(e))
			listener.onTabSelected(rv.getChildAdapterPosition(child));
		// Returning false means the listener never takes over the gesture, so scrolling and the
		// children's own touch handling carry on as usual.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
