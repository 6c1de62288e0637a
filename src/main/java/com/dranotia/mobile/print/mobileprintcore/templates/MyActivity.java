package com.dranotia.mobile.print.mobileprintcore.templates;

import android.os.Bundle;
import android.view.View;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

//The purpose of this class is to configured the views in the
//specific activity
public class MyActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener{

	private MyActivityPresenter helper;

	//A fragment is added to a container view in an activity by creating
	//a FragmentTransaction from the FragmentManager
	protected com.dranotia.mobile.print.mobileprintcore.templates.SampleFragment fragment;

	@Override
	public void onClickCustomComp(View v) {}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_base);

		// Restrictions are enforced before the presenter is built or any view is set up.
		applyConfigBundle(getAppRestrictions());
		// The presenter casts its context back to MyActivity, so it must be given this activity.
		helper = new MyActivityPresenter(this);

		//The setup views and show fragments methods will be initiated from
		//this activity, specifically, the onCreate()
		helper.setupViews();
		// setupViews must run before showFragment, because it creates the fragment that
		// showFragment adds.
		helper.initBottomTabBar();
		helper.hideTabBar();
		helper.showFragment();

	}

	@Override
	public void onEvent(String name, LoginResult results) {}
}
