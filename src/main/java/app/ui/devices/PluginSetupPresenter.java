/*
 * Drives a one-time setup screen about a print plugin app. bindViews stores the cards, buttons and
 * status text on SetupPluginFragment and makes the fragment their click listener.
 * refreshPluginState shows either the install card or the enable-in-settings card, depending on
 * whether the plugin package is installed, and hides both before KitKat. onClick handles the done
 * button by recording setup as finished and opening the dashboard, the install button by opening
 * the store listing, and the enable button by opening the system print settings.
 */
package app.ui.devices;

import androidx.appcompat.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import com.dranotia.mobile.print.mobileprintcore.activity.dashboard.DashboardActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintuilib.component.CompTextView;

import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.cloud.datacenter.Dialogs;
import app.secure.prefs.SecurePrefs;

public class PluginSetupPresenter extends FragmentEventHelper {
    /**
     * Same object as the one passed to super, cast so its view fields can be set; any other
     * fragment type fails the cast.
     */
    private SetupPluginFragment fragment;

    public PluginSetupPresenter(BaseFragment fragment) {
        super(fragment);
        this.fragment = (SetupPluginFragment) fragment;
    }

    /**
     * Runs only from the done button, right before the dashboard opens.
     */
    private void markSetupDone() {
        SecurePrefs.refresh();
        SecurePrefs.putBoolean("setup_done", true);
    }

    public void bindViews(View view) {
        Button button = (Button) view.findViewById(ViewIds.action_done);
        button.setOnClickListener(fragment);
        fragment.card = (CardView) view.findViewById(ViewIds.plugin_card);
        fragment.infoCard = (CardView) view.findViewById(ViewIds.enable_plugin_card);
        fragment.cardButton = (ImageButton) view.findViewById(ViewIds.iv_plugin_img);
        fragment.infoButton = (ImageButton) view.findViewById(ViewIds.iv_enable_img);
        fragment.descriptionView = (CompTextView) view.findViewById(ViewIds.tv_plugin_status);

        // The done, install and enable buttons use the fragment as click listener; the cards
        // themselves get no listener.
        fragment.cardButton.setOnClickListener(fragment);
        fragment.infoButton.setOnClickListener(fragment);
    }

    /**
     * Example: on KitKat or later with the plugin installed, only the enable card and button show,
     * with plugin_description6; without it, only the install card and button show, with
     * plugin_description5.
     */
    public void refreshPluginState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean pluginInstalled = isPackageInstalled("com.dranotia.print.plugin", fragment.getActivity());
            if (pluginInstalled) {
                fragment.card.setVisibility(View.GONE);
                fragment.cardButton.setVisibility(View.GONE);
                fragment.infoCard.setVisibility(View.VISIBLE);
                fragment.infoButton.setVisibility(View.VISIBLE);
                fragment.descriptionView.setText(StringIds.plugin_description6);
                return;
            }
            fragment.card.setVisibility(View.VISIBLE);
            fragment.cardButton.setVisibility(View.VISIBLE);
            fragment.infoCard.setVisibility(View.GONE);
            fragment.infoButton.setVisibility(View.GONE);
            fragment.descriptionView.setText(StringIds.plugin_description5);
            return;
        }
        // Below KitKat both cards are hidden and the description text is left as it was.
        fragment.card.setVisibility(View.GONE);
        fragment.cardButton.setVisibility(View.GONE);
        fragment.infoCard.setVisibility(View.GONE);
        fragment.infoButton.setVisibility(View.GONE);
    }

    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        if (id == ViewIds.action_done) {
            markSetupDone();
            intent = new Intent(fragment.getActivity(), DashboardActivity.class);
            fragment.startActivity(intent);
            // The setup activity finishes so that Back from the dashboard does not return here.
            fragment.getActivity().finish();
        } else if (id == ViewIds.iv_plugin_img) {
            try {
                fragment.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.dranotia.print.plugin")));
            } catch (ActivityNotFoundException anfe) {
                fragment.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=com.dranotia.print.plugin")));
            }
        } else if (id == ViewIds.iv_enable_img) {
            // Before KitKat this button does nothing; if the settings screen cannot start, an
            // error dialog appears when the activity still exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    fragment.startActivity(new Intent("android.settings.ACTION_PRINT_SETTINGS"));
                } catch (Exception pluginNotFound) {
                    if (fragment.getActivity() != null) {
                        AlertDialog alert = Dialogs.showPluginServiceErrorDialog(fragment.getActivity());
                        alert.show();
                    }
                }
            }
        }
    }

    /**
     * GET_ACTIVITIES is only a flag for the lookup; a NameNotFoundException is what marks the
     * package as absent.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
