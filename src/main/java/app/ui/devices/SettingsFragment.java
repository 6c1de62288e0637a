/*
 * Shows the settings screen from frag_settings and hands its behaviour to MainMenuPresenter: views
 * are bound in onViewCreated, the plugin card is updated on each onResume, and clicks from both
 * plain views and custom components go to the same presenter.onClick. Activity results go to
 * presenter.onPrintSettingsResult; events are ignored.
 */
package app.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintuilib.component.CompTextView;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, ViewCustomComp.CustomCompClickListener {

    protected LinearLayout generalSection;
    public CardView cardOne;
    public CardView cardTwo;
    protected LinearLayout sectionB;
    protected LinearLayout sectionC;
    protected LinearLayout sectionD;
    protected LinearLayout sectionE;
    protected LinearLayout sectionF;
    protected CompTextView versionText;

    /**
     * Created with the fragment itself, before any lifecycle method, so every callback below can
     * use it.
     */
    private final MainMenuPresenter presenter = new MainMenuPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_settings, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only after view creation, so the card is updated again
        // whenever the screen returns.
        presenter.updatePluginCard();
    }

    @Override
    public void onEvent(String event, LoginResult data) {
        // no events to listen for
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onClickCustomComp(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        presenter.bindViews(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All request and result codes are passed through unfiltered; the presenter decides which
        // it handles.
        presenter.onPrintSettingsResult(requestCode, resultCode, data);
    }
}
