package com.dranotia.mobile.print.mobileprintcore.core.customComp.cells;

import android.content.Context;
import android.view.View;

import app.login.list.ListItem;
import app.print.ids.DrawableIds;
import com.dranotia.mobile.print.mobileprintuilib.component.CompImageTextCell;

/**
 * Row of a held job: name and date, a document icon that shows whether the row is checked (the
 * item's url is "checked"), and the item's rank drawable at the end, whose tap selects the job.
 */
public class JobRowCell extends CompImageTextCell {

    public interface RowSelectionCallback {
        void onItemSelected(JobRowCell item);
    }

    public JobRowCell(Context context, ListItem item, final RowSelectionCallback callback) {
        super(context, item);
        setDisplayMode(5);
        setPrimaryText(item.getName());
        setSecondaryText(item.getLabel());
        if (item.getRank() != 0) {
            setDrawableIconEnd(item.getRank());
        }
        getEndImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemSelected(JobRowCell.this);
            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        setPosition(position);
        setDrawableIconStart("checked".equals(getData().getUrl())
                ? DrawableIds.icon_verified_document : DrawableIds.icon_document_outline);
        return this;
    }
}
