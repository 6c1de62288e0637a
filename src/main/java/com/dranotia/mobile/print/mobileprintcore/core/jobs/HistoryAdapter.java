/*
 * Cursor-backed list adapter for finished print jobs. Each row is inflated from the history item
 * layout, then filled by reading a Task from the cursor's current row. The row shows the task's
 * title, a tinted blank-document icon, its completion date and its destination name.
 * Content-change notifications go to an optional ContentChangeListener before the base
 * CursorAdapter handles them.
 */
package com.dranotia.mobile.print.mobileprintcore.core.jobs;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.print.ids.AppColors;
import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.StringIds;
import app.print.ids.ViewIds;
import app.print.task.Task;
import app.print.task.TaskRepository;

import java.text.DateFormat;
import java.util.Locale;

public class HistoryAdapter extends CursorAdapter {

	/**
	 * May be null, in which case content changes are handled only by CursorAdapter.
	 */
	private ContentChangeListener listener;

	public HistoryAdapter(Context context, Cursor c, boolean autoRequery, ContentChangeListener aListener) {
		super(context, c, autoRequery);
		listener = aListener;
	}

	@Override
	protected void onContentChanged() {
		// The listener runs before super.onContentChanged, which requeries the cursor when the
		// adapter was built with autoRequery set.
		if(listener != null) {
			listener.onContentChanged();
		}

		super.onContentChanged();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// A null root inflates the row without parent layout params; CursorAdapter reuses the
		// returned view and fills it through bindView.
		return View.inflate(context, LayoutIds.device_jobs_activity_list_history_item, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView title = (TextView) view.findViewById(ViewIds.textViewJobTitle);
		ImageView icon = (ImageView) view.findViewById(ViewIds.imageViewDocumentIcon);
		TextView date = (TextView) view.findViewById(ViewIds.textViewCompletionDate);

		// CursorAdapter moves the cursor to this row's position before calling bindView, so
		// readTask reads the matching job.
		Task job = TaskRepository.getInstance().readTask(context, cursor);

		title.setText(job.getTitle());
		icon.setImageResource(DrawableIds.icon_documentout_blank);
		icon.setColorFilter(context.getResources().getColor(AppColors.icon_tint));
		// The date is formatted with a full date style, a medium time style and the device's
		// default locale, using a new formatter on each bind.
		date.setText(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM, Locale.getDefault()).format(job.getCompletionDate()));

		bindDeviceName(view, context, job);
	}


	private void bindDeviceName(View view, Context context, Task job) {
		TextView name = (TextView) view.findViewById(ViewIds.textViewDeviceName);

		// A null destination name makes the row show the unknown or deleted device text instead.
		if(job.getDestinationName() != null) {
			name.setText(job.getDestinationName());
		} else {
			name.setText(context.getResources().getText(StringIds.DeviceJobsActivity_listitem_device_unknown_deleted));
		}
	}

	/**
	 * Returning false makes the list query isEnabled for each position instead of assuming every
	 * row is enabled.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Callback for owners that react when the adapter's cursor content changes.
	 */
	public interface ContentChangeListener {
		public void onContentChanged();
	}

}
