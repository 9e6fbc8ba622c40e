package com.belbetix.android.relaxlamp.gesture;

import android.view.View;

/**
 * To manage custom gestures
 *
 */
public interface SwipeInterface {

	/**
	 * To manage right to left swipe
	 * @param v - View to which this gesture is applied
	 */
	public void onRightToLeft(View v);
	
	/**
	 * To manage left to right swipe
	 * @param v - View to which this gesture is applied
	 */
	public void onLeftToRight(View v);
	
	/**
	 * To manage up to down swipe
	 * @param v - View to which this gesture is applied
	 */
	public void onUpToDownSwipe(View v, int touchDown);
	
	/**
	 * To manage down to up swipe
	 * @param v - View to which this gesture is applied
	 */
	public void onDownToUpSwipe(View v, int touchDown);
	
	/**
	 * To manage other gesture
	 * @param v - View to which this gesture is applied
	 */
	public void otherGesture(View v);
}
