package com.dranotia.mobile.print.mobileprintcore.templates;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.ViewIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

public class MyActivityPresenter extends BaseActivityController{

	private final MyActivity activity;

	/**
	 * Expects a MyActivity; the context held by the base controller is cast to it, so any other
	 * context fails here.
	 */
	public MyActivityPresenter(Context ctx){
		super(ctx);
		activity = (MyActivity) context;
	}


	/**
	 * The start button pairs "Back" with an arrow, and the end button shows "Next" with a
	 * transparent icon so only its text is visible.
	 */
	private void configureToolbar(){

		activity.actionBar.setVisibility(android.view.View.VISIBLE);
		
		activity.actionBar.setTextStart("Back");
		activity.actionBar.setTextCenter("Title Here");
		activity.actionBar.setTextEnd("Next");
		activity.actionBar.getEndComponent().setEnabled(true);
		
		activity.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
		activity.actionBar.setDrawableIconEnd(DrawableIds.ic_transparent);
		
	}

	/**
	 * The casts below require MyActivity to be an CoreEventListener.
	 */
	public void setupViews(){
		//Set the event listener in the tab bar
		//to the activity
		tabBar.setListener((CoreEventListener) activity);
		//Set the click listener in actionBar
		activity.actionBar.setOnClickListenerCustomComp(activity);
		// The fragment must exist before showFragment adds it to the container.
		activity.fragment = new SampleFragment();
		activity.fragment.setListener((CoreEventListener) activity);
	}

	/*{The fragment manager is responsible for managing the fragment back stack}
	 *The following code does the following
	 *{
		 *The display of the added fragment within the ViewGroup subclass
		 *component we specified in the layout file.

	 *}
	 */
	public void showFragment(){

		// Nothing is added and the toolbar is left as is when the layout has no content container.
		if(activity.findViewById(ViewIds.frag_content_container) != null){
			FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(ViewIds.frag_content_container, activity.fragment);
			fragmentTransaction.commit();

			//Configure our toolbar to have three
			//text components that share a toolbar.
			//Think: "start", "center", "end"
			configureToolbar();
		}
	}

}
