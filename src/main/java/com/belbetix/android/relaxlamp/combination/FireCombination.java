/*
 * Fills the whole canvas each frame with a new random color at full saturation and brightness,
 * whose hue lies between 0 and 39 degrees, and gives the fire crackling track as its music.
 */
package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.belbetix.android.relaxlamp.free.R;

import java.util.Random;

public class FireCombination extends Combination {

	
	
	private static final long serialVersionUID = 2706868545012540630L;
	Random rand = new Random();
	float[] hsv = new float[3];
	

	public FireCombination(String name, String description) {
		super(name, description, R.drawable.fire);
		
	}

	@Override
	public void drawView(Canvas canvas, View view, long positionMs, Context context) {
		// nextInt(40) yields 0 to 39. The hsv array is reused between frames, so only its hue
		// entry changes.
		hsv[0] =  rand.nextInt(40);
		hsv[1] = 1;
		hsv[2] = 1;
		int color = Color.HSVToColor(hsv);
		canvas.drawColor(color);	
	}


	@Override
	public int getMusicResourceId() {
		return R.raw.fire_crackling;
	}

}
