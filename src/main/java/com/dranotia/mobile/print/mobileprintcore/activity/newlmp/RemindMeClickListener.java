/*
 * On click, finishes the promotion screen with RESULT_OK and the intent that launched it, without
 * calling PlayStoreChecker.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.newlmp;

import android.app.Activity;
import android.view.View;

class RemindMeClickListener implements View.OnClickListener
{
   final NewLMPPromotionActivity activity;

   RemindMeClickListener(NewLMPPromotionActivity activity) { this.activity = activity; }

   @Override public void onClick(View view)
   {
      activity.setResult(Activity.RESULT_OK, activity.getIntent());
      activity.finish();
   }
}
