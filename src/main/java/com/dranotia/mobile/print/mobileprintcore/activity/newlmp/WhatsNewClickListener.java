/*
 * On click, calls PlayStoreChecker.openPlayStore first and then finishes the promotion screen with
 * RESULT_OK and its launch intent, the same result the remind-me listener returns.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.newlmp;

import android.app.Activity;
import android.view.View;

import app.cloud.datacenter.PlayStoreChecker;

class WhatsNewClickListener implements View.OnClickListener
{
   final NewLMPPromotionActivity activity;

   WhatsNewClickListener(NewLMPPromotionActivity activity) { this.activity = activity; }

   @Override public void onClick(View view)
   {
      PlayStoreChecker.openPlayStore(activity);
      activity.setResult(Activity.RESULT_OK, activity.getIntent());
      activity.finish();
   }
}
