/*
 * Starts sign-in for a print provider and picks the UI from the auth type that GatewayUrls reports
 * for it. Both login paths first delete the provider's service tasks. For the OAuth2
 * authorization-code type it calls TokenVault.removeCredentials for the provider's service URI,
 * then launches a custom-tab or embedded web login activity for a result. For the SSO and OAuth2
 * password types it shows a LoginPromptDialog whose callback is the requesting fragment.
 * openCustomTab separately opens a URI in a custom-tab browser.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.ids.StringIds;
import app.login.dialog.LoginPromptDialog;
import app.print.task.TaskRepository;
import app.ui.devices.DeviceServerInfoFragment;

import com.dranotia.mobile.print.mobileprintcore.activity.login.CustomTabsLoginActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.login.WebLoginActivity;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

public class LoginLauncher {

    public static void openCustomTab(Context context, Uri uri) {

        // Null here means no custom-tab browser was found, and setPackage(null) then lets any app
        // that handles the URI open it.
        String packageName = androidx.browser.customtabs.CustomTabsClient.getPackageName(context, null);

        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder().build();

        // Builds whose package name contains "plugin" set only NO_HISTORY. Others also add
        // NEW_TASK, which startActivity needs when the context is not an Activity.
        if (context.getApplicationContext().getPackageName().contains("plugin")) {
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.intent.setData(uri);
        context.startActivity(customTabsIntent.intent);
    }

    public static void launchLogin(LoginPromptDialog dialogDismissHandler, Provider provider, BaseFragment fragment) {

        // A null provider returns before any tasks are deleted.
        if (provider == null) return;

        TaskRepository.getInstance().deleteServiceTasks(fragment.getActivity(), provider.getId());

        // The provider must be an LspsaasService, or this cast throws ClassCastException.
        String authType = GatewayUrls.getAuthType(fragment.getActivity(), (LspsaasService) provider);
        if (authType.equals("AUTH_TYPE_OAUTH2_AUTHORIZATION_CODE")) {
            if (ConnectivityChecker.isNetworkAvailable(fragment.getActivity())) {

                // A failure here is only printed, so the login screen still opens.
                try {
                    TokenVault.removeCredentials(fragment.getActivity(), provider.getServiceUri(fragment.getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The default is the embedded web login. Plugin builds switch to custom tabs only
                // for on-premise providers when an SSO URL is configured; other builds switch
                // whenever a custom-tab browser exists.
                Class activityClass = WebLoginActivity.class;
                if (fragment.getActivity().getApplicationContext().getPackageName().contains("plugin")) {
                    if (!AppConfig.sso.url.isEmpty() && provider.getType() == Provider.ProviderType.TYPE_LSP_PREMISE) {
                        activityClass = CustomTabsLoginActivity.class;
                    }
                } else {
                    //Launch the webLoginActivity only if custom Tab support is not found on the device.
                    if (androidx.browser.customtabs.CustomTabsClient.getPackageName(fragment.getActivity(), null) != null) {
                        activityClass = CustomTabsLoginActivity.class;
                    }
                }

                Intent intentLogin = new Intent(fragment.getActivity(), activityClass);
                // The extras carry the provider ID and the requesting fragment's class name, and
                // the result returns to the hosting activity under request code 800.
                intentLogin.putExtra("INTENT_EXTRA_PROVIDER_ID", provider.getId());
                intentLogin.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", fragment.getClass().getName());
                fragment.getActivity().startActivityForResult(intentLogin, 800);

            } else {
                Dialogs.showNoNetworkDialog(fragment.getActivity()).show();
            }
        } else if (authType.equals("AUTH_TYPE_LSP_SSO") || authType.equals("AUTH_TYPE_OAUTH2_PASSWORD")) {
            // An earlier login dialog is dismissed only if it is attached and showing, before the
            // new one is built.
            if (dialogDismissHandler != null && dialogDismissHandler.isAdded() && dialogDismissHandler.isVisible()) {
                dialogDismissHandler.dismiss();
            }
            androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
            Activity activity = fragment.getActivity();
            // If the fragment has no activity or no fragment manager, no dialog is shown.
            if (activity != null && fragmentManager != null) {
                LoginPromptDialog cccLoginDialog = new LoginPromptDialog();
                String btnOk = activity.getResources().getString(StringIds.header_login);
                cccLoginDialog.setButtonLabels(activity.getResources().getString(StringIds.CORE_cancel), btnOk);
                cccLoginDialog.setRequestCode(DeviceServerInfoFragment.DEFAULT_REQUEST_CODE.intValue());
                // fragment must implement CoreEventListener, or this cast throws.
                cccLoginDialog.setCallback((CoreEventListener) fragment);

                cccLoginDialog.setTitle(provider.getDescription());
                cccLoginDialog.setStatusText("");
                Provider.ProviderType type = provider.getType();
                String labelFieldTwo = fragment.getString(StringIds.CORE_password);
                String labelFieldOne = fragment.getString(StringIds.CORE_username);
                // SaaS providers label the first field as email and get no domain list. Other
                // providers with domain support get their comma-separated list, so "a,b" gives
                // choices a and b, with the default preselected.
                if (type == Provider.ProviderType.TYPE_LSPSAAS) {
                    labelFieldOne = fragment.getString(StringIds.email);
                } else if (provider.getDomainSupport()) {
                    cccLoginDialog.setDomains(provider.getDomainList().split(","));
                    cccLoginDialog.selectDomain(provider.getDomainDefault());
                }

                cccLoginDialog.setHints(labelFieldOne, labelFieldTwo);
                cccLoginDialog.show(fragmentManager, "CCDLogin");
            }
        }
    }

}
