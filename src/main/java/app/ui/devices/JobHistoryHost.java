package app.ui.devices;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;

/**
 * A fragment that shows the job history list; JobHistoryFragment fills these views and takes the
 * clear button's clicks through the host.
 */
public abstract class JobHistoryHost extends BaseFragment implements View.OnClickListener {
    public ListView historyList;
    public Button clearButton;
    /** The pending list shown beside the history; its row count decides when both refresh. */
    public PendingJobsFragment pendingFragment;

    public Context getHostContext() {
        return getActivity();
    }
}
