package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.print.ids.ViewIds;

/**
 * This ViewHolder is used to handle events for the "Add page" item.
 */
class AddViewHolder extends RecyclerView.ViewHolder {

    private ImageView addButton = null;
    PreviewController controller = null;
    /**
     * Made in the field initializer, before controller is assigned; that is fine because the
     * listener reads holder.controller at click time, and it is attached only after the
     * constructor sets it.
     */
    private final View.OnClickListener clickListener = new AddClickListener(this);

    /**
     * CTOR
     *
     * @param cntrlr The owning Controller which handles the Adapter
     * @param v The View of this AddViewHolder.
     */
    AddViewHolder(PreviewController cntrlr, View v) {
        super(v);
        this.controller = cntrlr;
        // The inflated layout must contain ViewIds.add, or the lookup gives null and setting the
        // listener throws.
        addButton = (ImageView) v.findViewById(ViewIds.add);
        addButton.setOnClickListener(clickListener);
    }

}
