/*
 * Fragment for a selection action bar. It inflates the bar's layout and delegates clicks, view
 * binding and state changes to a SelectionPresenter created along with the fragment. The presenter
 * writes the public icon, count and allSelected fields. unbindViews clears the view fields after
 * onDestroyView, so setCountText works only while the views are bound.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class SelectionFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "c.b.d.b.a.a.d";
    public ImageView startIcon;
    public ImageView itemSelectionIcon;
    public ImageView deleteIcon;
    public TextView countView;
    /**
     * A Boolean object that stays null until applyState runs state 2, 4 or 5.
     */
    public Boolean allSelected;
    private final SelectionPresenter presenter = new SelectionPresenter(this);

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onEvent(String tag, LoginResult type) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_actionbar_job_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.bindViews(view);
    }

    /**
     * State codes are interpreted by SelectionPresenter.applyState; a code it does not list
     * changes nothing.
     */
    public void updateState(int state) {
        presenter.applyState(state);
    }

    public void setCountText(String count) {
        // countView is null before bindViews and after onDestroyView.
        countView.setText(count);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are cleared after the base teardown, so the fragment does not keep
        // destroyed views.
        presenter.unbindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    public boolean isAllSelected() {
        return presenter.isAllSelected();
    }
}
