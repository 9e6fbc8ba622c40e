/*
 * Runs a Combination full screen on a CombinationView and drives the view's background thread from
 * the fragment lifecycle. onCreate reads the Combination from the arguments that newInstance sets
 * and calls init to build the view, the settings, a TimerCounter taken from the combination's
 * shutdown timer, and the thread. onStart hides the action bar and either starts the thread or,
 * after an onPause, resumes it. onPause releases the combination and pauses the view, onResume
 * resumes it, and onDestroy finishes it and shows the action bar again. The paused flag carries
 * state from onPause to the next onStart, and touches show the timer's remaining time in one
 * reused toast.
 */
package com.belbetix.android.relaxlamp.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belbetix.android.relaxlamp.combination.Combination;
import com.belbetix.android.relaxlamp.dao.PreferenceService;
import com.belbetix.android.relaxlamp.dao.TimerCounter;
import com.belbetix.android.relaxlamp.domain.Settings;
import com.belbetix.android.relaxlamp.free.R;

/**
 * Class for the combination management.
 */
public class CombinationFragment extends SherlockFragment implements
        View.OnTouchListener {
    /**
     * Also the Runnable that colorThread executes.
     */
    private CombinationView combinationView; //Color changing view.
    private Thread colorThread; //Thread that makes the color work.
    private Settings settings;
    /**
     * Set in onPause and cleared when onStart resumes. Trace: on first start it is false, so the
     * thread is started; after onPause and a return to onStart it is true, so the thread is
     * resumed.
     */
    private boolean paused = false;
    private TimerCounter timerCounter; //Timer counter.

    /**
     * One toast is reused so repeated touches replace its text instead of stacking messages.
     */
    private Toast toast = null;
    private Combination combination;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(CombinationFragment.class.getSimpleName(), "onCreate");

        // Requires the bundle from newInstance; without arguments getArguments() returns null and
        // this line throws.
        combination = (Combination) getArguments().getSerializable("combination");
        init();

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(CombinationFragment.class.getSimpleName(), "onStart");

        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().hide();

        // startThread throws IllegalThreadStateException if the thread was already started; it is
        // caught so the lifecycle continues.
        try {

            if (!paused) {
                //If not paused, start the thread.
                Log.d(CombinationFragment.class.getSimpleName(), "Thread was not started, starting..");
                combinationView.startThread(colorThread);
            } else { //Resume the thread.
                Log.d(CombinationFragment.class.getSimpleName(), "Resuming thread...");
                combinationView.resumeThread();
                paused = false;
            }

        } catch (IllegalThreadStateException e) {
            Log.e(ColorView.class.getSimpleName(), "Illegal Thread Exception in onStart function", e);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(CombinationFragment.class.getSimpleName(), "onPause");

        //Paused status refresh.
        combination.release();
        // Pausing comes after releasing the combination, and the flag makes the next onStart
        // resume instead of starting.
        combinationView.pauseThread();
        paused = true;
    }

    @Override
    public void onResume() {
        // Android calls onResume right after onStart, so on first launch resumeThread follows
        // startThread immediately.
        super.onResume();
        Log.d(CombinationFragment.class.getSimpleName(), "onResume");

        //On resume action.
        combinationView.resumeThread();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(CombinationFragment.class.getSimpleName(), "onStop");

        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onDestroy() {
        // The view's thread and timer are finished before the fragment itself is torn down.
        combinationView.finishThread();
        super.onDestroy();
        Log.d(CombinationFragment.class.getSimpleName(), "onDestroy");

        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(CombinationFragment.class.getSimpleName(), "onCreateView");


        // The view outlives view recreation. If it still exists it is detached from its old parent
        // first, because Android refuses to add a view that already has a parent.
        if (combinationView == null) {
            Log.d(CombinationFragment.class.getSimpleName(), "ColorView recreated!");

            init();
        } else {
            Log.w(CombinationFragment.class.getSimpleName(), "Removed colorview from parent!");
            ViewGroup parent = (ViewGroup) combinationView.getParent();
            if (parent != null) {
                parent.removeView(combinationView);
            }
        }

        combinationView.setOnTouchListener(this);

        return combinationView;

    }

    /**
     * Order matters: the view is built first, the timer is set on it, and then the thread wraps
     * it. A Thread can be started only once, so each init creates a new one.
     */
    private void init() {
        Log.d(CombinationFragment.class.getSimpleName(), "init()");

        //Initialization.
        combinationView = new CombinationView(combination, getActivity());

        //Retrieve settings.
        settings = PreferenceService.updatePreferencesData(getActivity());
        if (settings == null) {
            settings = new Settings();
        }

        //Initialize the timer counter.
        settings.setTimer(combination.getShutdownTimer());
        // Settings' timer is overwritten with the combination's shutdown timer before the counter
        // is built from it.
        timerCounter = new TimerCounter(settings.getTimer(), 1000L, getActivity());
        combinationView.setTimerCounter(timerCounter);

        colorThread = new Thread(combinationView, "combinationThread");

    }


    /**
     * Returns true so every touch is consumed. A positive getMillis() shows the remaining time;
     * zero or less shows the unavailable message.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (timerCounter != null) {
            if (timerCounter.getMillis() > 0) {
                if (toast == null) {

                    toast = Toast.makeText(getActivity(),
                            getActivity().getString(R.string.colorview_remaining_time) + " " + timerCounter.toString(),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.setText(getActivity().getString(R.string.colorview_remaining_time) + " " + timerCounter
                            .toString());
                    toast.show();
                }
            } else {
                if (toast == null) {
                    toast = Toast.makeText(getActivity(), getActivity().getString(R.string.colorview_timer_unavailable),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast.setText(getActivity().getString(R.string.colorview_timer_unavailable));
                    toast.show();
                }
            }
        } else {
            Log.d(CombinationFragment.class.getSimpleName(), "No data timer available");
        }

        return true;
    }


    /**
     * Package-private factory; the Combination must be Serializable to travel in the argument
     * bundle that onCreate reads back.
     */
    static CombinationFragment newInstance(Combination combination) {
        CombinationFragment f = new CombinationFragment();

        // Supply the combination as an argument.
        Bundle args = new Bundle();
        args.putSerializable("combination", combination);

        f.setArguments(args);

        return f;
    }
}
