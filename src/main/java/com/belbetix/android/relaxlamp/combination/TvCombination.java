/*
 * Draws a TV-static effect: each frame clears the canvas to gray, then paints randomly placed
 * blocks in random colors through a paint that strips saturation. Block size and block count are
 * worked out on the first drawView call and kept in fields for every later frame.
 */
package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.belbetix.android.relaxlamp.free.R;

import java.util.Random;

public class TvCombination extends Combination {
    
    private static final long serialVersionUID = -5321195724296830458L;
    Random rand = new Random();
    int pxWidth = 0, pxHeight = 0;
    long count;
    private boolean firstTime = true;
    int x = 0, y = 0;
    ColorMatrixColorFilter filter;
    Paint paint;
    
    public TvCombination(String title, String description) {
        super(title, description, R.drawable.tv_noise);
        // Saturation 0 maps any color to its gray level, so the random RGB values below only
        // change a block's brightness.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        filter = new ColorMatrixColorFilter(cm);
        paint = new Paint();
        paint.setColorFilter(filter);
    }
    
    @Override
    public long getIntervalTime() {
        return 200;
    }
    
    @Override
    public void drawView(Canvas canvas, View view, long trackTimeMs, Context context) {
        // The size comes from the first canvas and is reused even if later canvases differ.
        // Example: 1080x1920 gives 36x64 blocks and count (1080/36*1920)/64 = 900.
        if (firstTime) {
            pxWidth = canvas.getWidth() / 30;
            pxHeight = canvas.getHeight() / 30;
            count = canvas.getWidth() / pxWidth * canvas.getHeight() / pxHeight;
            firstTime = false;
        }
        canvas.drawColor(Color.GRAY);
        
        Log.d(TvCombination.class.getSimpleName(), "Track current time: " + trackTimeMs + " - Filling rects: " + count);
        for (int j = 0; j < count; j++) {
            paint.setColor(Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)));
            x = rand.nextInt(canvas.getWidth());
            y = rand.nextInt(canvas.getHeight());
            canvas.drawRect(new Rect(x, y, x + pxWidth, y + pxHeight), paint);
            
        }
        
    }
    
    @Override
    public int getMusicResourceId() {
        return R.raw.whitenoise;
    }
    
}
