/*
 * Fragment for the plugin setup page that inflates its layout and leaves everything else to a
 * PluginSetupPresenter, which is created with the fragment when its fields are initialized. The
 * presenter binds views in onViewCreated, rechecks the plugin state in each onResume, and receives
 * every click the fragment gets as a View.OnClickListener. Events sent to the fragment are
 * ignored.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintuilib.component.CompTextView;

public class SetupPluginFragment extends BaseFragment implements View.OnClickListener {
    public CardView card;
    public CardView infoCard;
    public ImageButton cardButton;
    public ImageButton infoButton;
    protected CompTextView descriptionView;

    private final PluginSetupPresenter controller = new PluginSetupPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_setup_plugin, container, false);
    }

    @Override
    public void onEvent(String event, LoginResult data) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, after onViewCreated has bound the views.
        controller.refreshPluginState();
    }

    @Override
    public void onClick(View v) {
        controller.onClick(v);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller.bindViews(view);
    }
}
