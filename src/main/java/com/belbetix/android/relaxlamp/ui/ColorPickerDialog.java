/*
 * Builds an alert dialog around a custom view that paints a hue band across and a fade to white
 * downward, with the current pick as a corner swatch. Each touch on that view overwrites the
 * dialog's color field and repaints. OK passes whatever color holds to the listener, so OK without
 * a touch passes the initial colour; Cancel passes nothing.
 */
package com.belbetix.android.relaxlamp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belbetix.android.relaxlamp.free.R;

/**
 * Lets the user pick a colour: the hue runs from left to right and the saturation from top to
 * bottom. A touch picks the colour under the finger, OK hands it to the listener.
 */
public class ColorPickerDialog extends SherlockDialogFragment {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private Context context;
	private OnColorChangedListener listener;
	/**
	 * Shared by the inner view, which writes it on each touch, and the OK handler, which reads it.
	 */
	private int color;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		this.context = context;
		this.listener = listener;
		this.color = initialColor;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final PickerView picker = new PickerView(context);
		// The view is at least 200 dp tall: 200 scaled by the screen density, e.g. 300 px at
		// density 1.5.
		picker.setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
		return new AlertDialog.Builder(context)
				.setTitle(R.string.color_picker_title)
				.setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.colorChanged(color);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private class PickerView extends View {

		private final Paint paint = new Paint();

		PickerView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			// Seven stops at 0, 60, ... 360 degrees; the last repeats red, so the band ends on the
			// colour it starts with.
			int[] hues = new int[7];
			for (int i = 0; i < hues.length; i++) {
				hues[i] = Color.HSVToColor(new float[] { i * 60, 1, 1 });
			}
			paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, w, h, paint);
			// Second pass over the hue band, transparent at the top and white at the bottom, so
			// lower rows look paler, as the saturation computed on touch falls toward the bottom.
			paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, w, h, paint);
			// The colour picked so far, as a swatch in the corner.
			paint.setShader(null);
			paint.setColor(color);
			canvas.drawRect(0, 0, w / 6, h / 6, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Clamping keeps a drag past the edges inside the view, so hue stays within 0..360 and
			// saturation within 0..1.
			float x = Math.max(0, Math.min(event.getX(), getWidth()));
			float y = Math.max(0, Math.min(event.getY(), getHeight()));
			// Hue comes from x, saturation runs from 1 at the top to 0 at the bottom, and value is
			// full. The % 360 turns the right edge back to 0 (red). Example: a tap at x = w/3, y =
			// 0 gives hue 120 and saturation 1, pure green.
			color = Color.HSVToColor(new float[] { 360f * x / getWidth() % 360, 1 - y / getHeight(), 1 });
			invalidate();
			// Consuming the event makes the later moves of the same touch arrive here too.
			return true;
		}
	}
}
