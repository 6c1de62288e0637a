/*
 * Builds the screen from the shared base layout. The custom action bar gets the licences title, a
 * back arrow and this activity as its click listener. A new LicensesFragment, given the licences
 * file name, goes into the content container.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.licenses;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.ui.devices.LicensesFragment;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintuilib.component.CompActionBar;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

/**
 * Screen hosting LicensesFragment, which shows the bundled licences page (assets/licenses.html).
 * Opened from the About screen; the back arrow closes it.
 */
public class LicensesActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener {
    /**
     * This is only a file name with no path; it reaches LicensesFragment through setLicenseFile.
     */
    public static final String LICENSE_FILE = "licenses.html";

    protected LicensesFragment contentFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_base);

        // The header may be missing from the layout, so every action bar call is inside the null
        // check.
        this.actionBar = (CompActionBar) findViewById(ViewIds.customHeader);
        if (this.actionBar != null) {
            this.actionBar.setOnClickListenerCustomComp(this);
            this.actionBar.setEndContainerVisible(true);
            this.actionBar.setTextStart(getResources().getString(StringIds.header_licenses));
            this.actionBar.setDrawableIconStart(DrawableIds.ic_keyboard_arrow_left_white_36dp);
        }

        this.contentFragment = new LicensesFragment();
        this.contentFragment.setLicenseFile(LICENSE_FILE);
        // The fragment is added only when the container exists. No back stack entry is added, so
        // back closes the activity instead of removing the fragment.
        if (findViewById(ViewIds.frag_content_container) != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ViewIds.frag_content_container, this.contentFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClickCustomComp(View view) {
        // Only the start container with the back arrow responds; other taps on the bar do nothing.
        if (view.getId() == ViewIds.rlStartContainer) {
            // Going through onBackPressed makes the arrow behave like the system back key.
            onBackPressed();
        }
    }

    @Override
    public void onEvent(String event, LoginResult loginResult) {
    }
}
