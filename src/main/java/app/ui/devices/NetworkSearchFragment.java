/*
 * Hosts the network printer search screen: two filter spinners pick a device type and a scope, and
 * all search work goes to a DeviceSearchFragment presenter built with this fragment. Spinner
 * selections are turned into numeric filter codes and handed to the presenter before a search is
 * requested, while the lifecycle callbacks stop, cancel or start the presenter's browsing and
 * discovery. No code in this class assigns the spinner fields, so they must be set by the time
 * onViewCreated attaches their adapters, right after presenter.initViews.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.print.ids.LayoutIds;
import app.print.ids.PrintArrayIds;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.discovery.PrinterDiscovery;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class NetworkSearchFragment
        extends BaseFragment
        implements ViewCustomComp.CustomCompClickListener, AdapterView.OnItemSelectedListener {
    public static final String TAG = "c.b.d.b.a.a.S";
    public Spinner searchTypeSpinner;
    public Spinner searchScopeSpinner;
    public TextView statusText;
    protected int searchTypeFilter = 0;
    protected int searchScopeFilter = 0;
    public ListView searchResultList;
    public PrinterDiscovery discoveryService;
    private int lastSearchTypeIndex = 0;
    private int lastSearchScopeIndex = 0;
    /**
     * Created with the fragment itself when the fragment is constructed; getPresenter hands out
     * this same instance.
     */
    private DeviceSearchFragment presenter = new DeviceSearchFragment(this);

    public DeviceSearchFragment getPresenter() {
        return this.presenter;
    }

    @Override
    public void onStop() {
        // Browsing is stopped before the base class stops the fragment.
        this.presenter.stopBrowsing();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops discovery first, then cancels it if the presenter still reports it running.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.presenter.stopDiscovery();

        if (this.presenter.isDiscoveryRunning()) {
            this.presenter.cancelDiscovery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.lastSearchTypeIndex = this.searchTypeSpinner.getSelectedItemPosition();
        this.lastSearchScopeIndex = this.searchScopeSpinner.getSelectedItemPosition();
        this.presenter.startSearch();
    }

    /**
     * Reads both spinners whichever one fired, maps each position to a filter code and passes the
     * pair to the presenter. A position outside the handled cases keeps the previous code, and
     * both codes are 0 until a selection maps them. Example: type position 2 with scope position 0
     * calls setSearchRange(6, 3).
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        this.lastSearchTypeIndex = this.searchTypeSpinner.getSelectedItemPosition();
        this.lastSearchScopeIndex = this.searchScopeSpinner.getSelectedItemPosition();
        switch (this.lastSearchTypeIndex) {
            case 3:
                this.searchTypeFilter = 8;
                break;
            case 2:
                this.searchTypeFilter = 6;
                break;
            case 1:
                this.searchTypeFilter = 5;
                break;
            case 0:
                this.searchTypeFilter = 4;
                break;
            default:
                break;
        }

        switch (this.lastSearchScopeIndex) {
            case 2:
                this.searchScopeFilter = 2;
                break;
            case 1:
                this.searchScopeFilter = 1;
                break;
            case 0:
                this.searchScopeFilter = 3;
                break;
            default:
                break;
        }

        this.presenter.resumeSearch();
        this.presenter.setSearchRange(this.searchTypeFilter, this.searchScopeFilter);
        this.presenter.startSearchIfNetwork();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.frag_device_network_search, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.presenter.initViews(view);
        // The filters get their entries once the host listens, so their first selection starts
        // the search.
        this.searchTypeSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), PrintArrayIds.filter_device, android.R.layout.simple_spinner_dropdown_item));
        this.searchScopeSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), PrintArrayIds.filter_color, android.R.layout.simple_spinner_dropdown_item));
    }

    @Override
    public void onClickCustomComp(View view) {
    }

    /**
     * Passes the event name and login result unchanged to the presenter.
     */
    @Override
    public void onEvent(String string, LoginResult loginResult) {
        this.presenter.onEventOccurred(string, loginResult);
    }
}
