package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.view.View;

/**
 * A click on the file name row opens the document settings dialog through the controller's dismiss
 * method.
 */
class FileNameClickListener implements View.OnClickListener {

    final FileNameViewHolder holder;

    /**
     * CTOR
     *
     * @param holder The FileNameViewHolder associated with this listener.
     */
    FileNameClickListener(FileNameViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.controller.dismiss();
    }
}
