/*
 * Slowly drifts a full-screen color through green hues by moving hue, saturation and value back
 * and forth, each between its own bounds. Every frame moves hue by 1 degree and saturation and
 * value by 0.01. It then flips each direction flag whose value has crossed a bound and fills the
 * canvas.
 */
package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.logic.Utils;

public class ForestCombination extends Combination {

	



	private static final long serialVersionUID = 2147000696921357613L;
	float[] hsv = new float[3];
	
	private boolean incrementH=true;
	private boolean incrementS=true;
	private boolean incrementV=true;

	public ForestCombination(String name, String description) {
		super(name, description,R.drawable.forest);
		// Hue starts at a random value between 80 and 140. Saturation starts at its 0.4 floor and
		// value at its 0.5 floor.
		hsv[0] =  Utils.getRand(80, 140);
		hsv[1] = 0.4f;
		hsv[2] = 0.5f;
	}
	
	

	@Override
	public void drawView(Canvas canvas, View view, long positionMs, Context context) {
		Log.d(OceanCombination.class.getSimpleName(), "Track current time: "+positionMs);
		hsv[0] =  incrementH ? hsv[0]+1 : hsv[0]-1;
		hsv[1] =  incrementS ? hsv[1]+=0.010f : (hsv[1]-=0.010f);
		hsv[2] =  incrementV ? hsv[2]+=0.010f : (hsv[2]-=0.010f);
		
		// Bounds are checked after the move, so a value can pass a bound by one step before it
		// turns. Because the three ranges differ, the channels drift out of phase.
		if (hsv[1]>=1.0) {
			incrementS=false;
		}
		if (hsv[1]<=0.4) {
			incrementS=true;
		}	
		if (hsv[2]>=1.0) {
			incrementV=false;
		}
		if (hsv[2]<=0.5) {
			incrementV=true;
		}
		if (hsv[0]>=140.0) {
			incrementH=false;
		}
		if (hsv[0]<=80.0) {
			incrementH=true;
		}
		int color = Color.HSVToColor(hsv);
		canvas.drawColor(color);	
	}
	
	
	@Override
	public int getMusicResourceId() {
		return R.raw.forest;
	}

}
