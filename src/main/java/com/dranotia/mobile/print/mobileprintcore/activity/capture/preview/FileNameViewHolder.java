package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.print.ids.ViewIds;

/**
 * Holder for the file name row, which the adapter always places at position 0.
 */
class FileNameViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon = null;
    private TextView fileNameText = null;
    PreviewController controller = null;
    private final View.OnClickListener clickListener = new FileNameClickListener(this);

    /**
     * CTOR
     *
     * @param cntrlr The owning Controller which handles the Adapter
     * @param v The View of this FileNameViewHolder.
     */
    FileNameViewHolder(PreviewController cntrlr, View v) {
        super(v);
        this.controller = cntrlr;
        // The layout must contain both views, or one of the setOnClickListener calls below throws.
        fileNameText = (TextView) v.findViewById(ViewIds.file_name_text);
        icon = (ImageView) v.findViewById(ViewIds.file_name_icon);

        // The text and the icon share one listener, so either of them opens the settings dialog.
        fileNameText.setOnClickListener(clickListener);
        icon.setOnClickListener(clickListener);
    }

    /**
     * Returns the TextView containing the file name text.
     */
    TextView getFileNameText() {
        return fileNameText;
    }

}
