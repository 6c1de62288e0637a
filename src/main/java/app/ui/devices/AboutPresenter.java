/*
 * Presenter for the about screen. bindViews stores the layout's rows, version label and switch
 * into AboutFragment fields and wires clicks. onClick then opens URL pages through VIEW intents,
 * with an error dialog when no app can handle them, or starts the licenses screen. syncEulaSwitch
 * mirrors the stored EULA flag onto the switch and enables or disables the data-collection row
 * from AppConfig.termsOfUse. syncEulaSwitch and refreshVersionText read the fields bindViews
 * fills, so bindViews must run first. The static setEulaAccepted writes the flag without needing a
 * presenter instance.
 */
package app.ui.devices;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import app.cloud.datacenter.AppVersionInfo;
import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.activity.licenses.LicensesActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

/*
 * The intended purpose is to separate interaction layer
 * from lifecycle and UI declaration.
 */

public class AboutPresenter extends FragmentEventHelper
{
    /**
     * Same object passed to the constructor, cast to AboutFragment; the constructor throws
     * ClassCastException for any other fragment type.
     */
    final AboutFragment owner;

    /**
     * Built during field initialization with this presenter. bindViews attaches it only to the
     * data-collection switch row; every other row uses the fragment itself as listener.
     */
    private View.OnClickListener dataCollectionClickListener =
            new CheckToggleClickListener(this);
    /**
     * Reads the URL from a string resource and starts a VIEW intent. If no installed app handles
     * it, ActivityNotFoundException is caught and the no-browser dialog is shown instead.
     */
    private void openDataCollectionUrl()
    {
            //make sure system has a browser installed
            try
            {
                String dataCollectionUrl = owner.getActivity().getResources().getString(
                        StringIds.dranotia_data_collection);
                Intent openUrlIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse(dataCollectionUrl));
                owner.getActivity().startActivity(openUrlIntent);
            }
            catch (ActivityNotFoundException anf)
            {
                showNoBrowserError();
            }
    }
    /**
     * Same flow as openDataCollectionUrl, but for the privacy policy URL resource.
     */
    private void openPrivacyPolicy()
    {
            //make sure system has a browser installed
            try
            {
                String dataCollectionUrl = owner.getActivity().getResources().getString(
                        StringIds.privacy_policy_url);
                Intent openUrlIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse(dataCollectionUrl));
                owner.getActivity().startActivity(openUrlIntent);
            }
            catch (ActivityNotFoundException anf)
            {
                showNoBrowserError();
            }
    }
    /**
     * Same flow again, for the software license URL resource.
     */
    private void openSoftwareLicense()
    {
            //make sure system has a browser installed
            try
            {
                String dataCollectionUrl = owner.getActivity().getResources().getString(
                        StringIds.dranotia_software_license);
                Intent openUrlIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse(dataCollectionUrl));
                owner.getActivity().startActivity(openUrlIntent);
            }
            catch (ActivityNotFoundException anf)
            {
                showNoBrowserError();
            }
    }
    /**
     * Same flow, for the user guide URL resource.
     */
    private void openUserGuide()
    {
            //make sure system has a browser installed
            try
            {
                String userGuideUrl = owner.getActivity().getResources().getString(
                        StringIds.AboutActivity_user_guide_url);
                Intent openUrlIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse(userGuideUrl));
                owner.getActivity().startActivity(openUrlIntent);
            }
            catch (ActivityNotFoundException anf)
            {
                showNoBrowserError();
            }
    }

    /**
     * Starts the in-app LicensesActivity through an explicit class intent rather than a URL, so it
     * does not go through the browser error handling.
     */
    private void openLicenses()
    {
        Intent openUrlIntent = new Intent();
        openUrlIntent.setClass(owner.getActivity(), LicensesActivity.class);
        owner.getActivity().startActivity(openUrlIntent);
    }
    /**
     * Builds a themed dialog from string resources. The OK button has a null listener, so pressing
     * it only dismisses the dialog.
     */
    private void showNoBrowserError()
    {
    	FragmentActivity activity = owner.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AppStyles.AppThemeDialog);
        builder.setTitle(StringIds.CORE_error_general);
        builder.setMessage(StringIds.ERROR_NO_BROWSER_ENABLED_INSTALLED);
        builder.setPositiveButton(StringIds.CORE_ok, null);
        builder.create().show();

    }

    public void refreshVersionText()
    {
        // getVersionName yields an empty string when the package lookup fails, so the label is
        // then blank rather than left unchanged.
        owner.getVersionLabel().setText(getVersionName());

        syncEulaSwitch();

    }

    /**
     * Sets the switch to match the stored flag by toggling only on a mismatch. For example, flag
     * true and switch unchecked gives one toggle, ending checked; flag true and switch already
     * checked gives no toggle.
     */
    public void syncEulaSwitch() {
        SecurePrefs.refresh();
        if(SecurePrefs.getBoolean("is eula accepted", false)) {
            if (!owner.debugSwitch.isChecked()) {
                owner.debugSwitch.toggle();
            }
        }else
        {
            if (owner.debugSwitch.isChecked())
            {
                owner.debugSwitch.toggle();
            }
        }

        //disable option if data collection has been set
        String dataCollectionSetting = AppConfig.termsOfUse;
        // When termsOfUse is null, the row's enabled state is left as it was.
        if (dataCollectionSetting != null)
        {
            // "accept" or "decline" disables the row. Any other non-null value re-enables it.
            if (dataCollectionSetting.equals("accept") ||
                    dataCollectionSetting.equals("decline"))
            {
                owner.sectionD.setEnabled(false);
            }
            else
            {
                owner.sectionD.setEnabled(true);
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. An id that matches none of the branches does nothing.
     */
    protected void onClick(View v)
    {
            int id = v.getId();

            if(id == ViewIds.llUsersGuideContainer)
            {
                openUserGuide();
            }
            else if(id == ViewIds.llLicenses)
            {
                openLicenses();
            }
            else if(id == ViewIds.llPrivacyContainer)
            {
                openPrivacyPolicy();
            }
            else if(id == ViewIds.rlDataCollectionContainer)
            {
                //open the data collection page unless collection was declined
                String dataCollectionSetting = AppConfig.termsOfUse;
                // Written with the literal first, so a null setting does not throw and still opens
                // the page. Only an exact "decline" suppresses it.
                if (!"decline".equals(dataCollectionSetting))
                {
                    openDataCollectionUrl();
                }
            }
            else if(id == ViewIds.llSoftwareLicenseContainer)
            {
                openSoftwareLicense();
            }
        
    }

    /**
     * The intended purpose is only to bind the views and set
     * listeners that do something.
     */
    public void bindViews(View v)
    {
        // Fills the owner's view fields. Later calls such as syncEulaSwitch and refreshVersionText
        // dereference these fields, so this must run before them.
        owner.setVersionLabel((TextView)v.findViewById(ViewIds.textViewAppVersion));


        owner.sectionB = (LinearLayout)v.findViewById(ViewIds.llLicenses);
        owner.sectionB.setOnClickListener(owner);

        owner.infoSection = (LinearLayout)v.findViewById(ViewIds.llUsersGuideContainer);
        owner.infoSection.setOnClickListener(owner);
        
        owner.sectionC = (LinearLayout) v.findViewById(ViewIds.llPrivacyContainer);
        owner.sectionC.setOnClickListener(owner);
        
        owner.rootLayout = (RelativeLayout) v.findViewById(ViewIds.rlDataCollectionContainer);
        owner.rootLayout.setOnClickListener(owner);
        
        // The switch parent gets the presenter's own listener, not the fragment, unlike the other
        // rows.
        owner.sectionD = (LinearLayout) v.findViewById(ViewIds.dataCollectionSwitchParent);
        owner.sectionD.setOnClickListener(dataCollectionClickListener);
        // The switch is looked up before the syncEulaSwitch call below, which reads and toggles
        // it.
        owner.debugSwitch = (SwitchCompat)v.findViewById(ViewIds.swDataCollection);
        owner.sectionE = (LinearLayout) v.findViewById(ViewIds.llSoftwareLicenseContainer);
        owner.sectionE.setOnClickListener(owner);
        // Initial sync so the switch and the row's enabled state match the stored values as soon
        // as the views are bound.
        syncEulaSwitch();

    }

    /**
     * Starts from an empty string and keeps it when NameNotFoundException is thrown, so callers
     * always get a non-null string from this method.
     */
    private String getVersionName()
    {
        String version = "";
        try
        {
            version = AppVersionInfo.getVersionName(owner.getActivity());
        }
        catch(PackageManager.NameNotFoundException nnfe)
        {
        }
        return version;
    }

    public AboutPresenter(BaseFragment fragment)
    {
        super(fragment);
        owner = (AboutFragment) fragment;
    }

    /**
     * This is static, so it needs no presenter. It stores the flag and turns analytics collection
     * to the same value. For example, true stores accepted and enables collection.
     */
    public static void setEulaAccepted(boolean isAccepted){
        // Refreshes the store before writing, the same order syncEulaSwitch uses before reading.
        SecurePrefs.refresh();
        SecurePrefs.putBoolean("is eula accepted", isAccepted);

        AppContext.getInstance().setAnalyticsEnabled(isAccepted);
    }
}
