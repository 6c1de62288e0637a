/*
 * Runnable posted by ButtonLayoutListener that sets the restart and remove floating buttons'
 * layout params back to the objects captured during the layout callback. Setting layout params
 * makes each button request a new layout.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

// Reapplies the buttons' saved layout params
class LayoutParamsUpdater implements Runnable {
	final ButtonLayoutListener owner;
	final FloatingActionButton restartButton;
	final CoordinatorLayout.LayoutParams restartParams;
	final FloatingActionButton removeButton;
	final CoordinatorLayout.LayoutParams removeParams;

	LayoutParamsUpdater(ButtonLayoutListener owner, FloatingActionButton restartButton,CoordinatorLayout.LayoutParams restartParams, FloatingActionButton removeButton, CoordinatorLayout.LayoutParams removeParams) {
		this.owner = owner;
		this.restartButton = restartButton;
		this.restartParams = restartParams;
		this.removeButton = removeButton;
		this.removeParams = removeParams;
	}

	@Override
	public void run() {
		// Runs on the posting Handler's thread, which is the thread that delivered the layout
		// callback, so these view calls stay on that thread.
		restartButton.setLayoutParams(restartParams);
		removeButton.setLayoutParams(removeParams);
	}
}
