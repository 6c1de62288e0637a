/*
 * Binds the three tab views onto TabBarFragment, highlights the selected tab and reports tab
 * clicks as LoginResult events with code 100 for home, 200 for settings and 300 for job status,
 * keyed by TabBarFragment.TAG. Each highlight method gives one tab the highlight colour and sets
 * the other two transparent.
 */
package app.ui.devices;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

import app.login.list.LoginResult;
import app.print.ids.AppColors;
import app.print.ids.ViewIds;

public class TabBarPresenter extends FragmentEventHelper {
    private TabBarFragment fragment;

    public TabBarPresenter(BaseFragment fragment) {
        super(fragment);
        this.fragment = (TabBarFragment) fragment;
    }

    public void bindViews(View view) {
        fragment.appHomeTab = (RelativeLayout) view.findViewById(ViewIds.app_home);
        fragment.jobStatusTab = (RelativeLayout) view.findViewById(ViewIds.job_status);
        fragment.settingsTab = (RelativeLayout) view.findViewById(ViewIds.app_settings);
        fragment.appHomeTab.setOnClickListener(fragment);
        fragment.jobStatusTab.setOnClickListener(fragment);
        fragment.settingsTab.setOnClickListener(fragment);
        // Home starts highlighted on each bind; job status is hidden unless
        // AppConfig.jobsSupported is set, though its listener is attached either way.
        highlightHome();
        if (AppConfig.jobsSupported) {
            fragment.jobStatusTab.setVisibility(View.VISIBLE);
        } else {
            fragment.jobStatusTab.setVisibility(View.GONE);
        }
    }

    public void highlightHome() {
        fragment.appHomeTab.setBackgroundColor(fragment.getResources().getColor(AppColors.colorHighlight));
        fragment.settingsTab.setBackgroundColor(Color.TRANSPARENT);
        fragment.jobStatusTab.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Unlike the other two highlight methods, this one does nothing until bindViews has set all
     * three tab fields.
     */
    public void highlightJobs() {
        if (fragment.jobStatusTab != null && fragment.appHomeTab != null && fragment.settingsTab != null) {
            fragment.jobStatusTab.setBackgroundColor(fragment.getResources().getColor(AppColors.colorHighlight));
            fragment.appHomeTab.setBackgroundColor(Color.TRANSPARENT);
            fragment.settingsTab.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void highlightSettings() {
        fragment.settingsTab.setBackgroundColor(fragment.getResources().getColor(AppColors.colorHighlight));
        fragment.appHomeTab.setBackgroundColor(Color.TRANSPARENT);
        fragment.jobStatusTab.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Each click updates the highlight first and then notifies the listener; a click on any other
     * view does nothing. Example: tapping settings colours it, clears home and job status, and
     * sends code 200.
     */
    public void onClick(View source) {
        if (source.getId() == ViewIds.app_home) {
            highlightHome();
            LoginResult loginResult = new LoginResult();
            loginResult.setCode(100);
            // fragment.listener is read directly, so the fragment needs a listener before any tab
            // is tapped.
            fragment.listener.onEvent(TabBarFragment.TAG, loginResult);
        } else if (source.getId() == ViewIds.app_settings) {
            highlightSettings();
            LoginResult loginResult = new LoginResult();
            loginResult.setCode(200);
            fragment.listener.onEvent(TabBarFragment.TAG, loginResult);
        } else if (source.getId() == ViewIds.job_status) {
            highlightJobs();
            LoginResult loginResult = new LoginResult();
            loginResult.setCode(300);
            fragment.listener.onEvent(TabBarFragment.TAG, loginResult);
        }
    }
}
