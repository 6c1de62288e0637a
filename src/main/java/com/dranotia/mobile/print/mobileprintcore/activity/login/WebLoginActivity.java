/*
 * Hosts the password-based login screen used when no Custom Tabs browser is available. onCreate
 * sets up the presenter and LoginScreenFragment, then reads the provider id and requestor from the
 * extras and looks the provider up; onResume hands that provider to the fragment. The fragment
 * reports back through onEvent, whose result code picks the activity result: 100 gives RESULT_OK
 * and restarts the provider's service tasks, 200 gives RESULT_CANCELED and 300 gives
 * RESULT_FIRST_USER. Each of these puts RESULT_OK in INTENT_RESULT along with the provider id and
 * requestor, then finishes.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.print.ids.LayoutIds;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.ProviderManager;
import app.print.task.TaskRepository;
import app.ui.devices.LoginScreenFragment;
import app.login.list.LoginResult;

import com.dranotia.mobile.print.mobileprintcore.core.BaseActivity;
import com.dranotia.mobile.print.mobileprintcore.core.CoreEventListener;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

public class WebLoginActivity extends BaseActivity implements ViewCustomComp.CustomCompClickListener, CoreEventListener {

    protected LoginScreenFragment fragment = null;
    /**
     * An instance field here, unlike the static provider of the Custom Tabs activities.
     */
    public LspsaasService provider = null;
    private WebLoginPresenter presenter;

    /**
     * Class name of the fragment that started this login, read from the extras and returned with
     * the result.
     */
    private String requestor = null;

    @Override
    public void onEvent(String EVENT, LoginResult result) {
        // Events from any other tag are ignored.
        if (EVENT.equals(LoginScreenFragment.FRAGMENT_TAG)) {
            // Codes other than 100, 200 and 300 set no result and leave the activity open.
            switch ((result.getCode())) {

                // A successful login: RESULT_OK, with an extra of RESULT_OK.
                case 100: {
                    // presenter is set in onCreate before any event can arrive, so the tasks are
                    // restarted on each successful login.
                    if (presenter != null)
                        TaskRepository.getInstance().restartServiceTasks(getApplicationContext(), provider.getId());

                    Intent output = new Intent();
                    output.putExtra("INTENT_RESULT", Activity.RESULT_OK);
                    output.putExtra("INTENT_EXTRA_PROVIDER_ID", provider.getId());
                    output.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", requestor);
                    setResult(Activity.RESULT_OK, output);
                    finish();
                    break;
                }

                // Finishes as cancelled, though INTENT_RESULT still holds RESULT_OK.
                case 200: {
                    Intent output = new Intent();
                    output.putExtra("INTENT_RESULT", Activity.RESULT_OK);
                    output.putExtra("INTENT_EXTRA_PROVIDER_ID", provider.getId());
                    output.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", requestor);
                    setResult(Activity.RESULT_CANCELED, output);
                    finish();
                    break;
                }
                // RESULT_FIRST_USER marks a third outcome, distinct from OK and cancelled.
                case 300: {
                    Intent output = new Intent();
                    output.putExtra("INTENT_RESULT", Activity.RESULT_OK);
                    output.putExtra("INTENT_EXTRA_PROVIDER_ID", provider.getId());
                    output.putExtra("INTENT_EXTRA_FRAGMENT_REQUESTOR", requestor);
                    setResult(Activity.RESULT_FIRST_USER, output);
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onClickCustomComp(View view) {
        // Back and other action bar clicks are routed to the presenter.
        if (presenter != null)
            presenter.onClickCustomComp(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        presenter = new WebLoginPresenter(this);
        // initFragment creates the fragment that showContent adds, so it must come first.
        presenter.initFragment();
        presenter.hideTabBar();
        presenter.showContent();

        Bundle extras = getIntent().getExtras();
        // Without extras, provider stays null and requestor stays null.
        if (extras == null) return;

        requestor = extras.getString("INTENT_EXTRA_FRAGMENT_REQUESTOR");

        // getLong yields 0 when the key is missing.
        long id = extras.getLong("INTENT_EXTRA_PROVIDER_ID");
        try
        {
            // A failed lookup is logged and closes the activity.
            provider = (LspsaasService)ProviderManager.getInstance().getProviderById(this, id);

        } catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on each resume, so the fragment gets the provider looked up there.
        if (presenter != null)
            presenter.bindProvider();
    }

}
