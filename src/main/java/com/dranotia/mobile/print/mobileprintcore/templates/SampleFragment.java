/*
 * Supplies the content fragment that the template activity adds to its container: it inflates a
 * sample template layout, leaves login events unhandled and passes every other lifecycle step to
 * the base fragment.
 */
package com.dranotia.mobile.print.mobileprintcore.templates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.print.ids.LayoutIds;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class SampleFragment extends BaseFragment{

	
	//Inflates the sample template layout without attaching it to the container
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.frag_template_sample1, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Login events reaching this fragment are ignored; nothing here reacts to them.
	 */
	@Override
	public void onEvent(String name, LoginResult results) {}
	
	
}
