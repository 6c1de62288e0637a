package com.dranotia.mobile.print.mobileprintcore.templates;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.ViewIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;

public class MyActivityPresenter extends BaseActivityController{

	private final MyActivity activity18;

	/**
	 * Expects a MyActivity; the context held by the base controller is cast to it, so any other
	 * context fails here.
	 */
	public MyActivityPresenter(Context ctx){
		super(ctx);
		activity18 = (MyActivity) context;
	}


	/**
	 * The start button pairs "Back" with an arrow, and the end button shows "Next" with a
	 * transparent icon so only its text is visible.
	 */
	private void configureToolbar(){

		activity18.actionBar.setVisibility(android.view.View.VISIBLE);
		
		activity18.actionBar.setTextStart("Back");
		activity18.actionBar.setTextCenter("Title Here");
		activity18.actionBar.setTextEnd("Next");
		activity18.actionBar.getEndComponent().setEnabled(true);
		
		activity18.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
		activity18.actionBar.setDrawableIconEnd(DrawableIds.ic_transparent);
		
	}

	/**
	 * The casts below require MyActivity to be an CoreEventListener.
	 */
	public void setupViews(){
		//Set the event listener in the tab bar
		//to the activity
		tabBar.setListener((CoreEventListener) activity18);
		//Set the click listener in actionBar
		activity18.actionBar.setOnClickListenerCustomComp(activity18);
		// The fragment must exist before showFragment adds it to the container.
		activity18.fragment = new SampleFragment();
		activity18.fragment.setListener((CoreEventListener) activity18);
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
		if(activity18.findViewById(ViewIds.frag_content_container) != null){
			FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(ViewIds.frag_content_container, activity18.fragment);
			fragmentTransaction.commit();

			//Configure our toolbar to have three
			//text components that share a toolbar.
			//Think: "start", "center", "end"
			configureToolbar();
		}
	}

}
