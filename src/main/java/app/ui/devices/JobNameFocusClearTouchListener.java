/*
 * Touch listener that ends job-name editing: it clears focus, adds the suffix, saves the name and
 * hides the keyboard, returning false so the touch still reaches other handlers.
 */
package app.ui.devices;

import android.view.MotionEvent;
import android.view.View;

class JobNameFocusClearTouchListener implements View.OnTouchListener{
	
	final JobOptionsController owner;
	JobNameFocusClearTouchListener(JobOptionsController owner){	
		this.owner = owner;				
	}

	@Override 
	public boolean onTouch(View view, MotionEvent event) {
		owner.viewState.focusTarget.clearFocus();		
		owner.appendSuffixToJobName();
		owner.saveJobName();
		owner.hideKeyboard();
		return false;
	}
}
