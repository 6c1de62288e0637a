/*
 * Fragment that shows the what's new layout and passes view binding and clicks to a
 * SetupDonePresenter created with the fragment itself. On every resume the presenter's showVersion
 * is called, and this fragment's showVersion puts the formatted version text into its TextView.
 * The dismissable, fromSettings and fromDashboard flags are only stored here and read back by
 * getters or directly from the public fields.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class WhatsNewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = DashboardFragment.class.getName();
    private TextView versionText;
    private boolean dismissable = false;
    public boolean fromSettings = false;
    public boolean fromDashboard = false;

    private final SetupDonePresenter presenter = new SetupDonePresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        view = inflater.inflate(LayoutIds.frag_whats_new, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    public void setDismissable(boolean flag) {
        this.dismissable = flag;
    }

    public void setFromSettings(boolean val) {
        fromSettings = val;
    }

    public void setFromDashboard(boolean val) {
        fromDashboard = val;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.showVersion();
    }

    public boolean isDismissable() {
        return dismissable;
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        presenter.bindViews(view);

        // showVersion relies on this lookup; onResume, which asks the presenter for the version,
        // comes after onViewCreated in the fragment lifecycle.
        versionText = (TextView) view.findViewById(ViewIds.tvAppVersion);
    }

    public void showVersion(String version) {
        // The string resource is used as a format pattern, with the version as its only argument.
        version = String.format(getResources().getString(StringIds.version_with_number), version);
        versionText.setText(version);
    }

    @Override
    public void onEvent(String TAG, LoginResult message) {
        // nothing to do
    }
}
