/*
 * Job status screen whose controller is built in the constructor and stored twice, as the
 * inherited eventHelper and as a typed field. The controller gets init at construction, start in
 * onCreate, resume in onResume and bindView once the view exists, and clicks are forwarded to it.
 */
package app.ui.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

import app.login.list.LoginResult;
import app.print.ids.LayoutIds;

public class JobStatusFragment extends JobHistoryHost {
    protected PendingJobsFragment statusPanel;
    protected JobHistoryHost model;
    private final JobStatusController controller;

    public JobStatusFragment() {
        // The cast below is sound because this line just created a JobStatusController.
        eventHelper = new JobStatusController(this);
        controller = (JobStatusController) eventHelper;
        controller.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.frag_job_status, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.resume();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        controller.bindView(v);
    }

    @Override
    public void onClick(View view) {
        controller.onClick(view);
    }

    /**
     * Events sent to this fragment are ignored.
     */
    @Override
    public void onEvent(String type, LoginResult result) {

    }
}
