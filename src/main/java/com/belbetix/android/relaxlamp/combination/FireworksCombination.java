/*
 * Keeps three independent expanding circles on a black background and gives each one a new random
 * center, size limit and palette color as soon as it finishes. Every drawView clears to black,
 * creates any missing circle, grows each circle by one step, and nulls the finished ones so the
 * next frame replaces them.
 */
package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.belbetix.android.relaxlamp.free.R;

import java.util.Random;

public class FireworksCombination extends Combination{
	
	
	private static final long serialVersionUID = 8465551145748192325L;
	public SwitchColor animation;
	/**
	 * The interval is reported as 500 until the first drawView, which sets it to 10 for all later
	 * frames.
	 */
	private long interval = 500;
	
	private CircleAnimation circle =null;
	private CircleAnimation circle1 =null;
	private CircleAnimation circle2 =null;
	private Random rand = new Random();
	
	private int[] colors = new int[]{Color.rgb(253,108,96),
				   					 Color.rgb(43, 154, 71),
				   					 Color.rgb(206, 145, 30),
				   					 Color.rgb(224, 75, 100),
				   					 Color.rgb(248, 178, 172),
				   					 Color.rgb(75, 32, 142)};

	

	public FireworksCombination(String name, String description) {
		super(name, description, R.drawable.fireworks);
	}

	@Override
	public void release() {
	}
	
	@Override
	public long getIntervalTime() {
		return interval;
	}
	
	@Override
	public boolean needContext() {
		return true;
	}

	@Override
	public void drawView(Canvas canvas, View view, long positionMs, Context context) {
		interval = 10;
		canvas.drawColor(Color.BLACK);
		
		if (circle == null) {
			// The first argument is the radius limit, drawn from 0 to width minus 1; the center x
			// comes from the width and y from the height. Random.nextInt throws if the canvas
			// width or height is zero.
			circle = new CircleAnimation(rand.nextInt(canvas.getWidth()), rand.nextInt(canvas.getWidth()), rand.nextInt(canvas.getHeight()),colors[rand.nextInt(colors.length)]);
		}		
		if (circle1 == null) {
			circle1 = new CircleAnimation(rand.nextInt(canvas.getWidth()), rand.nextInt(canvas.getWidth()), rand.nextInt(canvas.getHeight()),colors[rand.nextInt(colors.length)]);
		}
		if (circle2 == null) {
			circle2 = new CircleAnimation(rand.nextInt(canvas.getWidth()), rand.nextInt(canvas.getWidth()), rand.nextInt(canvas.getHeight()),colors[rand.nextInt(colors.length)]);
		}
		// The canvas is cleared to black just before, so only each circle's current radius shows
		// and no trail remains.
		circle.performStep(canvas);
		circle1.performStep(canvas);
		circle2.performStep(canvas);
		// A finished circle is nulled only after its last step has been drawn; the null checks
		// above recreate it on the next frame.
		if (circle.hasFinished()) {
			circle = null;
		}
		if (circle1.hasFinished()) {
			circle1 = null;
		}
		if (circle2.hasFinished()) {
			circle2 = null;
		}		
			
	}
	

	@Override
	public int getMusicResourceId() {
		return R.raw.fireworks;
	}
}
