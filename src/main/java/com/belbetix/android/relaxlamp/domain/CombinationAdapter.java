/*
 * Binds a list of Combination objects to list rows. Each row is either a recycled view or a
 * freshly inflated item layout, and its title, description and image views are filled from the
 * Combination at that position.
 */
package com.belbetix.android.relaxlamp.domain;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetix.android.relaxlamp.combination.Combination;
import com.belbetix.android.relaxlamp.free.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for combinations in combination fragment 
 */
public class CombinationAdapter extends ArrayAdapter<Combination> {
	
	List<Combination> combinations = new ArrayList<Combination>();
	Context context;	
	
	/**
	 * The same list is handed to the ArrayAdapter superclass and kept here, so getView reads from
	 * the list whose size the adapter reports.
	 */
	public CombinationAdapter(Context _context, List<Combination> _combinations) {
		super(_context, R.layout.combinations_list_fragment, _combinations);
		combinations = _combinations;
		context = _context;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Log.i(CombinationAdapter.class.getSimpleName(), "getView()");		
		// A recycled row is reused as it is; a new row is inflated only when none is offered, and
		// it is not attached to the parent.
		if (v == null)  {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.combination_list_item, parent, false);			
		}
		Combination c = combinations.get(position);
		
		// A null element leaves the row showing whatever content the recycled view last held.
		if (c != null) {
			Log.i(CombinationAdapter.class.getSimpleName(), "Loading element in listview");
			TextView cTitle = (TextView) v.findViewById(R.id.combination_title);
			TextView cDescription = (TextView) v.findViewById(R.id.combination_description);	
			ImageView cImage = (ImageView) v.findViewById(R.id.combination_image);
			
			if(cTitle!=null)
				cTitle.setText(c.getName());
			if(cDescription!=null)
				cDescription.setText(c.getDescription());
			if(cImage!=null)
				cImage.setImageResource(c.getDrawableId());			
		}
		return v;
	}
}
