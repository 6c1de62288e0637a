package app.cloud.datacenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.ids.StringIds;
import app.print.task.TaskRepository;
import app.ui.devices.DeviceServerInfoFragment;

import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsLoginActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.WebLoginActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.EventListener2;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;
import com.dranotia.mobile.print.mobileprintcore.core.customComp.dialog.DialogDismissHandler;

public class LoginLauncher {

    /**
     * packageName is null when no Custom Tabs browser is found, and setPackage(null) then lets the
     * system choose any handler.
     */
    public static void openCustomTab(Context context, Uri uri) {

        String packageName = org.chromium.customtabsclient.shared.CustomTabsHelper.getPackageNameToUse(context);

        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder().build();

        // Package names containing "plugin" omit FLAG_ACTIVITY_NEW_TASK. The other path adds it so
        // the tab can start from a non-Activity context.
        if (context.getApplicationContext().getPackageName().contains("plugin")) {
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.intent.setData(uri);
        context.startActivity(customTabsIntent.intent);
    }

    public static void launchLogin(DialogDismissHandler dialogDismissHandler, Provider provider, BaseFragment fragment) {

        if (provider == null) return;

        // Tasks for this provider are deleted before the auth type is checked, even for types that
        // neither branch below handles.
        TaskRepository.getInstance().deleteServiceTasks(fragment.getHostActivity(), provider.getId());

        // provider must be an LspsaasService; any other class throws ClassCastException here.
        String authType = GatewayUrls.getAuthType(fragment.getHostActivity(), (LspsaasService) provider);
        if (authType.equals("AUTH_TYPE_OAUTH2_AUTHORIZATION_CODE")) {
            if (ConnectivityChecker.isNetworkAvailable(fragment.getHostActivity())) {

                try {
                    // Stored credentials are cleared before a new OAuth login. A failure here is
                    // only printed, and the login still starts.
                    TokenVault.removeCredentials(fragment.getHostActivity(), provider.getServiceUri(fragment.getHostActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // WebLoginActivity is the fallback. Plugin builds use Custom Tabs only for premise
                // providers when a login config exists; other builds use it whenever a Custom Tabs
                // browser is found.
                Class activityClass = WebLoginActivity.class;
                if (fragment.getHostActivity().getApplicationContext().getPackageName().contains("plugin")) {
                    if (!AppConfig.Plugin.loginConfig.isEmpty() && provider.getType() == Provider.ProviderType.TYPE_LSP_PREMISE) {
                        activityClass = CustomTabsLoginActivity.class;
                    }
                } else {
                    //Launch the webLoginActivity only if custom Tab support is not found on the device.
                    if (org.chromium.customtabsclient.shared.CustomTabsHelper.getPackageNameToUse(fragment.getHostActivity()) != null) {
                        activityClass = CustomTabsLoginActivity.class;
                    }
                }

                Intent intentLogin = new Intent(fragment.getHostActivity(), activityClass);
                intentLogin.putExtra("INTENT_EXTRA_PROVIDER_ID", provider.getId());
                intentLogin.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", fragment.getClass().getName());
                // The result returns to the host activity under request code 800, not to the
                // fragment.
                fragment.getHostActivity().startActivityForResult(intentLogin, 800);

            } else {
                Dialogs.showNoNetworkDialog(fragment.getHostActivity()).show();
            }
        } else if (authType.equals("AUTH_TYPE_LSP_SSO") || authType.equals("AUTH_TYPE_OAUTH2_PASSWORD")) {
            // Any visible dialog is dismissed first so the credential dialog does not open over
            // it.
            if (dialogDismissHandler != null && dialogDismissHandler.isDialogAdded() && dialogDismissHandler.isDialogVisible()) {
                dialogDismissHandler.dismissDialog();
            }
            androidx.fragment.app.FragmentManager fragmentManager = fragment.getHostFragmentManager();
            Activity activity = fragment.getHostActivity();
            // Without a host activity or fragment manager, no dialog is shown.
            if (activity != null && fragmentManager != null) {
                DialogDismissHandler cccLoginDialog = new DialogDismissHandler();
                String btnOk = activity.getResources().getString(StringIds.header_login);
                cccLoginDialog.setButtonTexts(activity.getResources().getString(StringIds.CORE_cancel), btnOk);
                cccLoginDialog.setRequestCode(DeviceServerInfoFragment.DEFAULT_REQUEST_CODE.intValue());
                // fragment must implement EventListener2, or this cast throws.
                cccLoginDialog.setCallback((EventListener2) fragment);

                cccLoginDialog.setDescription(provider.getDescription());
                cccLoginDialog.setMessage("");
                Provider.ProviderType type = provider.getType();
                String labelFieldTwo = fragment.getStringById(StringIds.CORE_password);
                String labelFieldOne = fragment.getStringById(StringIds.CORE_username);
                // SaaS providers ask for an email instead of a user name and never get a domain
                // list. Others get comma-split domains only when domain support is on.
                if (type == Provider.ProviderType.TYPE_LSPSAAS) {
                    labelFieldOne = fragment.getStringById(StringIds.email);
                } else if (provider.getDomainSupport()) {
                    cccLoginDialog.setDomains(provider.getDomainList().split(","));
                    cccLoginDialog.setDefaultDomain(provider.getDomainDefault());
                }

                cccLoginDialog.setFieldLabels(labelFieldOne, labelFieldTwo);
                cccLoginDialog.show(fragmentManager, "CCDLogin");
            }
        }
    }

}
