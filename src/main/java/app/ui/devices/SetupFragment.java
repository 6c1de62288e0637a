/*
 * Fragment that inflates the setup layout and, once its view exists, asks the SetupPager built
 * along with it to set up its pager. Incoming events are ignored.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

public class SetupFragment extends BaseFragment {

    public boolean setupVisible = false;
    private final SetupPager presenter = new SetupPager(this);


    @Override
    public void onEvent(String tag, LoginResult type) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_setup, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Runs after the base call, once the layout inflated in onCreateView is in place.
        presenter.setupPager();
    }
}
