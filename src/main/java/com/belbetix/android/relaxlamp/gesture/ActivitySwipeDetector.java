package com.belbetix.android.relaxlamp.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a touch into a swipe for a {@link SwipeInterface}: a move longer than the touch slop is a
 * swipe along its longer axis, anything shorter is another gesture (a tap).
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

	private SwipeInterface activity;
	private int minDistance;
	private float downX, downY;

	public ActivitySwipeDetector(Context context, SwipeInterface activity) {
		this.activity = activity;
		this.minDistance = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Start minus end: negative when the finger moved right or down.
			int deltaX = (int) (downX - event.getX());
			int deltaY = (int) (downY - event.getY());
			if (Math.abs(deltaX) > minDistance && Math.abs(deltaX) >= Math.abs(deltaY)) {
				if (deltaX < 0) {
					activity.onLeftToRight(v);
				} else {
					activity.onRightToLeft(v);
				}
			} else if (Math.abs(deltaY) > minDistance) {
				if (deltaY < 0) {
					activity.onUpToDownSwipe(v, deltaY);
				} else {
					activity.onDownToUpSwipe(v, deltaY);
				}
			} else {
				activity.otherGesture(v);
			}
		}
		// Consumes every event, so the up of the touch reaches this listener too.
		return true;
	}
}
