/*
 * Lets the user pick a shutdown timer for a Combination and then opens that combination's screen.
 * The combination is stored in the arguments as a Serializable, so a dialog rebuilt through the
 * no-argument constructor can read it back in onCreateDialog. OK stores the chosen millisecond
 * value on the combination. It then replaces main_fragment with a CombinationFragment for it, on
 * the back stack. Cancel just closes the dialog.
 */
package com.belbetix.android.relaxlamp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belbetix.android.relaxlamp.combination.Combination;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.domain.ListElement;
import com.belbetix.android.relaxlamp.free.R;

public class TimerDialog extends SherlockDialogFragment {

	/**
	 * Reassigned from the arguments in onCreateDialog, so the argument copy is the one that gets
	 * modified and passed on.
	 */
	Combination combination;
	
	public TimerDialog(Combination combination) {
		this.combination = combination;
		Bundle args = new Bundle();
		args.putSerializable("combination", combination);
		setArguments(args);
	}

	/** For the system, which makes the dialog anew after a rotation with the same arguments. */
	public TimerDialog() {
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Requires that the arguments hold "combination", which the one-argument constructor puts
		// there.
		combination = (Combination) getArguments().getSerializable("combination");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null parent is fine because the AlertDialog supplies the container for the view.
        View dialogView = inflater.inflate(R.layout.timer_spinner_dialog, null);
        
		final Spinner timerSpinner = (Spinner) dialogView.findViewById(R.id.timer_spinner);
		final ArrayAdapter<ListElement<Integer>> timerAdapter = 
				new ArrayAdapter<ListElement<Integer>>(getActivity(), android.R.layout.simple_spinner_item);
        // Each timer choice from StaticDataProvider becomes one spinner row.
        for (ListElement<Integer> te : StaticDataProvider.getTimerElements(getActivity())) {
        	timerAdapter.add(te);
        }
		timerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timerSpinner.setAdapter(timerAdapter);
		// The first timer choice is preselected, so OK always has an item to read.
		timerSpinner.setSelection(0);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int id) {
                	// The item is read at the spinner's current position; its value is the timer
                	// in milliseconds.
                	ListElement<Integer> selected = timerAdapter.getItem(timerSpinner.getSelectedItemPosition());
                	// The timer is set before newInstance, so the new fragment receives the
                	// combination with the timer already applied.
                	combination.setShutdownTimer(selected.getValue());
                	Log.d(TimerDialog.class.getSimpleName(), "Shutdown timer set to " + selected.getValue() + " ms");
                	
                	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                	fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
                	CombinationFragment combinationFragment = CombinationFragment.newInstance(combination);
                	// Unlike the menu's transactions, this replace passes no tag.
                	fragmentTransaction.replace(R.id.main_fragment, combinationFragment);
                	fragmentTransaction.addToBackStack(null);
                	fragmentTransaction.commit();
					Log.d(TimerDialog.class.getSimpleName(), "Added combination fragment to manager for " + combination.getName());
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int id) {
                    // cancel() closes the dialog without touching the combination.
                    TimerDialog.this.getDialog().cancel();
                }
            });      
        builder.setTitle(R.string.timer_dialog_title);
        return builder.create();
    }
}
