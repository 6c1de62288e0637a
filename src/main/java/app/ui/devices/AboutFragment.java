/*
 * Shows the about screen: onCreateView inflates frag_about, and AboutPresenter, created with this
 * fragment, does the work. The presenter binds views in onViewCreated, handles every click
 * forwarded by onClick, and rewrites the version text on each onResume, which runs after the views
 * are bound. onEvent ignores all events.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.cloud.datacenter.CloudCallback;
import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class AboutFragment extends BaseFragment implements View.OnClickListener, CloudCallback {

    public static final String FRAGMENT_TAG = DashboardFragment.class.getName();

    protected RelativeLayout rootLayout;
    protected LinearLayout infoSection;
    protected LinearLayout sectionB;
    protected LinearLayout sectionC;
    protected LinearLayout sectionD;
    protected LinearLayout sectionE;

    private TextView versionLabel;
    protected SwitchCompat debugSwitch;

    /**
     * Created at field initialisation with this fragment, so it exists before any lifecycle
     * callback that calls into it.
     */
    private final AboutPresenter presenter = new AboutPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_about, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the version text is rewritten each time the
        // screen comes back.
        presenter.refreshVersionText();
    }

    @Override
    public void onEvent(String event, LoginResult data) {
        // no events to listen for
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        presenter.bindViews(rootView);
    }

    /**
     * Accessor pair for the version label; the fragment never assigns it itself, so it stays null
     * until a caller such as the presenter sets it.
     */
    public TextView getVersionLabel() {
        return versionLabel;
    }

    public void setVersionLabel(TextView versionLabel) {
        this.versionLabel = versionLabel;
    }

}
