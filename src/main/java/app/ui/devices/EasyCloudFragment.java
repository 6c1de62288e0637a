/*
 * Screen for turning the easy-cloud option on or off and choosing a data center; all behaviour
 * lives in the EasyCloudPresenter it creates with itself. In onViewCreated the presenter looks up
 * the switch, its row and the spinner and stores them in this fragment's fields. onResume restores
 * the saved cloud state, and onPause clears the first-selection flag. Clicks return through
 * onClick to the presenter. The view fields stay null until onViewCreated, so presenter code that
 * touches them relies on that order.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import app.login.list.LoginResult;
import app.print.capabilities.Provider;
import app.print.ids.LayoutIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class EasyCloudFragment extends BaseFragment implements View.OnClickListener {
    Spinner dataCenterSpinner;
    LinearLayout dataCenterLayout;
    /**
     * Set by the presenter from the stored cloud id or an SSO login request; it stays null while
     * no cloud is chosen.
     */
    protected Provider selectedCloud;
    protected SwitchCompat cloudSwitch;
    protected LinearLayout cloudLayout;
    /**
     * Built during field initialization, before any view exists, so the presenter must not touch
     * the view fields until bindViews.
     */
    private final EasyCloudPresenter presenter = new EasyCloudPresenter(this);

    @Override
    public void onEvent(String action, LoginResult result) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_easy_cloud, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.restoreCloudState();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.resetViewCreated();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.presenter.onClick(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.presenter.bindViews(view);
    }

    public EasyCloudPresenter getPresenter() {
        return this.presenter;
    }
}
