/*
 * Combination that carries only a name, a description and the suggest icon; its drawView leaves
 * the canvas untouched and its music resource id is 0.
 */
package com.belbetix.android.relaxlamp.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.belbetix.android.relaxlamp.free.R;

public class SuggestCombination extends Combination {
	
	

	private static final long serialVersionUID = -8618551817564069224L;

	public SuggestCombination(String name, String description) {
		super(name, description, R.drawable.suggest);
	}
	

	@Override
	public void drawView(Canvas canvas, View view, long positionMs, Context context) {

	}

	@Override
	public int getMusicResourceId() {
		return 0;
	}

}
