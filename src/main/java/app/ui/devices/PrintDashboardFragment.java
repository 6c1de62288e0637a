/*
 * Shows print sources as an icon grid and hands view setup and event handling to its presenter.
 * The presenter is created with the fragment itself during construction and fills the public
 * adapter, option and grid fields in onCreateView, so those fields are null before the view is
 * inflated. Events delivered to onEvent go straight to the presenter.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.devices.model.DeviceRecord;
import app.login.list.LoginResult;
import app.print.adapter.IconListAdapter;
import app.print.ids.LayoutIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class PrintDashboardFragment extends BaseFragment {
    public static final String FRAGMENT_TAG;
    /**
     * Each option field stays null when the matching AppConfig flag is off.
     */
    public IconListAdapter adapter;
    public DeviceRecord cameraOption;
    public DeviceRecord photosOption;
    public DeviceRecord webOption;
    public DeviceRecord clipboardOption;
    /**
     * Created in a field initializer, so it exists before onCreate and is shared by every later
     * lifecycle call.
     */
    private final PrintDashboardPresenter presenter = new PrintDashboardPresenter(this);
    protected TextView gridHeader;
    protected GridView gridView;

    static {
        FRAGMENT_TAG = "c.b.d.b.a.a.p";
    }

    public PrintDashboardPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The layout is inflated without attaching it to the parent, because the framework adds
        // the returned view itself.
        View view = inflater.inflate(LayoutIds.frag_dashboard_print, group, false);
        presenter.initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onEvent(String event, LoginResult result) {
        // The event name and result are passed on unchanged.
        presenter.onEventOccurred(event, result);
    }
}
