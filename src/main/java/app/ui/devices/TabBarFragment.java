/*
 * Bottom tab bar with home, job status and settings tabs: it inflates the layout, lets
 * TabBarPresenter bind and highlight the tabs, and forwards each tab click to that presenter,
 * which reports it to the fragment's listener.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

public class TabBarFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the event key when tab clicks are reported to the listener.
     */
    public static final String TAG = "c.b.d.b.a.a.kc";
    public RelativeLayout appHomeTab;
    public RelativeLayout jobStatusTab;
    public RelativeLayout settingsTab;
    /**
     * Built together with the fragment; bindViews runs in onViewCreated, so the tab fields stay
     * null until then.
     */
    private final TabBarPresenter tabPresenter = new TabBarPresenter(this);

    public TabBarPresenter getTabPresenter() {
        return tabPresenter;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEvent(String key, LoginResult result) {

    }

    @Override
    public void onClick(View source) {
        tabPresenter.onClick(source);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_tab_bar_material, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabPresenter.bindViews(view);
    }
}
