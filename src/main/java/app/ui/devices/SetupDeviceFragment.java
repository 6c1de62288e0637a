/*
 * Fragment for the device setup page that inflates its layout and delegates all work to a
 * SetupDevicePresenter built in the constructor. The presenter binds the views in onViewCreated
 * and refreshes the device list in each onResume. The fragment lifecycle runs onResume after view
 * creation, so refresh works on views that are already bound.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class SetupDeviceFragment extends BaseFragment implements View.OnClickListener, ViewCustomComp.CustomCompClickListener {
    private final SetupDevicePresenter presenter;

    public SetupDeviceFragment() {
        // Built in the constructor rather than on view creation, so a single presenter serves
        // every view this fragment inflates.
        presenter = new SetupDevicePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_setup_device, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refresh();
    }

    @Override
    public void onEvent(String event, LoginResult data) {

    }

    /**
     * Plain views and the custom add-device cell both route to the same presenter dispatch, which
     * picks the action by view id.
     */
    @Override
    public void onClick(View v) {
        // pass action to presenter
        presenter.onClick(v);
    }

    @Override
    public void onClickCustomComp(View v) {
        // pass action to presenter
        presenter.onClick(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.bindViews(view);
    }
}
