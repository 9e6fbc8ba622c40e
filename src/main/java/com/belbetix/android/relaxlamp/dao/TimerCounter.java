/*
 * Counts down a fixed duration with Android's CountDownTimer, keeps the remaining time split into
 * minutes and seconds for display, and finishes the given activity when time runs out. Ticks
 * update the stored time only while the running flag is set, but the finish happens regardless of
 * it.
 */
package com.belbetix.android.relaxlamp.dao;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

public class TimerCounter extends CountDownTimer {
    
    /**
     * Defaults to false, so until setRun(true) ticks leave the stored time at its starting value.
     */
    private boolean running;
    private Activity mainActivity;

    long seconds;
    long minutes;
    long millis;
    
    public TimerCounter(long millisInFuture, long countDownInterval, Activity mainActivity) {
        super(millisInFuture, countDownInterval);
        this.mainActivity = mainActivity;
        setMillis(millisInFuture);
    }
    
    @Override
    public void onFinish() {
        
        Log.d(TimerCounter.class.getSimpleName(), "Stopping Application");
        mainActivity.finish();

    }
    
   
    @Override
    public void onTick(long millisUntilFinished) {
        if (running) {
            Log.d(TimerCounter.class.getSimpleName(), "Timer  : " + (millisUntilFinished / 1000));
            
            setMillis(millisUntilFinished);
            
        }
        
    }
    
  

    public void setRun(boolean running) {
        this.running = running;
    }
    
    public boolean getStatusRun() {
        return running;
    }
    
        
    public long getMinutes() {
        return minutes;
    }
    
    public long getSeconds() {
        return seconds % 60;
    }
    
    public long getMillis(){
        return this.millis;
    }
    
    private void setMillis(long millis) {
        this.millis = millis;
        this.seconds = millis / 1000;
        this.minutes = seconds / 60;
    }
    
    @Override
    public String toString() {
        // Example: 125000 ms gives seconds 125 and minutes 2, printed "2 mins 5 secs"; 45000 ms
        // prints "45 secs" with no minutes part.
        return (getMinutes() > 0 ? getMinutes() + " mins " : "") + getSeconds() + " secs";
    }
    
}
