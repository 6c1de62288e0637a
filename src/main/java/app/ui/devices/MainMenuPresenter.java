/*
 * Presenter for the settings main menu. bindViews finds the section rows, setup switches and
 * plugin cards, stores them in SettingsFragment fields, and registers the fragment as click
 * listener. onClick then routes section ids to activities, the plugin's store page or the system
 * print settings. updatePluginCard picks which plugin card to show from two checks: whether the
 * plugin package is installed, and whether it appears in the enabled print services setting.
 * updatePluginCard uses cardOne, cardTwo and versionText, so it needs bindViews to have run first.
 */
package app.ui.devices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;
import app.cloud.datacenter.Dialogs;

import com.dranotia.mobile.print.mobileprintcore.activity.about.AboutActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.cloud.EasyCloudActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.device.ManageDeviceActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.whatsnew.WhatsNewActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintuilib.component.CompTextView;

public class MainMenuPresenter extends FragmentEventHelper {
    SettingsFragment owner;

    public MainMenuPresenter(BaseFragment fragment) {
        super(fragment);
        owner = (SettingsFragment) fragment;
    }

    /**
     * Also restores the two setup switches from SecurePrefs. The second switch is enabled only
     * while show_setup is true, and SwitchCheckListener receives that second switch.
     */
    private void bindSectionClicks(View v) {
        owner.generalSection = (LinearLayout) v.findViewById(ViewIds.section_manage_device);
        owner.generalSection.setOnClickListener(owner);
        owner.sectionF = (LinearLayout) v.findViewById(ViewIds.section_easy_cloud);
        owner.sectionF.setOnClickListener(owner);
        owner.sectionD = (LinearLayout) v.findViewById(ViewIds.section_about);
        owner.sectionD.setOnClickListener(owner);

        owner.sectionE = (LinearLayout) v.findViewById(ViewIds.section_whats_new);
        owner.sectionE.setOnClickListener(owner);
        Switch sw_setup2 = (Switch) v.findViewById(ViewIds.sw_setup_page2);

        final Switch sw_setup = (Switch) v.findViewById(ViewIds.sw_setup_page);
        // The store is refreshed before each read, here and again before setup_page2.
        SecurePrefs.refresh();
        boolean showSetup = SecurePrefs.getBoolean("show_setup", false);
        // The checked state is set before the listener is attached two lines below, so restoring
        // the saved value does not fire the listener.
        sw_setup.setChecked(showSetup);
        sw_setup2.setEnabled(showSetup);
        sw_setup.setOnCheckedChangeListener(new SwitchCheckListener(this, sw_setup2));
        SecurePrefs.refresh();
        // Same order for the second switch: restore the value first, then attach
        // SetupPage2CheckedListener.
        sw_setup2.setChecked(SecurePrefs.getBoolean("setup_page2", false));
        sw_setup2.setOnCheckedChangeListener(new SetupPage2CheckedListener(this));

        Button samples = (Button) v.findViewById(ViewIds.btn_samples);
        samples.setOnClickListener(new OpenMyActivityListener(this));

    }

    /**
     * Below KitKat both cards are hidden, because the system print settings used by the enable
     * option require API 19. Example: plugin installed but not enabled hides cardOne, shows
     * cardTwo, and sets the text to enable_plugin.
     */
    public void updatePluginCard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isPackageInstalled("com.dranotia.print.plugin", owner.getActivity())) {
                owner.cardOne.setVisibility(View.GONE);
                if (isPrintServiceEnabled()) {
                    // installed and enabled, show disable
                    owner.cardTwo.setVisibility(View.VISIBLE);
                    owner.versionText.setText(StringIds.disable_plugin);
                } else {
                    // installed but not enabled, show enable
                    owner.cardTwo.setVisibility(View.VISIBLE);
                    owner.versionText.setText(StringIds.enable_plugin);
                }
            } else {
                owner.cardOne.setVisibility(View.VISIBLE);
                owner.cardTwo.setVisibility(View.GONE);
            }
        } else {
            owner.cardOne.setVisibility(View.GONE);
            owner.cardTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on view id. Ids not listed here are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.section_manage_device) {
            Intent i = new Intent(owner.getActivity(), ManageDeviceActivity.class);
            owner.startActivity(i);
        } else if (id == ViewIds.downloadPlugin) {
            // User clicks, to download plugin from play store.
            try {
                // Tries the market: scheme first. If no app handles it, the catch retries with the
                // web URL of the same store page.
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dranotia.print.plugin")));
            } catch (ActivityNotFoundException anfe) {
                // User clicks, to download plugin from play store url
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dranotia.print.plugin")));
            }

        } else if (id == ViewIds.enablePlugin) {
            // On older API levels this click does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    owner.startActivity(new Intent(Settings.ACTION_PRINT_SETTINGS));
                } catch (Exception e) {
                    // if clicking on enable and there is an exception then show the error message to the user.
                    if (owner.getActivity() != null) {
                        Dialogs.showPluginServiceErrorDialog(owner.getActivity()).show();
                    }

                }

            }
        } else if (id == ViewIds.section_about) {
            Intent i = new Intent(owner.getActivity(), AboutActivity.class);
            owner.startActivity(i);
        } else if (id == ViewIds.section_whats_new) {
            Intent i = new Intent(owner.getActivity(), WhatsNewActivity.class);
            owner.startActivity(i);
        } else if (id == ViewIds.section_easy_cloud) {
            Intent i = new Intent(owner.getActivity(), EasyCloudActivity.class);
            owner.startActivity(i);
        }
    }

    /**
     * The intended purpose is only to bind the views and set
     * listeners that do something.
     */
    public void bindViews(View v) {

        // Section rows and setup switches are bound first, then the plugin download and enable
        // rows and cards.
        bindSectionClicks(v);
        owner.sectionB = (LinearLayout) v.findViewById(ViewIds.downloadPlugin);
        owner.sectionC = (LinearLayout) v.findViewById(ViewIds.enablePlugin);
        owner.cardOne = (CardView) v.findViewById(ViewIds.plugin_card);
        owner.cardTwo = (CardView) v.findViewById(ViewIds.enable_plugin_card);
        // This label is the text updatePluginCard switches between the enable and disable strings.
        owner.versionText = (CompTextView) v.findViewById(ViewIds.enableDisablePluginTextView);

        owner.sectionB.setOnClickListener(owner);
        owner.sectionC.setOnClickListener(owner);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
     * Only existence matters here; the returned info is not used.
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

    public void onPrintSettingsResult(int requestCode, int resultCode, Intent data) {
        // Only request code 800 is handled; results for any other request code are ignored.
        if (requestCode == 800) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(owner.getActivity(), "print settings ok", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(owner.getActivity(), "print settings NOT ok", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isPrintServiceEnabled() {
        // Reads the secure setting that lists enabled print services. It is null when unset, which
        // counts as disabled.
        String serviceString = Settings.Secure.getString(owner.getActivity().getContentResolver(), "enabled_print_services");
        if (serviceString == null) {
            return false;
        } else {
            // Plain substring test for the plugin package name anywhere in the setting's value.
            return serviceString.contains("com.dranotia.print.plugin");
        }
    }

}
