package com.belbetix.android.relaxlamp.domain;

import android.graphics.Color;

/**
 * Binaural setting entity class. Contains the color name as well as 
 * saved setting values such as autoclose timer value and screen color values.
 */
public class BinauralSetting {
	
	/**
	 * Packed ARGB with full alpha; Settings uses the same default color.
	 */
	private int color = Color.rgb(255, 69, 0);
	/**
	 * Stays empty when the no-argument constructor is used and no name is set later.
	 */
	private String colorName = "";
	private int baseFreq = 300;
	private int offset = 10; 
	private int spinnerModeBinaural=0;	
	private int spinnerAutoClosePos=0;
	private long timer = 0;	

	public BinauralSetting() {
		
	}
	
	/**
	 * Constructs BinauralSetting with given values
	 * @param color - Screen color
	 * @param colorName - Color name
	 * @param freq - Base frequency of the track  
	 * @param offset - Frequency offset
	 */
	public BinauralSetting(int color, String colorName, int freq, int offset) {
		this.setColorName(colorName);
		this.color = color;
		this.baseFreq = freq;
		this.offset = offset;
	}
	
	public BinauralSetting(int color, int freq, int offset) {
		// The name is built from the color's channels, so rgb(255, 69, 0) gives "RGB(255;69;0)".
		this(color, "RGB("+Color.red(color)+";"+Color.green(color)+";"+Color.blue(color)+")", freq, offset);
	}

	public int getSpinnerModeBinaural() {
		return spinnerModeBinaural;
	}

	public void setSpinnerModeBinaural(int spinnerModeBinaural) {
		this.spinnerModeBinaural = spinnerModeBinaural;
	}

	public int getSpinnerAutoClosePos() {
		return spinnerAutoClosePos;
	}

	public void setSpinnerAutoClosePos(int spinnerAutoClosePos) {
		this.spinnerAutoClosePos = spinnerAutoClosePos;
	}

	public long getTimer() {
		return timer;
	}

	public void setTimer(long _timer) {
		timer = _timer;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public int getBaseFreq() {
		return baseFreq;
	}

	public void setBaseFreq(int freq) {
		this.baseFreq = freq;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}	
}
