/*
 * Screen flash animation that fills the whole canvas alternately white and black, one fill per
 * performStep call, until a step count derived from the intensity is used up.
 */
package com.belbetix.android.relaxlamp.combination;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import java.io.Serializable;

public class SwitchColor implements Serializable{
	private static final long serialVersionUID = 5323292708314989938L;
	private int current = 0;
	private int stepsCount = 0;
	
	/**
	 * An intensity of n gives 2n steps; for example, 3 gives white, black, white, black, white,
	 * black. Zero or a negative intensity makes the animation finished at once.
	 */
	public SwitchColor(int intens){
		current = 0;
		//need repeat even times to finish on black
		stepsCount = (intens*2)%2==0 ? intens*2 : intens*2+1;
	}
	
	public void performStep(Canvas canvas){
		if (current<stepsCount) {
			// Even steps draw white and odd steps draw black. Calls past the end draw nothing but
			// still log.
			if (current%2==0) {
				canvas.drawColor(Color.WHITE);				
			}else{
				canvas.drawColor(Color.BLACK);
			}
			current++;
		}
		Log.d(SwitchColor.class.getSimpleName(), "Current step: "+current+" of total "+stepsCount+" steps");
	}
	
	public boolean hasFinished(){
		return current>=stepsCount;
	}

}
