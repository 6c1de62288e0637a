/*
 * Shows the finished-job history list on the host screen and keeps its clear button and paging in
 * step with it. bindViews fills the host's list and button fields, so it must run before
 * initAdapter, refresh or any callback that reads them. Rows come from TaskRepository as a cursor
 * filtered to status 5, newest complete_date first. JobStatusController.configureList is called to
 * set list paging on setup, on refresh, on scrolling to the end, and when the pending list
 * shrinks.
 */
package app.ui.devices;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import app.print.ids.AppStyles;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.task.TaskRepository;
import com.dranotia.mobile.print.mobileprintcore.core.BaseFragment;
import com.dranotia.mobile.print.mobileprintcore.core.FragmentEventHelper;
import com.dranotia.mobile.print.mobileprintcore.core.jobs.HistoryAdapter;

public class JobHistoryFragment extends FragmentEventHelper implements HistoryAdapter.ContentChangeListener, AbsListView.OnScrollListener{
	JobHistoryHost host; 
	/**
	 * End index for which a page was last requested, so repeated scroll callbacks at the same end
	 * do not request it again.
	 */
	private int lastScrollEnd;
	/**
	 * Last seen pending-list row count, compared in onContentChanged to detect a job leaving that
	 * list.
	 */
	private int prevJobCount  = 0;
	private final String selection = "status = ? ";
	private final String[] selectionArgs= new String[] {Integer.toString(5)};
	/**
	 * The LIMIT clause rides on the sort order, so each query returns at most the ten newest
	 * matching rows.
	 */
	private final String sortOrder = "complete_date DESC LIMIT 10";
	private final static int page_row_count = 10;
	
	public JobHistoryFragment(BaseFragment fragment) {
		super(fragment);
		this.host = (JobHistoryHost) fragment;
	}
	private void updateClearButton() {
		if (host.historyList.getCount() > 0)
			host.clearButton.setEnabled(true);
		else
			host.clearButton.setEnabled(false);
	}
	final void refresh() {
		((HistoryAdapter) host.historyList.getAdapter()).changeCursor(queryHistory());
		JobStatusController.configureList(host.historyList, page_row_count, false);
		updateClearButton();
	}
	
	private void showClearConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(host.getHostContext(), AppStyles.AppThemeDialog);
		builder.setTitle(StringIds.DeviceJobsActivity_job_history_clear_title);
		builder.setMessage(StringIds.DeviceJobsActivity_job_history_clear_message);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new ClearHistoryListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void initAdapter(){
		HistoryAdapter adapter = new HistoryAdapter(host.getHostContext(), queryHistory(), true, JobHistoryFragment.this);
		host.historyList.setAdapter(adapter);

		// The first setup passes 100 rows (10 × 10) and true, while later calls pass 10 and false.
		JobStatusController.configureList(host.historyList, page_row_count*10, true);
		if (host.pendingFragment != null) {
			// Baseline for the shrink check in onContentChanged.
			prevJobCount = host.pendingFragment.getListView().getCount();
		}
		updateClearButton();	
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case ViewIds.btn_clear_jobs_history:
			if (host.historyList.getCount() > 0)
				showClearConfirmDialog();
			break;
		}
	}
	@Override
	public void onContentChanged() {
		Log.d("jom", "onContentChanged");
		// This only turns an off button on when rows exist; an enabled button stays enabled here
		// even if the list empties.
		if (host.clearButton.isEnabled() == false){
			if (host.historyList.getCount() > 0)
				host.clearButton.setEnabled(true);
			else
				host.clearButton.setEnabled(false);			
		}
		if (host.pendingFragment != null) {
			int nowCount = host.pendingFragment.getListView().getCount();
			Log.d("jom","nowCount = " + nowCount);
			Log.d("jom","_prevJobCount = " + prevJobCount);
			// prevJobCount follows the pending list count; only a shrink triggers a refresh.
			if(nowCount < prevJobCount){// a job left the pending list, refresh both lists
				Log.d("jom","update");
				prevJobCount = nowCount;
				JobStatusController.configureList(host.pendingFragment.getListView(), 10, false);
				JobStatusController.configureList(host.historyList, 10, false);
			} else {
				prevJobCount = nowCount;
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getId() == ViewIds.lv_jobs_history) {
			int scrollEnd = firstVisibleItem + visibleItemCount;
			// Example: firstVisibleItem 3 + visibleItemCount 7 = 10 with totalItemCount 10 asks
			// for the next page once and stores 10; later callbacks ending at 10 are skipped.
			if (scrollEnd == totalItemCount && lastScrollEnd != scrollEnd) {
				lastScrollEnd = scrollEnd;
				JobStatusController.configureList(host.historyList, page_row_count, false);
			}
		}	
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int arg1) {
		
	}
	
	
	
	public void bindViews(View mainView){
		host.historyList = (ListView) mainView.findViewById(ViewIds.lv_jobs_history);
		host.historyList.setOnScrollListener(this);
		host.clearButton = (Button) mainView.findViewById(ViewIds.btn_clear_jobs_history);
		// Clicks go to the host, which must route them to onClick here.
		host.clearButton.setOnClickListener(host);
		
	}
	
	private Cursor queryHistory() {
		return TaskRepository.getInstance().queryTasks(host.getHostContext(),  selection, selectionArgs, sortOrder);
	}

}
