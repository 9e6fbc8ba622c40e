/*
 * Grows a filled, anti-aliased circle of one color around a fixed center, adding 10 pixels of
 * radius on each performStep call until the radius reaches stepsCount.
 */
package com.belbetix.android.relaxlamp.combination;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

public class CircleAnimation implements Serializable{
	private static final long serialVersionUID = -1685436328962261605L;
	private int current = 1;
	private int stepsCount = 0;
	private int startX;
	private int startY;
	private int color;
	
	public CircleAnimation(int stepsCount,int startX,int startY,int color){
		current = 1;
		this.startX=startX;
		this.startY=startY;
		this.stepsCount = stepsCount;
		this.color=color;
	}
	
	/**
	 * The radius grows before it is drawn, so starting from 1 the circles are 11, 21, 31 and so
	 * on; a stepsCount of 55 takes six calls and ends at 61, and a stepsCount of 1 or less draws
	 * nothing.
	 */
	public void performStep(Canvas canvas){
		if (current < stepsCount) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			paint.setAntiAlias(true);
			canvas.drawCircle(startX, startY, current+=10, paint);
		}
	}
	
	public boolean hasFinished(){
		return current>=stepsCount;
	}

}
