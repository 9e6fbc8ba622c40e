/*
 * Plays a binaural tone behind a solid color. The constructor precomputes a two-second stereo
 * buffer whose left channel sounds at baseFreq and right channel at baseFreq + offset. The first
 * onDraw paints the color, loads that buffer into a static, endlessly looping AudioTrack, and
 * starts or stops the TimerCounter depending on whether it has time left. release frees the track
 * and halts the timer; swipes are ignored, and any other gesture reports the remaining time in a
 * toast. setTimerCounter has to be called before the first draw, since onDraw uses the counter.
 */
package com.belbetix.android.relaxlamp.ui.binaural;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belbetix.android.relaxlamp.dao.TimerCounter;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.gesture.ActivitySwipeDetector;
import com.belbetix.android.relaxlamp.gesture.SwipeInterface;

public class BinauralView extends View implements SwipeInterface {

    private TimerCounter timerCounter;
    private AudioTrack audioTrack = null;
    /**
     * Sample rate in Hz; with the two-second duration it fixes the buffer and loop length.
     */
    private int sampleRate = 8000;
    private Toast toast = null;
    private Context context;
    /**
     * Counts interleaved values of both channels, not frames; generatedSnd holds two bytes per
     * value.
     */
    int numSamples;
    int ramp;
    byte[] generatedSnd;
    private int color;

    public BinauralView(final Context context, final int color, final int baseFreq, final int offset) {
        super(context);
        this.color = color;
        this.context = context;
        final double duration = 2;
        final double firstFreq = baseFreq;
        final double secondFreq = baseFreq + offset;

        setOnTouchListener(new ActivitySwipeDetector(context, this));
        final double sample[];

        // With 8000 Hz and 2 s this gives ceil(16000) × 2 = 32000 interleaved values, that is
        // 16000 stereo frames, and 64000 bytes in generatedSnd.
        numSamples = (int) Math.ceil(sampleRate * duration) * 2;
        ramp = numSamples / 20;

        sample = new double[numSamples];
        generatedSnd = new byte[2 * numSamples];

        Log.i(BinauralView.class.getSimpleName(), "Constructor");

        // Fill out the array, left and right channel interleaved
        for (int i = 0; i < numSamples; i += 2) {
            // i steps by two through interleaved slots, so frame n = i / 2 and π·f·i / rate equals
            // 2π·f·n / rate, a sine at exactly f Hz; for example, baseFreq 200 and offset 10 give
            // 200 Hz on the left and 210 Hz on the right, a 10 Hz beat.
            sample[i] = Math.sin(Math.PI * firstFreq * i / sampleRate);
            sample[i + 1] = Math.sin(Math.PI * secondFreq * i / sampleRate);
        }

        // convert to 16 bit pcm sound array
        // assumes the sample buffer is normalised.
        int idx = 0;
        int i = 0;

        for (i = 0; i < numSamples; ++i) {

            double dVal = sample[i];
            // Scale to maximum amplitude
            final short val = (short) (dVal * 32767);
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            // val is sign-extended to int; masking with 0xff00 before the shift keeps only its
            // high byte, which is written after the low byte for little-endian PCM.
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every redraw, but the audio setup below happens only while audioTrack is null.
        canvas.drawColor(color);

        if (audioTrack == null) {
            try {
                // The buffer size of numSamples * 2 bytes equals generatedSnd.length, since
                // MODE_STATIC needs the whole clip written before play.
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, numSamples * 2, AudioTrack.MODE_STATIC);
                audioTrack.write(generatedSnd, 0, generatedSnd.length);
                // The loop end is given in frames: 32000 / 2 = 16000 frames, the full two seconds;
                // a count of -1 loops without end.
                audioTrack.setLoopPoints(0, numSamples / 2, -1);
                audioTrack.play();

                // With zero millis the counter is only flagged as not running; otherwise it is
                // started if its status says it is not running, then flagged as running.
                if (timerCounter.getMillis() == 0) {
                    timerCounter.setRun(false);
                } else {
                    if (!timerCounter.getStatusRun()) {
                        timerCounter.start();
                    }
                    timerCounter.setRun(true);
                }
            } catch (final Exception e) {
                // Any failure here, including in the timer calls, is only logged, so the view
                // still shows its color.
                Log.e(BinauralView.class.getSimpleName(), "Failed to play", e);
            }

        }
    }

    /**
     * Releases the audio track and stops the timer counter.
     */
    public void release() {
        if (audioTrack != null) {
            audioTrack.release();
            // Clearing the field lets a later onDraw build and play a new track.
            audioTrack = null;
        }
        if (timerCounter != null) {
            timerCounter.setRun(false);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belbetix.android.relaxlamp.gesture.SwipeInterface#onLeftToRight
     * (android.view.View)
     */
    public void onLeftToRight(final View v) {
        // not in binaural view
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belbetix.android.relaxlamp.gesture.SwipeInterface#onRightToLeft
     * (android.view.View)
     */
    public void onRightToLeft(final View v) {
        // not in binaural view
    }

    /**
     * Set timer counter.
     * 
     * @param _timerCounter
     */
    public void setTimerCounter(final TimerCounter _timerCounter) {
        this.timerCounter = _timerCounter;
    }

    /**
     * Calls an additional listener to process other gestures.
     * 
     * @see com.belbetix.android.relaxlamp.gesture.SwipeInterface#
     *      otherGesture(android.view.View)
     */
    public void otherGesture(final View v) {

        if (timerCounter != null) {
            Log.d(BinauralView.class.getSimpleName(), "Display timer toast");
            // Remaining time is shown only while the counter has millis left; one toast is created
            // lazily and reused, so repeated gestures update it rather than stacking new toasts.
            if (timerCounter.getMillis() > 0) {
                if (toast == null) {
                    toast = Toast.makeText(context, context.getString(R.string.colorview_remaining_time) + " "
                            + timerCounter.toString(), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.setText(context.getString(R.string.colorview_remaining_time) + " " + timerCounter.toString());
                    toast.show();
                }
            } else {
                if (toast == null) {
                    toast = Toast.makeText(context, context.getString(R.string.colorview_timer_unavailable),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.show();
                }
            }
        } else {
            Log.d(BinauralView.class.getSimpleName(), "No data timer available");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belbetix.android.relaxlamp.gesture.SwipeInterface#onUpToDownSwipe
     * (android.view.View, int)
     */
    public void onUpToDownSwipe(final View v, final int delta) {
        // not in binaural view
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belbetix.android.relaxlamp.gesture.SwipeInterface#onDownToUpSwipe
     * (android.view.View, int)
     */
    public void onDownToUpSwipe(final View v, final int delta) {
        // not in binaural view
    }
}
