/*
 * Combination that shows the candle icon; its drawView leaves the canvas untouched and its music
 * resource id is 0, so it adds no picture or sound of its own.
 */
package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.belbetix.android.relaxlamp.free.R;

public class AnimationCombination extends Combination {
	
	
	

	public AnimationCombination(String name, String description) {
		super(name, description, R.drawable.candelaicon);

	}

	@Override
	public void drawView(Canvas canvas, View view, long positionMs, Context context) {

	}

	@Override
	public int getMusicResourceId() {
		
		return 0;
	}

}
