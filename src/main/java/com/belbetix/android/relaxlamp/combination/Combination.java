package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.io.Serializable;

/**
 * A light-and-sound combination: its list entry (name, description, image), the music it plays
 * and how it draws each frame.
 */
public abstract class Combination implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private int drawableId;
	// Auto close time in ms, chosen in the timer dialog; 0 means never.
	private long shutdownTimer = 0;

	public Combination(String name, String description, int drawableId) {
		this.name = name;
		this.description = description;
		this.drawableId = drawableId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public long getShutdownTimer() {
		return shutdownTimer;
	}

	public void setShutdownTimer(long shutdownTimer) {
		this.shutdownTimer = shutdownTimer;
	}

	/**
	 * Time in ms between two frames.
	 */
	public long getIntervalTime() {
		return 100;
	}

	/**
	 * Whether drawView needs the context; otherwise it gets null.
	 */
	public boolean needContext() {
		return false;
	}

	/**
	 * Frees what the combination holds, such as the camera.
	 */
	public void release() {
	}

	/**
	 * Draws one frame.
	 *
	 * @param positionMs position of the music in ms
	 */
	public abstract void drawView(Canvas canvas, View view, long positionMs, Context context);

	/**
	 * Raw resource id of the music, 0 for none.
	 */
	public abstract int getMusicResourceId();
}
