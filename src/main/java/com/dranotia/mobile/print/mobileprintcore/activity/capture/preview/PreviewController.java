package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.dranotia.mobile.print.mobileprintcore.activity.capture.DocumentSettingsDialog;

import app.print.ids.AppColors;
import app.print.ids.StringIds;
import app.scan.model.ScanPage;
import app.scan.options.MimeType;
import app.scan.options.PdfVersion;

import java.util.List;

/**
 * Owns the preview grid: adapter, two-span layout manager, span lookup and drag helper. Adapter
 * position = page index + 1, because position 0 is the file name. Every call to the host subtracts
 * 1.
 */
public class PreviewController {

    DocumentSettingsDialog printSettings = null;
    RecyclerView recyclerView = null;
    PreviewAdapter adapter = null;
    Context context = null;
    Snackbar snackbar = null;
    Callbacks host = null;

    /**
     * Callbacks through which the host handles page events.
     */
    public interface Callbacks {
        /**
         * Notifies the host that a page has been selected.
         *
         * @param index The index of the selected page.
         */
        void onPageSelected(int index);

        /**
         * Notifies the host that a page has been moved.
         *
         * @param from The index to move from.
         * @param to   Where to move the page.
         */
        void onPagesMoved(int from, int to);

        /**
         * Notifies the host that a page has been deleted.
         *
         * @param index The index to be deleted.
         */
        void onPageRemoved(int index);

        /**
         * Notifies the host that pages may be added.
         */
        void onAddRequested();

        /**
         * Returns the page count for the current document.
         */
        int getPageCount();
    }

    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new PreviewSpanSizeLookup(this);
    private final DocumentSettingsDialog.DocumentSettingsListener settingsListener =
            new SettingsChangeListener(this);
    private final View.OnClickListener undoListener =
            new AddRemainingClickListener(this);

    /**
     * CTOR
     *
     * @param cntxt  The parent application context.
     * @param prnt     The callback host to handle page events.
     * @param pgs    The list of the current scanned pages.
     * @param recycler The recycler view that will display the pages.
     */
    public PreviewController(Context cntxt, Callbacks prnt, List<ScanPage> pgs,
                             RecyclerView recycler) {
        context = cntxt;
        host = prnt;
        // The dialog must exist before the title below is read from it.
        printSettings = new DocumentSettingsDialog(context, settingsListener);

        // File name shown in the first item
        String title = printSettings.getFileName() + printSettings.getFileFormat()
                .getExtension();

        // Layout manager
        PreviewLayoutManager manager = new PreviewLayoutManager(context, 2, 100.0F);
        manager.setSpanSizeLookup(spanSizeLookup);

        // Move callbacks
        ReorderCallback reorder = new ReorderCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(reorder);

        // The adapter is set before the layout manager, and the touch helper is attached last,
        // once both are in place.
        recyclerView = recycler;
        adapter = new PreviewAdapter(this, pgs, title);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that adapter changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Helper method to quickly dismiss the currently displayed snackbar if its needed.
     */
    private void hideSnackbar() {
        // snackbar is null until the first message or delete.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Hides any snackbar and displays the document settings dialog.
     */
    void dismiss() {
        hideSnackbar();
        printSettings.show();
    }

    /**
     * Notifies the adapter about the page at the given index.
     *
     * @param index The page index. The adapter index is offset by one for the file name item.
     */
    public void insertPage(int index) {
        // Page index 0 maps to adapter position 1.
        adapter.notifyItemChanged(index + 1);
    }

    /**
     * Handles the pause event. Hide any snackbars that are being displayed.
     */
    public void onPause() {
        hideSnackbar();
    }

    /**
     * Scrolls the recycler view to the end of the item list.
     */
    public void scrollToLastPage() {
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }

    /**
     * Convenience method which displays a messages with the number of files scanned/acquired/added.
     *
     * @param resId The string resource ID.
     * @param num   The number of items relevant to the message.
     */
    private void showMessage(int resId, int num) {
        // The count is passed as a String, so the resource's placeholder must be %s; a %d would
        // throw IllegalFormatConversionException.
        String message = String.format(context.getString(resId), String.valueOf(num));
        snackbar = Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(context,
                AppColors.colorAccent));
        snackbar.show();
    }

    /**
     * Commits a move. This is called by the ReorderCallback listener when an item is taken from its original position
     * and is dropped into a new position.
     *
     * @param from The original position.
     * @param to   Where the item was dropped (the new position).
     */
    void commitMove(int from, int to) {
        // Index is adjusted to remove extra filename view
        host.onPagesMoved(from - 1, to - 1);
        // Converts positions to page indexes: dragging from position 1 to 3 reports
        // onPagesMoved(0, 2).
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the event to select a page when an item in the recycler view is clicked.
     *
     * @param idx The adapter index of the clicked item.
     */
    void selectPage(int idx) {
        hideSnackbar();
        // Position 1 is reported as page 0.
        host.onPageSelected(idx - 1);
    }

    /**
     * Returns the file name from the dialog box.
     */
    public String getTitle() {
        return printSettings.getFileName();
    }

    /**
     * Returns the document format from the dialog box.
     */
    public MimeType getDocumentSettings() {
        return printSettings.getFileFormat();
    }

    /**
     * Returns the PDF version from the dialog box.
     *
     * @return PdfVersion object.
     */
    public PdfVersion getPageSettings() {
        return printSettings.getPdfVersion();
    }

    /**
     * Refreshes the adapter at the given position.
     *
     * @param idx    The position to update.
     * @param count  Number of items added.
     * @param source The source of the add, i.e. camera or the gallery.
     */
    public void onAddResult(int idx, int count, int source) {
        // Index within adapter differs from index to add
        idx++;
        // A count of 0 or 1 takes the single-item path and the single-item message.
        boolean multi = count > 1;
        if (multi) {
            adapter.notifyItemRangeInserted(idx, count);
        } else {
            adapter.notifyItemInserted(idx);
        }

        // Source 4 uses the gallery strings, 0 to 2 the scan strings and 3 the camera string; any
        // other source adds pages without a message.
        if (source == 4) {
            if (multi) {
                showMessage(StringIds.preview_add_gallery_multi, count);
            } else {
                showMessage(StringIds.preview_add_gallery_single, count);
            }
        } else if (source == 2 || source == 0 || source == 1) {
            if (multi) {
                showMessage(StringIds.preview_add_scan_multi, count);
            } else {
                showMessage(StringIds.preview_add_scan_single, count);
            }
        } else if (source == 3) {
            showMessage(StringIds.preview_add_camera_single, count);
        }
    }

    /**
     * Changes the list of scanned pages.
     *
     * @param list The new list of scanned pages to display.
     */
    public void setPages(List<ScanPage> list) {
        // The adapter gets the new list reference; no copy is made here.
        adapter.setPages(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves the page currently being dragged to the new location. This only shifts the page locally; the host is
     * notified through commitMove when the item is released.
     *
     * @param from The index of the page being dragged.
     * @param to   The index of the page the originally dragged page was dropped onto.
     */
    void moveItem(int from, int to) {
        // Runs on every drag step, so a message disappears as soon as reordering begins.
        hideSnackbar();
        adapter.notifyItemMoved(from, to);
    }

    /**
     * Handles a click on the add item.
     */
    void requestAddPage() {
        hideSnackbar();
        host.onAddRequested();
    }

    /**
     * Handles deleting a page. To allow for undo a snackbar is displayed with the undo option.
     *
     * @param idx The position of the page to delete.
     */
    void deletePage(int idx) {
        // Adjust for offset in adapter (filename view)
        idx--;
        // The host gets the zero-based index first; the adapter then gets idx + 1, the position
        // that was clicked.
        host.onPageRemoved(idx);
        adapter.notifyItemRemoved(idx + 1);

        // Refresh every item after the removed page
        idx++;
        // With getPages().size() at 5 after deleting position 2, positions 2 through 5 are
        // refreshed and the add item is not.
        int count = adapter.getPages().size() + 1;
        for (int i = idx; i < count; i++) {
            adapter.notifyItemChanged(i);
        }

        // Any earlier snackbar is closed before the delete one replaces it.
        hideSnackbar();
        // idx is back to the adapter position here, which equals the one-based page number shown
        // on the thumbnail.
        String message = String.format(context.getString(StringIds.preview_delete),
                String.valueOf(idx));
        // Indefinite, so the undo action stays until another action calls hideSnackbar.
        snackbar = Snackbar.make(recyclerView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(StringIds.preview_delete_undo, undoListener);
        snackbar.setActionTextColor(ContextCompat.getColor(context,
                AppColors.colorAccent));
        snackbar.show();
    }
}
