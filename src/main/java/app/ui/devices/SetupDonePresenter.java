/*
 * Presenter for a WhatsNewFragment. bindViews wires the done button to the fragment, shows the
 * button only when the fragment was opened from the dashboard, and shows the header only from
 * settings. Pressing done marks setup_done in SecurePrefs if the fragment is dismissable, then
 * opens DashboardActivity and finishes the current activity. showVersion passes the app's version
 * name to the fragment.
 */
package app.ui.devices;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.cloud.datacenter.AppVersionInfo;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;

public class SetupDonePresenter extends FragmentEventHelper {
    private WhatsNewFragment activity;

    public SetupDonePresenter(BaseFragment fragment) {
        super(fragment);

        // The cast ties this presenter to WhatsNewFragment; any other fragment throws
        // ClassCastException.
        this.activity = (WhatsNewFragment) fragment;
    }

    private void markSetupDone() {
        SecurePrefs.refresh();
        SecurePrefs.putBoolean("setup_done", true);
    }

    public void bindViews(View parent) {
        RelativeLayout headerbar = (RelativeLayout) parent.findViewById(ViewIds.customHeader);
        Button btnDone = (Button) parent.findViewById(ViewIds.action_done);
        btnDone.setOnClickListener(activity);

        if (activity.fromDashboard) {
            btnDone.setVisibility(View.VISIBLE);
        } else {
            btnDone.setVisibility(View.GONE);
        }

        // Show the header when viewed from the Settings page
        if (activity.fromSettings) {
            headerbar.setVisibility(View.VISIBLE);
        } else {
            headerbar.setVisibility(View.GONE);
        }
    }

    public void showVersion() {
        activity.showVersion(getAppVersion());
    }

    public void onClick(View view) {
        if (view.getId() == ViewIds.action_done) {
            // With no braces, only markSetupDone depends on isDismissable; the dashboard opens
            // either way.
            if (activity.isDismissable())
                markSetupDone();
            Intent result = new Intent(activity.getActivity(), DashboardActivity.class);
            activity.startActivity(result);
            activity.getActivity().finish();
        }
    }

    private String getAppVersion() {
        try {
            return AppVersionInfo.getVersionName(activity.getActivity());
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry gives an empty version string instead of an exception.
            return "";
        }
    }
}
