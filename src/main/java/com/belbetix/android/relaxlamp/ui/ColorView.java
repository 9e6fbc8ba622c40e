package com.belbetix.android.relaxlamp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belbetix.android.relaxlamp.dao.TimerCounter;
import com.belbetix.android.relaxlamp.domain.SystemScreenSettings;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.gesture.ActivitySwipeDetector;
import com.belbetix.android.relaxlamp.gesture.SwipeInterface;
import com.belbetix.android.relaxlamp.logic.AdaptiveBrightness;
import com.belbetix.android.relaxlamp.music.MusicManager;

/**
 * Class implementing the view that simulates the color lamp.
 */
public class ColorView extends View implements Runnable, SwipeInterface {

    private MusicManager musicManager; //Manager for the music management.
    private int currentColor; //Current displayed color.
    /**
     * Advances by 2 per frame and wraps at 360, so a full color cycle takes 180 frames. At the
     * default 50 ms sleep that is about 9 seconds plus drawing time.
     */
    private int step = 0; //How many steps for transition to next of 360.
    private double alfa = 0; //Angular transition from a color to another with the sine function.
    /**
     * Set by colorPhasefunction so that at alfa 0 each sine gives back the starting color's
     * component.
     */
    private double redPhase, greenPhase, bluePhase; //The three color phases for the step.

    private Toast toast = null;
    private volatile boolean running = false; //Flag to start or stop the thread.
    private static final double PI = Math.PI; //PI greco value.
    private int sleep = 50; //Sleeping time in the thread.
    private volatile boolean isPaused = false; //Flag for the pause command.
    private Context context;
    private AdaptiveBrightness adaptiveBrightness;
    private TimerCounter timerCounter;
    private boolean fixLamp;

    /**
     * Class constructor.
     *
     * @param context            Context of the application.
     * @param adaptiveBrightness Class that contains the logic of the adaptive brightness behaviour.
     */
    public ColorView(Context context, AdaptiveBrightness adaptiveBrightness) {
        super(context);

        Log.i(ColorView.class.getSimpleName(), "ColorView");
        this.context = context;
        musicManager = new MusicManager(context); //Manager to handle sounds.
        this.adaptiveBrightness = adaptiveBrightness;
        setOnTouchListener(new ActivitySwipeDetector(context, this)); //Listening for swipe action.

    }

    public void setFixLamp(boolean fixLamp) {
        this.fixLamp = fixLamp;
    }

    /**
     * Invalidate function of the View.
     *
     * @param canvas Canvas to paint on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With fixLamp set, currentColor keeps the value given to setCurrentColor; only brightness
        // and drawing go on. Each component is (sin+1)*127, so it spans 0 to 254 and never reaches
        // 255.
        if (!fixLamp) {
            //Calculating the new rgb colors with sine funciton sin(x)=(sin(x)+1)*127
            currentColor = Color.rgb(
                    (int) ((Math.sin(alfa + redPhase) + 1) * 127),
                    (int) ((Math.sin(alfa + greenPhase) + 1) * 127),
                    (int) ((Math.sin(alfa + bluePhase) + 1) * 127));

            // alfa is updated after the color is built, so each frame draws the angle computed on
            // the frame before. Worked: step 90 gives alfa PI/2.
            alfa = (step % 360 * PI) / (180);

            // Reset only once step reaches 360, which the modulo above already maps to angle 0.
            if (step >= 360) {
                step = 0;
            }

            step += 2;
        }

        // Runs on every frame, including when the color is fixed.
        adaptiveBrightness.adjustBrightness(currentColor);
        canvas.drawColor(currentColor);
    }

    public void setTimerCounter(TimerCounter timerCounter) {
        this.timerCounter = timerCounter;
    }

    /**
     * Starts the thread for colors modification.
     *
     * @param colorThread Thread running this view.
     * @param usedSong     Resource id of the song to play.
     */
    public void startThread(Thread colorThread, int usedSong) {
        try {
            Log.d(ColorView.class.getSimpleName(), "Start thread");
            // Set before start so the loop in run does not exit at once.
            running = true;
            // A finished thread is not alive either; starting it again throws
            // IllegalThreadStateException, caught below, and then music and timer are skipped.
            if (!colorThread.isAlive()) {
                colorThread.start();
            }
            musicManager.play(usedSong);

            // timerCounter must be set before this call, since it is used without a null check.
            // With 0 ms the counter is only marked not running.
            if (timerCounter.getMillis() == 0) {
                timerCounter.setRun(false);
            } else {
                // getStatusRun keeps the counter from being started twice over repeated calls.
                if (!timerCounter.getStatusRun()) {
                    timerCounter.start();
                }
                timerCounter.setRun(true);
            }
            Log.d(ColorView.class.getSimpleName(), "Started colorview thread with music " + usedSong);

        }
        //If the thread is already started.
        catch (IllegalThreadStateException e) {
            Log.e(ColorView.class.getSimpleName(), "Illegal Thread Exception in strartThread function", e);
        }
    }

    /**
     * Pause the thread.
     */
    public synchronized void pauseThread() {
        Log.d(ColorView.class.getSimpleName(), "Pause Thread");

        if (toast != null) {
            toast.cancel();
        }
        // run sees this on its next iteration and blocks in wait until resumeThread notifies.
        isPaused = true;
        timerCounter.setRun(false);
        musicManager.pause();

    }

    /**
     * Resume the thread.
     */
    public synchronized void resumeThread() {
        Log.d(ColorView.class.getSimpleName(), "Resume Thread");
        running = true;
        // notify needs this object's monitor, the same one run waits on, which is why the method
        // is synchronized. The pause is cleared here, so a resume before run waits is not lost.
        isPaused = false;
        notify();
        timerCounter.setRun(true);
        musicManager.resume();
    }

    /**
     * Finish thread that manages the color modification.
     */
    public synchronized void finishThread() {
        Log.d(ColorView.class.getSimpleName(), "Finish Thread");

        // step and alfa restart so the next start begins from the starting color.
        step = 0;
        alfa = 0;
        // run leaves its loop the next time it checks this flag; a paused run is woken for it.
        running = false;
        notify();
        if (toast != null) {
            toast.cancel();
        }

        if (timerCounter != null) {
            Log.d(ColorView.class.getSimpleName(), "Timer available");
            Log.d(ColorView.class.getSimpleName(), "TimerCounter active, killed");
            // timerCounter is null-checked here, unlike in startThread and pauseThread.
            timerCounter.cancel();
        }

        musicManager.stop();

    }

    /**
     * Run for the thread.
     */
    @Override
    public void run() {
        Log.i(ColorView.class.getSimpleName(), "Starting color thread");
        //Keep on until the running flag is set to false.
        while (running) {
            //If the thread is paused, waiting...
            if (isPaused) {
                // isPaused is cleared once wait returns, including when it returns through an
                // interrupt.
                synchronized (this) {
                    try {
                        while (isPaused && running) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        Log.e(ColorView.class.getSimpleName(), "Failed to pause thread", e);
                    }
                    Log.d(ColorView.class.getSimpleName(), "Pause flag removed!");
                    isPaused = false;

                }
            }
            //Request a redraw with the next color.
            postInvalidate();
            // postInvalidate is used because this runs off the UI thread; onDraw computes the next
            // color there. The sleep sets the frame rate.
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                Log.e(ColorView.class.getSimpleName(), "Failed sleep inside run", e);
            }
        }
        Log.d(ColorView.class.getSimpleName(), "Thread finished!");

    }

    /**
     * Phase of the sine.
     *
     * @param color Color component value (0-255).
     * @return Phase that makes the sine start from the given component.
     */
    private double colorPhasefunction(double color) {
        // Maps 0..255 to -1..1; color is a double, so this is not integer division. Since sin(PI -
        // asin(x)) equals x, at alfa 0 the component is (x+1)*127. Worked: 255 gives x 1, phase
        // PI/2, component 254; 0 gives phase 3*PI/2, component 0. This branch makes each component
        // fall first as alfa grows.
        double x = (2 * color / 255) - 1;
        double ris = PI - Math.asin(x);
        Log.d(ColorView.class.getSimpleName(), "x value:" + x);
        Log.d(ColorView.class.getSimpleName(), "valore calcolato:" + ris);

        return ris;
    }

    /**
     * Setter for the current color.
     *
     * @param currentColor New starting color.
     */
    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;

        //Phase shift with new color.
        redPhase = colorPhasefunction(Color.red(currentColor));
        greenPhase = colorPhasefunction(Color.green(currentColor));
        bluePhase = colorPhasefunction(Color.blue(currentColor));

        // step restarts. alfa keeps its value, which is 0 after construction or finishThread.
        step = 0;

    }

    /**
     * Setter for the sleep time in tne thread.
     *
     * @param sleep Sleep time in milliseconds.
     */
    public void setSleep(int sleep) {
        Log.d(ColorView.class.getSimpleName(), String.format("Setting sleep time to %d ms", sleep));
        // Zero or negative values are ignored and the previous sleep is kept.
        if (sleep > 0)
            this.sleep = sleep;
    }

    /**
     * Swipe gesture that allows to skip to a previous song from the current one.
     *
     * @param v This View.
     */
    @Override
    public void onLeftToRight(View v) {
        Log.d(ColorView.class.getSimpleName(), "Detected swipe left to right");
        musicManager.playPrevious();
        // This toast is created fresh and not kept in the toast field, so pauseThread and
        // finishThread do not cancel it.
        Toast.makeText(context, musicManager.getCurrentSongName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Swipe gesture that allows to skip to the next song.
     *
     * @param v v This View.
     */
    @Override
    public void onRightToLeft(View v) {
        Log.d(ColorView.class.getSimpleName(), "Detected swipe right to left");
        musicManager.playNext();
        Toast.makeText(context, musicManager.getCurrentSongName(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Gesture that displays the remaining timer time.
     * @param v This View.
     */
    @Override
    public void otherGesture(View v) {
        Log.d(ColorView.class.getSimpleName(), "Other gesture detected");
        if (timerCounter != null) {
            Log.d(ColorView.class.getSimpleName(), "Display timer toast");

            // One toast is reused so repeated gestures update its text.
            if (timerCounter.getMillis() > 0) {
                if (toast == null) {

                    toast = Toast.makeText(context,
                            context.getString(R.string.colorview_remaining_time) + " " + timerCounter.toString(),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.setText(context.getString(R.string.colorview_remaining_time) + " " + timerCounter
                            .toString());
                    toast.show();
                }
            } else {
                if (toast == null) {
                    toast = Toast.makeText(context, context.getString(R.string.colorview_timer_unavailable),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.setText(context.getString(R.string.colorview_timer_unavailable));
                    toast.show();
                }
            }
        } else {
            Log.d(ColorView.class.getSimpleName(), "No data timer available");
        }
    }

    /**
     * Swipe gesture to decrease the brightness.
     * @param v View (unused).
     * @param delta pixel from the start point.
     */
    @Override
    public void onUpToDownSwipe(View v, int delta) {

        // With adaptive brightness on, the system brightness is left alone; a hint is shown only
        // past 20 px.
        if (adaptiveBrightness.getEnabled()) {
            if (delta < -20) {
                if (toast == null) {
                    toast = Toast.makeText(context, context.getString(R.string.colorview_set_brightness),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.setText(context.getString(R.string.colorview_set_brightness));
                    toast.show();
                }
            }
        } else {
            try {
                int value = SystemScreenSettings.getBrightnessValue(context);
                // Integer division truncates toward zero, so moves under 10 px change nothing.
                // Worked: value 100, delta -1200 gives -20, clamped to 0. Only the lower bound is
                // clamped in this direction.
                int setData = value + delta / 10;
                if (setData < 0) {
                    setData = 0;
                }
                Log.i(ColorView.class.getSimpleName(), "UP-DOWN Set Brightness current: " + value + " Delta: " + delta + "SetData: " + setData);
                // The cast requires this view to have been built with an Activity context. If
                // reading the current value throws, nothing is set.
                SystemScreenSettings.setBrightnessSetting((Activity) context, setData);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Swipe gesture to increase the brightness.
     * @param v View (unused).
     * @param delta pixel from the start point.
     */
    @Override
    public void onDownToUpSwipe(View v, int delta) {
        if (adaptiveBrightness.getEnabled()) {
            if (delta > 20) {
                if (toast == null) {
                    toast = Toast.makeText(context, context.getString(R.string.colorview_set_brightness),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.setText(context.getString(R.string.colorview_set_brightness));
                    toast.show();
                }
            }
        } else {
            try {
                int value = SystemScreenSettings.getBrightnessValue(context);
                // Worked: value 200, delta 600 gives 260, clamped to 255. Only the upper bound is
                // clamped here.
                int setData = value + delta / 10;
                if (setData > 255) {
                    setData = 255;
                }
                Log.i(ColorView.class.getSimpleName(), "DOWN-UP Set Brightness current: " + value + " Delta: " + delta + "SetData: " + setData);
                SystemScreenSettings.setBrightnessSetting((Activity) context, setData);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

        }

    }
}
