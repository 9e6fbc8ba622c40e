/*
 * Shows the list of combinations and sends a tap on one to the screen for its kind. onCreate pops
 * FreeDialog when the licensing check reports the free license. onActivityCreated fills the list
 * from StaticDataProvider through CombinationAdapter. onListItemClick picks the next step by the
 * clicked item's exact class: suggestion and animation items swap the main container for their own
 * fragment with a back-stack entry, and every other item opens TimerDialog for that combination.
 */
package com.belbetix.android.relaxlamp.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.belbetix.android.relaxlamp.combination.AnimationCombination;
import com.belbetix.android.relaxlamp.combination.Combination;
import com.belbetix.android.relaxlamp.combination.SuggestCombination;
import com.belbetix.android.relaxlamp.dao.AppLicensing;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.domain.CombinationAdapter;
import com.belbetix.android.relaxlamp.domain.LicenseType;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.listeners.StartButtonListener;

public class CombinationListFragment extends SherlockListFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.combinations_list_fragment, container , false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation of the fragment, including re-creation, so a free-license user
		// sees the dialog each time the list fragment is built.
		if(AppLicensing.getLicensing(getActivity())==LicenseType.FREE){
			FreeDialog freeDialog=new FreeDialog();
			freeDialog.show(getActivity().getSupportFragmentManager(),"free_dialog");
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.i(CombinationListFragment.class.getSimpleName(),"Add adapter");
		// Each call builds a fresh adapter from the provider's list, and the position passed to
		// onListItemClick indexes into this adapter.
		setListAdapter(new CombinationAdapter(getActivity(), StaticDataProvider.getCombinations(getActivity())));

	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Combination combination = (Combination) getListAdapter().getItem(position);

		// Exact class comparison, not instanceof, so a subclass of SuggestCombination or
		// AnimationCombination falls through to the timer dialog branch.
		if (combination.getClass() == SuggestCombination.class) {
			Log.d(StartButtonListener.class.getSimpleName(),
					"Added suggest combination fragment");
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			SuggestFragment suggestFragment = new SuggestFragment(getActivity());
			ft.replace(R.id.main_fragment, suggestFragment);
			// The back-stack entry lets Back undo the replace and show this list again.
			ft.addToBackStack(null);
			ft.commit();
			
			Log.d(MenuFragment.class.getSimpleName(), "Started suggestion menu!");
		}else if (combination.getClass() == AnimationCombination.class) {
			Log.d(StartButtonListener.class.getSimpleName(),
					"Added suggest combination fragment");
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			AnimationFragment animationFragment = new AnimationFragment();
			ft.replace(R.id.main_fragment, animationFragment);
			ft.addToBackStack(null);
			ft.commit();
			Log.d(MenuFragment.class.getSimpleName(), "Started animation!");
		} else{
			// Any other combination type is started through a timer dialog that receives the
			// clicked combination.
			DialogFragment timerFragment=new TimerDialog(combination);
			timerFragment.show(getActivity().getSupportFragmentManager(), "timer_picker_dialog");
		}
	}
}
