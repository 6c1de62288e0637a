package com.dranotia.mobile.print.mobileprintcore.core.customComp.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.list.ListItem;
import app.print.ids.ViewIds;
import app.ui.theme.DrawableIds;
import com.dranotia.mobile.print.mobileprintuilib.component.ViewCustomComp;

/**
 * Row of a page to print: a check box that shows whether the item is selected, the page preview
 * from the item's icon uri, and its name with the item's label below. The row container carries
 * its position as its tag.
 */
public class PrintPreviewCell extends ViewCustomComp {

    private final RelativeLayout container;
    private final ImageView checkBox;

    public PrintPreviewCell(Context context, ListItem item) {
        super(context, item);
        container = new RelativeLayout(context);
        container.setId(ViewIds.rlContainer);
        LinearLayout row = new LinearLayout(context);
        checkBox = new ImageView(context);
        checkBox.setId(ViewIds.ivCheckBox);
        row.addView(checkBox);
        ImageView preview = new ImageView(context);
        preview.setImageURI(item.getIconUri());
        preview.setAdjustViewBounds(true);
        preview.setMaxHeight((int) (96 * getResources().getDisplayMetrics().density));
        row.addView(preview);
        TextView text = new TextView(context);
        text.setText(item.getLabel() == null ? item.getName() : item.getName() + "\n" + item.getLabel());
        row.addView(text);
        container.addView(row);
        addView(container);
    }

    @Override
    public View getView(int position, View convertView) {
        container.setTag(position);
        checkBox.setImageResource(getData().isSelected()
                ? DrawableIds.btn_checkbox_checked_mtrl : DrawableIds.btn_checkbox_unchecked_mtrl);
        return this;
    }
}
