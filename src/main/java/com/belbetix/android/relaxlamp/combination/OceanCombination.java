/*
 * Sweeps the screen hue upward from a random start in the 180 to 240 blue range, at full
 * saturation and brightness, moving one degree per 50 ms frame and then back down.
 */
package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.logic.Utils;

public class OceanCombination extends Combination {

	private static final long serialVersionUID = 5632348353002507130L;

	float[] hsv = new float[3];
	
	private boolean increment = true;

	public OceanCombination(String name, String description) {
		super(name, description, R.drawable.ocean);
		hsv[0] =  Utils.getRand(180, 240);
		hsv[1] = 1;
		hsv[2] = 1;
	}
	
	@Override
	public long getIntervalTime() {
		return 50;
	}

	@Override
	public void drawView(Canvas canvas, View view, long positionMs, Context context) {
		Log.d(OceanCombination.class.getSimpleName(), "Track current time: "+positionMs);
		// The color is drawn before the hue moves, so each frame shows the hue left by the
		// previous call.
		int color = Color.HSVToColor(hsv);
		canvas.drawColor(color);
		if (increment) {
			hsv[0]+=1;	
		}else{
			hsv[0]-=1;	
		}		
		// At 240 the sweep turns downward. When it arrives at 180 a new random start is picked and
		// the sweep climbs again, so the color jumps instead of bouncing smoothly.
		if (hsv[0]==240) {
			increment=false;
		}
		if (hsv[0]==180) {
			hsv[0] =  Utils.getRand(180, 240);
			increment=true;
		}		
	}


	@Override
	public int getMusicResourceId() {
		return R.raw.ocean;
	}

}
