/*
 * Holds the lamp's screen and playback preferences as plain mutable fields with defaults. No
 * method cross-checks them, so callers must keep related values, such as brightness and backlight,
 * in step.
 */
package com.belbetix.android.relaxlamp.domain;

import android.graphics.Color;

/**
 * Setting entity class. Contains sleep interval value, auto close 
 * timer value, sound track value and screen color values.
 */
public class Settings {
	
	private int color = Color.rgb(255, 69, 0);
	private int progressBrightness = 100;
	/**
	 * Derived once at construction from the default brightness, so 100/100.f gives 1.0. Later
	 * calls to setProgressBrightness do not update it.
	 */
	private float backLightValue =  progressBrightness/100.f;
	private int spinnerAutoClosePos=0;
	private long timer=0;	
	private int sleepMs = 50;
	private int spinnerSleepPos = 1;
	/**
	 * Starts as a Song built from 0, an empty string and null rather than as null, so getSong
	 * returns a non-null value until setSong is handed null.
	 */
	private Song song = new Song(0, "", null);
	private boolean adaptiveBrightness=false;
	/**
	 * fixLamp and check have no initialiser, so they take Java's default of false.
	 */
	private boolean fixLamp;
	private int spinnerModeBinaural=0;	
	/**
	 * Read and written only through isCheck and setCheck, and shown by toString under the label
	 * Control.
	 */
	private boolean check;

	public int getSpinnerModeBinaural() {
		return spinnerModeBinaural;
	}

	public void setSpinnerModeBinaural(int spinnerModeBinaural) {
		this.spinnerModeBinaural = spinnerModeBinaural;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getProgressBrightness() {
		return progressBrightness;
	}

	public void setProgressBrightness(int progressBrightness) {
		this.progressBrightness = progressBrightness;
	}

	public float getBackLightValue() {
		return backLightValue;
	}

	public void setBackLightValue(float backLightValue) {
		this.backLightValue = backLightValue;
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

	public int getSleepMs() {
		return sleepMs;
	}

	public void setSleepMs(int sleepMs) {
		this.sleepMs = sleepMs;
	}

	public int getSpinnerSleepPos() {
		return spinnerSleepPos;
	}

	public void setSpinnerSleepPos(int spinnerSleepPos) {
		this.spinnerSleepPos = spinnerSleepPos;
	}
	
	public void setSong(Song song) {
		this.song = song;
	}

	public Song getSong() {
		return song;
	}

	public boolean isAdaptiveBrightness() {
		return adaptiveBrightness;
	}

	public void setAdaptiveBrightness(boolean adaptiveBrightness) {
		this.adaptiveBrightness = adaptiveBrightness;
	}
	
	public boolean getFixLamp() {
		return fixLamp;
	}

	public void setFixLamp(boolean _fixLamp) {
		fixLamp = _fixLamp;
	}

	@Override
	public String toString() {
		// Lists most fields but leaves out adaptiveBrightness, fixLamp and spinnerModeBinaural.
		return "Settings [color=" + color + ", progressBrightness="
				+ progressBrightness + ", backLightValue=" + backLightValue
				+ ", spinnerAutoClosePos=" + spinnerAutoClosePos + ", timer="
				+ timer + ", sleepMs=" + sleepMs + ", spinnerSleepPos="
				+ spinnerSleepPos + ", song=" + song+"Control="+check+"]";
	}
}
