package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.print.ids.LayoutIds;
import app.scan.model.ScanPage;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.util.List;

/**
 * Item layout: position 0 is the file name, positions 1 to pages.size() are pages, and
 * pages.size() + 1 is the add item. With three pages, getItemCount is 5 and the add item is at 4.
 */
public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ScanPage> pages = null;
    private LayoutInflater inflater = null;
    private String fileName = null;
    private PreviewController controller = null;

    /**
     * CTOR
     *
     * @param cntrlr The owning Controller which handles the Adapter
     * @param list         The list of scanned pages.
     * @param name         The file name to display.
     */
    PreviewAdapter(PreviewController cntrlr, List<ScanPage> list, String name) {
        controller = cntrlr;
        pages = list;
        // The inflater comes from the application-wide context, not from the RecyclerView's own
        // context.
        inflater = (LayoutInflater) AppContext.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fileName = name;
    }

    /**
     * Returns the view type based on the index and the total number of items in the adapter.
     *
     * @param position The position of the item to determine the view type for.
     * @return Index 0 returns 2 (file name), the last index returns 1 (add) and anything else returns 0 (page).
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the file name; any position that is neither it nor the last one
        // counts as a page.
        if (position == 0) {
            return 2;
        } else if (position == pages.size() + 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Creates the appropriate view holder based on the ViewType.
     *
     * @param viewGroup The ViewGroup that will contain the contents of the holder.
     * @param viewType  The type of view: 0 (page), 1 (add) or 2 (file name).
     * @return The view holder, or null for an unknown type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = inflater.inflate(LayoutIds.capture_preview_thumbnail, viewGroup, false);
                return new PageViewHolder(controller, view);
            case 1:
                view = inflater.inflate(LayoutIds.capture_preview_add, viewGroup, false);
                return new AddViewHolder(controller, view);
            case 2:
                view = inflater.inflate(LayoutIds.capture_preview_filename, viewGroup, false);
                return new FileNameViewHolder(controller, view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The two extra items are the file name row and the add row, so an empty page list still
        // gives 2.
        return pages.size() + 2;
    }

    /**
     * Changes the page list for the adapter.
     *
     * @param list The page list to use.
     */
    public void setPages(List<ScanPage> list) {
        // Only the list reference is swapped and no item is refreshed here;
        // PreviewController.setPages makes a further adapter call afterwards.
        pages = list;
    }

    /**
     * Returns the page list
     *
     * @return A list of the ScanPages.
     */
    public List<ScanPage> getPages() {
        return pages;
    }

    /**
     * Changes the file name displayed.
     *
     * @param name The new file name to display
     */
    public void setFileName(String name) {
        // Only the name is stored; the row shows it the next time position 0 is bound.
        fileName = name;
    }

    /**
     * Sets the data into the views based on the ViewType
     *
     * @param viewHolder The ViewHolder for this position.
     * @param position   The position to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            PageViewHolder pageView = (PageViewHolder) viewHolder;
            // Page positions start at 1, so position 1 shows pages.get(0).
            pageView.getThumbnail().setImageBitmap(pages.get(position - 1).getBitmap());

            // The file name item is at position 0, so the adapter position is the page number
            String num = String.valueOf(position);
            pageView.getPageNumber().setText(num);
        } else if (viewType == 2) {
            ((FileNameViewHolder) viewHolder).getFileNameText().setText(fileName);
        }
    }

    /**
     * Gets the ID associated with the item. The position is used as the ID.
     *
     * @param position The position of the item.
     * @return The ID to use to refer to the item within the adapter.
     */
    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an item's ID changes whenever pages are moved, added or
        // removed.
        return position;
    }
}
