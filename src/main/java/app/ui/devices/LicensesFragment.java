/*
 * Fragment that displays one bundled HTML license file in a WebView and routes taps on its links.
 * The asset name comes from setLicenseFile and is read once in onViewCreated, so it must be set
 * before the view is created. Links to local files load in the same WebView, while any other URL
 * is handed to the system as an ACTION_VIEW intent.
 */
package app.ui.devices;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

/**
 * This is a UI interface for browsing licenses.
 */

public class LicensesFragment extends BaseFragment {
    private WebView webView;
    private String licenseFile;

    /**
     * Default constructor.
     */
    public LicensesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_licenses, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(ViewIds.licensesWebView);
        webView.setWebViewClient(new LicenseWebViewClient());
        // A null licenseFile concatenates as the text null, so the WebView would try to load an
        // asset literally named that.
        webView.loadUrl("file:///android_asset/" + licenseFile);
    }

    @Override
    public void onEvent(String tag, LoginResult result) {
    }

    public void setLicenseFile(String file) {
        licenseFile = file;
    }

    private class LicenseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs beginning with file: stay in this WebView; http, mailto and every other
            // scheme go to whichever installed app the system picks.
            if (url.startsWith("file:")) {
                view.loadUrl(url);
            } else {
                Context context = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this URL; ignore the tap.
                }
            }
            // Returning true tells the WebView not to load the URL itself, because each branch
            // above has already handled it.
            return true;
        }
    }
}
