/*
 * Shows the activity_new_lmp_promotion layout and records under PROMO_SHOWN_KEY that it was
 * displayed; its two buttons hand control to WhatsNewClickListener and RemindMeClickListener,
 * which both finish the screen with RESULT_OK.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.newlmp;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;

public class NewLMPPromotionActivity extends BaseActivity {

   public static String PROMO_SHOWN_KEY = "new_lmp_promo_shown";

   @Override protected void onCreate(Bundle savedInstanceState)
   {
      super.setReadFromDisk(false);
      super.onCreate(savedInstanceState);
      setContentView(LayoutIds.activity_new_lmp_promotion);

      SecurePrefs.refresh();
      // The flag is written as soon as the screen is created, so it is set even if neither button
      // is pressed.
      SecurePrefs.putBoolean(PROMO_SHOWN_KEY, true);

      ((Button)findViewById(ViewIds.btn_whatsnew)).setOnClickListener(new WhatsNewClickListener(this));
      ((TextView)findViewById(ViewIds.tv_remindme)).setOnClickListener(new RemindMeClickListener(this));
   }

   /**
    * Login events need no handling here.
    */
   @Override public void onEvent(String eventName, LoginResult loginResult) {}
}
