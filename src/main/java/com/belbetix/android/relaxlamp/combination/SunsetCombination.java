/*
 * Cycles the screen through a list of five RGB colors ordered from brightest to darkest, using
 * linear fades, one step per 100 ms frame, and then restarts from the second entry. drawView draws
 * the tempColor computed on the previous frame and asks interpolateColorsCompact for the next
 * blend between color and colors[i+1]. It moves to the next pair when the returned array is the
 * target itself.
 */
package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.belbetix.android.relaxlamp.free.R;

public class SunsetCombination extends Combination {

	private static final long serialVersionUID = 5632348353002507130L;

	/**
	 * Each channel falls or stays the same down the list. Entry 0 is used only at the start,
	 * because after entry 4 the loop resumes at entry 1.
	 */
	private final int[][] colors = new int[][]{new int[]{235, 193, 55},
											   new int[]{229, 157, 49},
											   new int[]{187, 119, 38},
											   new int[]{144, 81, 28},
											   new int[]{98, 52, 28}};
		
	private final int stepIncrease = 3;
	
	private static final int RED = 0;
	private static final int GREEN = 1;
	private static final int BLUE = 2;
	private static final int DEFAULT_STEP = 1;
	private int i=0;
	private int step = DEFAULT_STEP;
	private int color[] = colors[0];
	private int tempColor[] = colors[0];


	public SunsetCombination(String name, String description) {
		super(name, description, R.drawable.sunset);
	}
	
	@Override
	public long getIntervalTime() {
		return 100;
	}

	
	@Override
	public void drawView(Canvas canvas, View view, long positionMs, Context context) {
		canvas.drawColor(Color.parseColor(String.format("#%s",getHexRepresentation(tempColor))));
		tempColor = interpolateColorsCompact(color, colors[i+1], step);
		// Compares array identity. It is true only once step has reached 256 and the interpolator
		// returns colors[i+1] itself instead of a new array.
		if (tempColor == colors[i+1]) {
			color=colors[i+1];
			i++;
			step = DEFAULT_STEP;
			// i runs from 0 to 3 as the source index; wrapping it to 0 at 4 keeps colors[i+1]
			// within bounds.
			if(i == colors.length-1){
				i=0;
				Log.d(SunsetCombination.class.getSimpleName(), String.format("Reset i"));
			}
			Log.d(SunsetCombination.class.getSimpleName(), String.format("Reached i=%d next color: #%s",i,getHexRepresentation(colors[i])));
		}else{
			// The step grows by 3 from 1 and reaches 256 on the 86th call of a segment.
			step+=stepIncrease;
		}
	}

	@Override
	public int getMusicResourceId() {
		return R.raw.wind;
	}
	
	
	/**
	 * progress = currentStep/256. At step 64 the blend is a quarter of the way, so red going from
	 * 235 toward 229 gives floor(233.5) = 233. At step 256 and above, the target array itself is
	 * returned.
	 */
	private int[] interpolateColorsCompact(int colorSourceRef[], final int[] colorTargetRef, int currentStep) {
		double stepMaximum = 256;
		double progress= (float)(currentStep / stepMaximum);
		int[] newColor = new int[]{(int) Math.floor(colorSourceRef[RED] * (1 - progress) + colorTargetRef[RED] * progress),
									(int) Math.floor(colorSourceRef[GREEN] * (1 - progress) + colorTargetRef[GREEN] * progress),
									(int) Math.floor(colorSourceRef[BLUE] * (1 - progress) + colorTargetRef[BLUE] * progress)};
		Log.d(SunsetCombination.class.getSimpleName(), String.format("New step %d(%.2f) of %d interpolated between #%02X%02X%02X and #%02X%02X%02X is #%02X%02X%02X",
				currentStep,
				progress,
				(int)stepMaximum,
				colorSourceRef[RED],
				colorSourceRef[GREEN],
				colorSourceRef[BLUE],
				colorTargetRef[RED],
				colorTargetRef[GREEN],
				colorTargetRef[BLUE],
				newColor[RED],
				newColor[GREEN],
				newColor[BLUE]));
		
		return  currentStep<256 ? newColor : colorTargetRef;
	}
	
	/**
	 * Formats the three channels as six uppercase hex digits, which drawView prefixes with '#' for
	 * Color.parseColor.
	 */
	private String getHexRepresentation(int color[]){
		return String.format("%02X%02X%02X", color[RED],color[GREEN],color[BLUE]);
	}

}
