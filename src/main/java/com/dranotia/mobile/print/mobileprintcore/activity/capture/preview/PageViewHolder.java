package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.print.ids.ViewIds;

/**
 * Holder for one page thumbnail. Its adapter position is also the page number it shows.
 */
class PageViewHolder extends RecyclerView.ViewHolder {

    private ImageView thumbnail = null;
    private TextView pageNumber = null;
    private ImageView deleteButton = null;
    PreviewController controller = null;
    /**
     * Each holder gets its own pair of listeners; they read controller at click time.
     */
    private final View.OnClickListener thumbnailListener = new ThumbnailClickListener(this);
    private final View.OnClickListener deleteListener = new DeleteClickListener(this);

    /**
     * CTOR
     *
     * @param cntrlr The owning Controller which handles the Adapter
     * @param view The View of this PageViewHolder.
     */
    PageViewHolder(PreviewController cntrlr, View view) {
        super(view);
        this.controller = cntrlr;
        // The layout must provide the delete, thumbnail and page_number views, or setting the
        // listeners throws NullPointerException.
        deleteButton = (ImageView) view.findViewById(ViewIds.delete);
        thumbnail = (ImageView) view.findViewById(ViewIds.thumbnail);
        pageNumber = (TextView) view.findViewById(ViewIds.page_number);

        // Only the thumbnail selects the page; the number label has no listener.
        thumbnail.setOnClickListener(thumbnailListener);

        deleteButton.setOnClickListener(deleteListener);
    }

    /**
     * Returns the page's thumbnail.
     *
     * @return An ImageView containing a thumbnail for the page.
     */
    public ImageView getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns the view displaying the page number.
     *
     * @return The page number label.
     */
    public TextView getPageNumber() {
        return pageNumber;
    }

}
