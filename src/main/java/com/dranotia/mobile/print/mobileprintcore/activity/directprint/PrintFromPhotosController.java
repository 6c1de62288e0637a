/*
 * Controller for the photo print screen, built with that activity as its context. It opens the
 * system image picker with request code 1, so the activity's result handling must use that code.
 * It also routes toolbar clicks: a start-button click while a BasePrintFragment fills the content
 * container acts as Back.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.print.ids.ViewIds;
import app.ui.devices.BasePrintFragment;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivityController;

public class PrintFromPhotosController extends BaseActivityController {


	private PrintFromPhotosActivity activity;

	public PrintFromPhotosController(Context context) {
		super(context);
		super.context = context;
		// The cast means the context passed in must be a PrintFromPhotosActivity, or construction
		// throws ClassCastException.
		this.activity = (PrintFromPhotosActivity) super.context;

	}

	public void release() {

	}
	
	public void pickImage(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 1);

	}
	
	@Override
	public void onClickCustomComp(View v){
		int id = v.getId();
		androidx.fragment.app.Fragment curFrag = activity.getSupportFragmentManager().findFragmentById(ViewIds.frag_content_container);
		if(curFrag instanceof BasePrintFragment){
			if(id == ViewIds.rlStartContainer){
				activity.onBackPressed();
			}else if(id == ViewIds.rlEndContainer ){
			
			}
		}
	}

	public void handlePermissionResult(int requestCode, String permissions[], int[] grantResults) {
		
	}

}
