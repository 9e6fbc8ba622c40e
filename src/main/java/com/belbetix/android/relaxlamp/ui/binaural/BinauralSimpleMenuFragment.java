/*
 * Lets the user pick a mood and an auto-close timer for a binaural session, then starts that
 * session. onCreate loads the stored BinauralSetting, or a new one when none comes back, into a
 * single field. The spinner listeners and the start button all read that field, and the mood
 * listener also replaces it. onStart wires up the views, so it relies on onCreateView having
 * already inflated the layout. Choosing a mood recomputes the settings through StaticDataProvider
 * and refreshes the help text, while start saves the settings for the selected mood and swaps in a
 * BinauralFragment on the back stack.
 */
package com.belbetix.android.relaxlamp.ui.binaural;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.domain.BinauralSetting;
import com.belbetix.android.relaxlamp.domain.ListElement;
import com.belbetix.android.relaxlamp.domain.Mood;
import com.belbetix.android.relaxlamp.free.R;
import com.belbetix.android.relaxlamp.listeners.TimerSpinnerBinauralAutoCloseListener;
import com.belbetix.android.relaxlamp.service.BinauralService;

/**
 * Simple Binaural interface.
 * 
 */
public class BinauralSimpleMenuFragment extends SherlockFragment {

    /**
     * The last BinauralFragment pushed by the start button; each click creates a new one.
     */
    private BinauralFragment binauralFragment;

    /**
     * Current settings: filled in onCreate, handed to the timer listener, replaced on each mood
     * selection and read when starting.
     */
    private BinauralSetting binsettings;

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(BinauralSimpleMenuFragment.class.getSimpleName(), "onCreate");
        // A null result falls back to a default BinauralSetting, so onStart can use binsettings
        // without null checks.
        binsettings = BinauralService.getBinauralSetting(getActivity());
        if (binsettings == null) {
            binsettings = new BinauralSetting();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(BinauralSimpleMenuFragment.class.getSimpleName(), "onStart");
        // getView() returns the inflated layout here because onStart follows onCreateView; the
        // adapters are rebuilt on every onStart, so entries do not pile up when the view is
        // recreated.
        final IcsSpinner timerSpinner = (IcsSpinner) getView().findViewById(R.id.binaural_autoclose_timer);

        final ArrayAdapter<ListElement<Integer>> timerAdapter = new ArrayAdapter<ListElement<Integer>>(getActivity(),
                android.R.layout.simple_spinner_item);
        for (final ListElement<Integer> te : StaticDataProvider.getTimerElements(getActivity())) {
            timerAdapter.add(te);
        }
        timerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timerSpinner.setAdapter(timerAdapter);
        // Restores the stored timer position before the listener is attached; the stored value
        // must be a valid index into the timer elements.
        timerSpinner.setSelection(binsettings.getSpinnerAutoClosePos());
        timerSpinner.setOnItemSelectedListener(new TimerSpinnerBinauralAutoCloseListener(binsettings));

        final TextView help = (TextView) getView().findViewById(R.id.binaural_simple_help);
        final IcsSpinner moodSpinner = (IcsSpinner) getView().findViewById(R.id.binaural_mood_spinner);
        final ArrayAdapter<ListElement<Mood>> moodAdapter = new ArrayAdapter<ListElement<Mood>>(getActivity(),
                android.R.layout.simple_spinner_item);

        // The order of these six entries defines the positions saved by setSpinnerModeBinaural, so
        // reordering them changes which mood a saved position restores.
        moodAdapter.add(new ListElement<Mood>(getString(R.string.binaural_state_problem), Mood.PROBLEM_SOLVING));
        moodAdapter.add(new ListElement<Mood>(getString(R.string.binaural_state_rest), Mood.REST));
        moodAdapter.add(new ListElement<Mood>(getString(R.string.binaural_state_meditation), Mood.MEDITATING));
        moodAdapter.add(new ListElement<Mood>(getString(R.string.binaural_state_relaxation), Mood.RELAXATION));
        moodAdapter.add(new ListElement<Mood>(getString(R.string.binaural_state_concentration), Mood.CONCENTRATION));
        moodAdapter.add(new ListElement<Mood>(getString(R.string.binaural_state_sleep), Mood.SLEEPING));

        moodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moodSpinner.setAdapter(moodAdapter);
        // Selects the entry whose index is stored in the settings; for example, a stored 2 picks
        // MEDITATING.
        moodSpinner.setSelection(binsettings.getSpinnerModeBinaural());
        moodSpinner.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {

            /*
             * (non-Javadoc)
             * 
             * @see com.actionbarsherlock.internal.widget.IcsAdapterView.
             * OnItemSelectedListener
             * #onItemSelected(com.actionbarsherlock.internal.widget.IcsAdapterView
             * , android.view.View, int, long)
             */
            public void onItemSelected(final IcsAdapterView<?> parent, final View view, final int position,
                    final long id) {
                // Derives settings for the chosen mood, passing the current object as the third
                // argument, and keeps whatever is returned as binsettings.
                binsettings = StaticDataProvider.getBinauralSettingsByMood(
                        (Mood) ((ListElement<?>) moodSpinner.getItemAtPosition(position)).getValue(),
                        getActivity(), binsettings);
                // Fills the ${offset} and ${color} placeholders of the help string from the new
                // settings; for example, an offset of 10 turns ${offset} into "10".
                help.setText(getString(R.string.binaural_simple_help).replace("${offset}",
                        String.valueOf(binsettings.getOffset())).replace("${color}", binsettings.getColorName()));

                // Set after binsettings is replaced, so the position lands on the object that is
                // later saved and restored.
                binsettings.setSpinnerModeBinaural(position);
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.actionbarsherlock.internal.widget.IcsAdapterView.
             * OnItemSelectedListener
             * #onNothingSelected(com.actionbarsherlock.internal.widget
             * .IcsAdapterView)
             */
            public void onNothingSelected(final IcsAdapterView<?> parent) {
            }

        });

        final Button start = (Button) getView().findViewById(R.id.binaural_btn_start);
        start.setOnClickListener(new View.OnClickListener() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(final View v) {

                // Recomputes the settings from the spinner's current item rather than relying on
                // binsettings alone, and persists them before the binaural screen opens.
                BinauralService.saveBinauralSettings(getActivity(), StaticDataProvider.getBinauralSettingsByMood(
                        (Mood) ((ListElement<?>) moodSpinner.getSelectedItem()).getValue(), getActivity(),
                        binsettings));

                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                binauralFragment = new BinauralFragment();
                // Replaces whatever fragment currently occupies binaural_container.
                ft.replace(R.id.binaural_container, binauralFragment);

                // Putting the replacement on the back stack lets back navigation return to this
                // menu.
                ft.addToBackStack(null);
                ft.commit();
                Log.d(BinauralAdvancedMenuFragment.class.getSimpleName(), "Started Bineural Fragment");

            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.
     * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.binaural_simple_menu, container, false);
    }

}
