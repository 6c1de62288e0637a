/*
 * Reacts to a choice in the easy-cloud data-center spinner. It stores the index through CloudSetup
 * and skips the one callback that follows view binding. After that, with the switch on and the
 * gateway not current, the presenter runs addLspClouds and restarts discovery; with the switch
 * off, the row is hidden.
 */
package app.ui.devices;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.cloud.datacenter.CloudSetup;

class DataCenterSelectedListener implements AdapterView.OnItemSelectedListener {
    final EasyCloudPresenter presenter;

    DataCenterSelectedListener(EasyCloudPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Stored before the skip check, so even the skipped first callback records the index.
        CloudSetup.setDataCenter(position);
        if (this.presenter.viewCreated) {
            Log.d("datacenter", "onViewCreated state true");
            // Clearing the flag limits the skip to a single callback; onPause also clears it.
            this.presenter.viewCreated = false;
            return;
        }
        Log.d("datacenter", "onViewCreated state false");
        if (this.presenter.easyCloudFragment.cloudSwitch.isChecked()) {
            if (!CloudSetup.isLpmGatewayCurrent(this.presenter.easyCloudFragment.getActivity())) {
                this.presenter.addLspClouds(this.presenter.easyCloudFragment.getActivity());
                // Keeps the switch shown as on while discovery restarts at the newly chosen
                // gateway.
                this.presenter.easyCloudFragment.cloudSwitch.setChecked(true);
                this.presenter.updateDataCenterSelection();
            }
        } else {
            this.presenter.easyCloudFragment.dataCenterLayout.setVisibility(View.GONE);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
