/*
 * Plays a storm scene. On the first frame it checks once whether the camera torch can be used. On
 * every frame it paints black, and for each thunder whose time frame covers the track position and
 * that has not fired yet, it either blinks the camera flash or runs a white and black SwitchColor
 * screen flash. The mode, the shared animation and each thunder's performed flag carry state
 * between frames. Once the last thunder in the list is handled, all flags are cleared so the
 * sequence can repeat, and getCam opens the camera only when needed while release closes it.
 */
package com.belbetix.android.relaxlamp.combination;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetix.android.relaxlamp.domain.Thunder;
import com.belbetix.android.relaxlamp.free.R;

import java.util.List;
import java.util.Random;

public class StormCombination extends Combination {

	private static final long serialVersionUID = 8465551145748192325L;

	public SwitchColor animation;
	public Camera cam = null;
	/**
	 * Null until the first drawView check; after that it holds CAMERA or MANUAL, so the check runs
	 * once per instance.
	 */
	private FlashMode mode = null;
	private boolean isLightOn = false;
	private Toast toast = null;
	/**
	 * Starts at 500 and drops to 80 for good the first time a screen flash runs in manual mode.
	 */
	private long intervalTime = 500;

	
	List<Thunder> thunderList;
	private Random rand;
	
	private int songID;

	
	

	public StormCombination(int icon,String name, String description,List<Thunder> thunderList,int songID) {
		super(name, description, icon);
		this.thunderList = thunderList;
		rand = new Random();
		this.songID = songID;
	}


	@Override
	public void release() {
		// Stops the preview, frees the camera and nulls cam so that the next getCam opens it
		// again; when cam is already null it does nothing.
		if(cam != null){
			cam.stopPreview();
			cam.release();
			cam = null;
		}			
	}
	
	@Override
	public long getIntervalTime() {
		return intervalTime;
	}
	
	@Override
	public boolean needContext() {
		return true;
	}

	@Override
	public void drawView(Canvas canvas, View view, long positionMs, Context context) {
		try {
			
			// This check opens the camera only to read its supported flash modes. Any exception
			// falls back to MANUAL with the same error toast.
			if (mode==null) {
				boolean flashAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
				if (flashAvailable) {
					cam = getCam(context);
					if (cam!=null) {
						
						Parameters params = cam.getParameters();
						List<String> flashModes = params.getSupportedFlashModes();
						if (flashModes!=null) {
							if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
								mode=FlashMode.CAMERA;
								Log.d(StormCombination.class.getSimpleName(), "Flash mode set to camera");
							}else{
								mode = FlashMode.MANUAL;
								Log.d(StormCombination.class.getSimpleName(), "Flash mode manual set, parameter were not containing torch mode");
								Toast.makeText(context, context.getString(R.string.combination_storm_flash_error), Toast.LENGTH_LONG).show();
							}							
						}else{
							mode = FlashMode.MANUAL;
							Log.d(StormCombination.class.getSimpleName(), "Flash mode manual set, camera flash params were null");
							Toast.makeText(context, context.getString(R.string.combination_storm_flash_error), Toast.LENGTH_LONG).show();
						}
					}else{
						mode = FlashMode.MANUAL;
						Toast.makeText(context, context.getString(R.string.combination_storm_flash_error), Toast.LENGTH_LONG).show();
						Log.d(StormCombination.class.getSimpleName(), "Unable to access camera properties, using screen as flash!");
					}
					// Closes the camera opened for the check in every branch where flash is
					// available, so later flashes reopen it through getCam.
					release();
				}else{
					mode = FlashMode.MANUAL;
					Toast.makeText(context, context.getString(R.string.combination_storm_flash_error), Toast.LENGTH_LONG).show();
					Log.d(StormCombination.class.getSimpleName(), "Device camera not supporting flash!");
				}
			}
		} catch (Exception e) {
			mode = FlashMode.MANUAL;
			Toast.makeText(context, context.getString(R.string.combination_storm_flash_error), Toast.LENGTH_LONG).show();
			Log.e(StormCombination.class.getSimpleName(), "Exception during camera initialization", e);
		}
		
		// The canvas goes black every frame. In manual mode this is the dark half of a flash, and
		// SwitchColor paints white over it on even steps.
		canvas.drawColor(Color.BLACK);
		
		
		// In camera mode an info text is drawn by measuring and laying out an off-screen TextView
		// at canvas size and drawing its drawing-cache bitmap.
		if (mode==FlashMode.CAMERA) {
			Paint paint = new Paint();
			TextView tv = new TextView(context);
			tv.setText(context.getString(R.string.combination_storm_camera_info));
			tv.setGravity(Gravity.CENTER);
			tv.setDrawingCacheEnabled(true);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.combination_font_size));
			tv.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(canvas.getHeight(), MeasureSpec.EXACTLY));
			tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
			canvas.drawBitmap(tv.getDrawingCache(), 0, 0, paint);
			tv.setDrawingCacheEnabled(false);
		}
		
		for (Thunder t : thunderList) {
			if (t.isInTimeFrame(positionMs)) {
				// A single SwitchColor is shared by all thunders. It is sized from the intensity
				// of the first in-frame thunder found while it is null, and it is cleared only
				// when it finishes.
				if (animation==null) {
					animation = new SwitchColor(t.getIntensity());
					Log.d(StormCombination.class.getSimpleName(), "Created new animation");
				}
				if (!t.getActionPerformed()) {
					if (mode==FlashMode.CAMERA) {
						
							// Camera mode does the whole flash inside this call. For each unit of
							// intensity the torch is turned on, the thread sleeps 20 to 29 ms, and
							// the torch is turned off; an intensity of 3 blocks drawing for about
							// 60 to 87 ms plus the camera calls.
							for (int i = 0; i < t.getIntensity(); i++) {
								this.flipFlash(context);
								try {
									Thread.sleep(rand.nextInt(10)+20);
								} catch (InterruptedException e) {
									Log.d(StormCombination.class.getSimpleName(), "Failed to sleep",e);
								}
								this.flipFlash(context);
								t.setActionPerformed(true);
								
								
							}							
					}else{
						// Manual mode advances one SwitchColor step per 80 ms frame and marks the
						// thunder performed only after all steps. For example, intensity 2 takes 4
						// frames: white, black, white, black.
						intervalTime = 80;
						this.animation.performStep(canvas);
						if (this.animation.hasFinished()) {
							this.animation = null;
							t.setActionPerformed(true);
							Log.d(StormCombination.class.getSimpleName(), "Animation finished");
						}
					}					
					// Runs while the last list entry is being handled. In manual mode it runs on
					// every frame of that thunder's animation, before its own flag is set, and
					// clearing all flags lets every thunder fire again.
					if (thunderList.indexOf(t)==thunderList.size()-1) {
						Log.d(StormCombination.class.getSimpleName(), "Thunder finished, resetting actions");
						resetThunderAction();
					}
					// Frees the camera after each handled thunder; nothing happens when cam is
					// null, as it is throughout manual mode once the check has released it.
					this.release();
				}
			}
		}
	}
	
	
	/**
	 * Clears the performed flag on every thunder so the same list can trigger again.
	 */
	private void resetThunderAction(){
		for (Thunder thunder : thunderList) {
			thunder.setActionPerformed(false);
		}
	}

	@Override
	public int getMusicResourceId() {
		return songID;
	}

	/**
	 * Toggles the torch, using isLightOn as the assumed current state, and reopens the camera
	 * through getCam when needed. A failure shows the camera error toast at most once per
	 * instance, because toast is never reset to null.
	 */
	private void flipFlash(Context context) {
		cam = getCam(context);
		if (cam == null) {
			if (toast == null) {
				toast = Toast.makeText(context, R.string.error_get_camera, Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			try {
				Parameters params = cam.getParameters();
				if (isLightOn) {
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					cam.setParameters(params);
					isLightOn = false;
				} else {
					params.setFlashMode(Parameters.FLASH_MODE_TORCH);
					cam.setParameters(params);
					isLightOn = true;
				}
			} catch (Exception e) {
				if (toast == null) {
					toast = Toast.makeText(context, R.string.error_get_camera, Toast.LENGTH_LONG);
					toast.show();
				}
				Log.e(StormCombination.class.getSimpleName(), "Error initializing camera", e);
			}
		}
	}

	/**
	 * Opens the camera only when none is held, attaching a SurfaceTexture and starting a preview.
	 * On an exception it logs, shows the toast once and returns cam as it stands after the
	 * attempt.
	 */
	@TargetApi(11)
	private Camera getCam(Context context) {
		if (cam == null) {
			try {
				cam = Camera.open();
				cam.setPreviewTexture(new SurfaceTexture(10));
				cam.startPreview();
				Log.i(StormCombination.class.getSimpleName(), "Camera initialized");
			} catch (Exception e) {
				if (toast == null) {
					toast = Toast.makeText(context, R.string.error_get_camera, Toast.LENGTH_LONG);
					toast.show();
				}
				Log.e(StormCombination.class.getSimpleName(), "Error initializing camera", e);
			}
		}
		return cam;
	}
	
	
	/**
	 * CAMERA blinks the device torch; MANUAL flashes the screen through SwitchColor.
	 */
	public static enum FlashMode{
		CAMERA,
		MANUAL
	}

}
