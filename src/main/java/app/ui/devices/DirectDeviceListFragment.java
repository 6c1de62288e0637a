/*
 * A fragment that shows device lists and passes nearly all of its work to DevicesPresenter. The
 * presenter receives the view in onViewCreated, reloads devices on each resume, and handles clicks
 * and events. The fragment stores the primary and secondary lists and containers, which the
 * presenter sets through setters, together with a selected index.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.print.ids.LayoutIds;
import app.login.list.LoginResult;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class DirectDeviceListFragment extends BaseFragment implements View.OnClickListener {

    private ListView primaryList;

    /**
     * Starts at 0 and is not range-checked by either accessor.
     */
    private int selectedIndex = 0;

    public FloatingActionButton addButton;

    private LinearLayout primaryContainer;

    /**
     * Created with the fragment, before any view exists; it receives views only when onViewCreated
     * calls initViews.
     */
    private final DevicesPresenter listController = new DevicesPresenter(this);

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(
                LayoutIds.frag_direct_device_list_core, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the lists reflect changes made while another screen was
        // in front.
        listController.bindDevices();
    }

    @Override
    public void onEvent(String tag, LoginResult payload) {
        this.listController.onEventOccurred(tag, payload);
    }

    @Override
    public void onClick(View view) {
        this.listController.onClick(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass so the presenter sees a fully created view.
        listController.initViews(view);
    }

    /**
     * Each view getter returns null until the presenter has called the matching setter.
     */
    public ListView getPrimaryList() {
        return primaryList;
    }



        public void setPrimaryList(ListView primaryList) {
        this.primaryList = primaryList;
    }


    public LinearLayout getSecondaryContainer() {
        return secondaryContainer;
    }


    public ListView getSecondaryList() {
        return secondaryList;
    }

    public void setSecondaryContainer(LinearLayout secondaryContainer) {
        this.secondaryContainer = secondaryContainer;
    }

    public void setSecondaryList(ListView secondaryList) {
        this.secondaryList = secondaryList;
    }

    private ListView secondaryList;

    public LinearLayout getPrimaryContainer() {
        return primaryContainer;
    }

    public void setPrimaryContainer(LinearLayout primaryContainer) {
        this.primaryContainer = primaryContainer;
    }

    private LinearLayout secondaryContainer;
}
