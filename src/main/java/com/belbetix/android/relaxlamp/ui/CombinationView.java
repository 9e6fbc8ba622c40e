/*
 * A view that animates a Combination by redrawing itself from a separate thread, optionally in
 * step with music. The Runnable loop calls postInvalidate and then sleeps for the combination's
 * interval, and onDraw hands the canvas to the combination together with the current music
 * position. startThread, pauseThread, resumeThread and finishThread share the running and isPaused
 * flags with that loop, and they also drive the music and the TimerCounter. setTimerCounter must
 * come before startThread, pauseThread or resumeThread, which use the counter without a null
 * check.
 */
package com.belbetix.android.relaxlamp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belbetix.android.relaxlamp.combination.Combination;
import com.belbetix.android.relaxlamp.dao.TimerCounter;
import com.belbetix.android.relaxlamp.music.MusicManager;

public class CombinationView extends View implements Runnable {
	private Combination combination;
	private MusicManager musicManager;
	private TimerCounter timerCounter;
	private Context context;
	private Toast toast = null;
	private volatile boolean running = false;
	private volatile boolean isPaused = false;

	public CombinationView(Combination combination, Context context) {
		super(context);
		Log.i(CombinationView.class.getSimpleName(), "ColorView");
		this.combination = combination;
		this.context = context;
		// musicManager exists only when the combination has a music resource, so each later use of
		// it sits behind the same non-zero check.
		if (combination.getMusicResourceId()!=0)
			this.musicManager = new MusicManager(
					context);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without music the combination is drawn at position 0, and the context is passed only
		// when the combination asks for it.
		if (combination.getMusicResourceId()!=0)
			combination.drawView(canvas, this, musicManager.getCurrentPositionMs(),combination.needContext()?this.context:null);
		else 
			combination.drawView(canvas, this, 0,combination.needContext()?this.context:null);
	}


	/**
	 * Starting view thread and music
	 */
	public void startThread(Thread thread) {

		try {
			Log.d(CombinationView.class.getSimpleName(), "Start thread");
			running = true;
			// A thread that has already run to its end is not alive, so start throws
			// IllegalThreadStateException, which the catch below logs.
			if (!thread.isAlive())
				thread.start();
			if (combination.getMusicResourceId()!=0)
				musicManager.play(combination.getMusicResourceId());

			Log.d(CombinationView.class.getSimpleName(),
					"Started colorview thread with music "
							+ combination.getMusicResourceId());
			
			// A counter set to 0 ms is left stopped; any other value marks it as running and
			// starts it.
			if(timerCounter.getMillis()==0)
				timerCounter.setRun(false);
			else{
				timerCounter.setRun(true);
				timerCounter.start();
			}
			
			
		} catch (IllegalThreadStateException e) {
			Log.e(CombinationView.class.getSimpleName(),
					"Illegal Thread Exception in strartThread function", e);
		}

	}

	/**
	 * Pause thread
	 */
	public synchronized void pauseThread() {
		Log.d(CombinationView.class.getSimpleName(), "Pause Thread");
		if (toast != null)
			toast.cancel();
		isPaused = true;
		if (combination.getMusicResourceId()!=0)
			musicManager.pause();
		timerCounter.setRun(false);
	}

	/**
	 * Start thread from pause
	 */
	public synchronized void resumeThread() {
		Log.d(CombinationView.class.getSimpleName(), "Resume Thread");
		running = true;
		// Clears the pause under the lock run checks it with, so a resume that comes before run
		// reaches wait() is not lost, and wakes the run loop from wait().
		isPaused = false;
		this.notify();
		if (combination.getMusicResourceId()!=0)
			musicManager.resume();
		timerCounter.setRun(true);
	}

	/**
	 * Finish thread
	 */
	public synchronized void finishThread() {
		Log.d(CombinationView.class.getSimpleName(), "Finish Thread");
		if (toast != null)
			toast.cancel();
		if (combination.getMusicResourceId()!=0)
			musicManager.stop();
		if (timerCounter != null) {
			Log.d(CombinationView.class.getSimpleName(), "Timer available");
			Log.d(CombinationView.class.getSimpleName(),
					"TimerCounter active, killed");
			timerCounter.cancel();
		}
		// The loop stops after its current sleep, up to getIntervalTime ms later. A paused loop is
		// woken so that it can end.
		running = false;
		this.notify();
	}

	/**
	 * Starting color thread
	 */
	@Override
	public void run() {
		Log.i(CombinationView.class.getSimpleName(),
				"Starting combination thread");
		while (running) {
			// The unlocked read only selects the pause path. The inner loop re-checks both flags
			// under the lock, so it waits only while the view is paused and not finished.
			if (isPaused) {
				synchronized (this) {
					try {
						Log.d(CombinationView.class.getSimpleName(),
								"Thread paused!");
						while (isPaused && running)
							wait();
					} catch (InterruptedException e) {
						Log.e(CombinationView.class.getSimpleName(),
								"Failed to pause thread", e);
					}
					Log.d(CombinationView.class.getSimpleName(),
							"Thread resumed!");
					isPaused = false;
				}

			}
			// postInvalidate schedules onDraw on the UI thread, so the drawing itself never runs
			// on this thread.
			postInvalidate();
			try {
				Thread.sleep(combination.getIntervalTime());
			} catch (InterruptedException e) {
				Log.e(CombinationView.class.getSimpleName(),
						"Failed sleep inside run", e);
			}

		}

	}

	public void setTimerCounter(TimerCounter t) {
		this.timerCounter = t;
		Log.d(CombinationView.class.getSimpleName(),
				"set timer counter : " + t.toString());
	}
}
