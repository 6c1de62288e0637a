/*
 * Drives the selection bar. It binds the three icons and count view into SelectionFragment fields,
 * switches icon visibility through numbered states, and flips between the select-all and
 * deselect-all icons while keeping the fragment's allSelected flag in step. Each click on the
 * start, selection or delete icon is reported to the fragment's listener as a LoginResult event
 * tagged with SelectionFragment.TAG, with code 500, 501 or 503.
 */
package app.ui.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.list.LoginResult;
import app.print.ids.DrawableIds;
import app.print.ids.ViewIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;

public class SelectionPresenter extends FragmentEventHelper {

    /**
     * Drawable ids shown on the selection icon: select-all while nothing is fully selected,
     * deselect-all while everything is.
     */
    private final int SELECT_ALL_ICON = DrawableIds.icon_select_all;
    private final int DESELECT_ALL_ICON = DrawableIds.icon_deselect_all;

    private final SelectionFragment view;

    public SelectionPresenter(BaseFragment fragment) {
        super(fragment);
        view = (SelectionFragment) fragment;
    }

    /**
     * Flips the flag through applyState. For example, allSelected true leads to state 5, which
     * sets it false and shows the select-all icon.
     */
    private void updateToggleIcon() {
        // state 5 clears the selection, state 4 selects everything
        if (view.allSelected) {
            applyState(5);
        } else {
            applyState(4);
        }
    }

    /**
     * The parameter shadows the field, so the fragment is reached through this.view.
     */
    public void bindViews(View view) {
        this.view.startIcon = (ImageView) view.findViewById(ViewIds.ivStartIcon);
        this.view.itemSelectionIcon = (ImageView) view.findViewById(ViewIds.ivItemSelection);
        this.view.deleteIcon = (ImageView) view.findViewById(ViewIds.ivDelete);
        this.view.countView = (TextView) view.findViewById(ViewIds.tvCount);
        this.view.startIcon.setOnClickListener(this.view);
        this.view.itemSelectionIcon.setOnClickListener(this.view);
        this.view.deleteIcon.setOnClickListener(this.view);
        // Starts in state 6: delete removed from layout, and the selection icon INVISIBLE, so it
        // still reserves its space.
        applyState(6);
    }

    public void unbindViews() {
        view.startIcon = null;
        view.itemSelectionIcon = null;
        view.deleteIcon = null;
        view.countView = null;
    }

    public void onClick(View view) {
        // An event is sent for every click routed here. A click on any other id sends it without
        // setting a code here.
        LoginResult event = new LoginResult();

        if (view.getId() == ViewIds.ivStartIcon) {
            event.setCode(500);
        } else if (view.getId() == ViewIds.ivItemSelection) {
            event.setCode(501);
            // The icon and flag are flipped before the event is sent below, so the listener
            // already sees the new allSelected value.
            updateToggleIcon();
        } else if (view.getId() == ViewIds.ivDelete) {
            event.setCode(503);
        }
        this.view.getListener().onEvent(SelectionFragment.TAG, event);
    }

    public Boolean isAllSelected() {
        if (view.allSelected) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * States 3 and 4 show the delete icon, 2 and 6 hide it, and 5 leaves it unchanged. Only 2, 4
     * and 5 write allSelected and set the selection image. Any other value is a no-op.
     */
    public void applyState(int state) {
        switch (state) {
            case 3:
                view.deleteIcon.setVisibility(View.VISIBLE);
                view.itemSelectionIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                view.deleteIcon.setVisibility(View.VISIBLE);
                view.itemSelectionIcon.setVisibility(View.VISIBLE);
                view.itemSelectionIcon.setImageResource(DESELECT_ALL_ICON);
                view.allSelected = true;
                break;
            case 5:
                view.itemSelectionIcon.setVisibility(View.VISIBLE);
                view.itemSelectionIcon.setImageResource(SELECT_ALL_ICON);
                view.allSelected = false;
                break;
            case 6:
                view.deleteIcon.setVisibility(View.GONE);
                view.itemSelectionIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                view.deleteIcon.setVisibility(View.GONE);
                view.itemSelectionIcon.setVisibility(View.VISIBLE);
                view.itemSelectionIcon.setImageResource(SELECT_ALL_ICON);
                view.allSelected = false;
                break;
        }
    }

    public void onResume() {
    }

}
