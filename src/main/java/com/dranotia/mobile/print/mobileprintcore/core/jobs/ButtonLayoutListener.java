/*
 * Global-layout callback that reads the current layout params of the restart and remove floating
 * buttons inside the given view. It then posts a LayoutParamsUpdater that sets those same params
 * back on the buttons 100 ms later.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.print.ids.ViewIds;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

// After layout, reapplies the restart and remove buttons' layout params with a short delay
class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final JobListAdapter owner;
	final View view;

	ButtonLayoutListener(JobListAdapter owner, View view) {
		this.owner = owner; 
		this.view = view; 
	}

	@Override
	public void onGlobalLayout() {
		// The view must contain both ids; if one is missing, findViewById returns null and
		// getLayoutParams throws.
		FloatingActionButton restartButton = (FloatingActionButton) view.findViewById(ViewIds.img_btn_restart);
		FloatingActionButton removeButton = (FloatingActionButton) view.findViewById(ViewIds.img_btn_remove);
		// These casts require both buttons to sit directly in a CoordinatorLayout; the params
		// objects are passed on as they are and reapplied later.
		CoordinatorLayout.LayoutParams restartParams = (CoordinatorLayout.LayoutParams) restartButton.getLayoutParams();
		CoordinatorLayout.LayoutParams removeParams = (CoordinatorLayout.LayoutParams) removeButton.getLayoutParams();

		// The Handler uses the current thread's looper, which is the thread that delivered this
		// layout callback; 100 is milliseconds.
		new Handler().postDelayed(new LayoutParamsUpdater(this, restartButton, restartParams, removeButton, removeParams), 100);
	}
}
