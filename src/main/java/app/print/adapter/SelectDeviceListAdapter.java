/*
 * Lists Provider objects as rows with an icon, the provider's name and its description, reusing
 * row views through a ViewHolder kept in each view's tag.
 */
package app.print.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.print.capabilities.IppDirectService;
import app.print.capabilities.Provider;
import app.print.ids.AppColors;
import app.print.ids.DrawableIds;
import app.print.ids.LayoutIds;
import app.print.ids.ViewIds;

import java.util.List;

public class SelectDeviceListAdapter extends ArrayAdapter<Provider> {

	static class ViewHolder {

		ImageView icon;
		TextView primaryText;
		TextView secondaryText;
	}

	public SelectDeviceListAdapter(Context context, List<Provider> objects) {
		// Resource id 0 is passed because getView inflates its own layout instead of relying on
		// ArrayAdapter's default view.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Provider device = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the list itself adds the returned row to parent.
			convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.comp_four_by_two_cell, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(ViewIds.ivIconStart);
			holder.primaryText = (TextView) convertView.findViewById(ViewIds.tvPrimaryText);
			holder.secondaryText = (TextView) convertView.findViewById(ViewIds.tvSecondaryText);

			// Storing the holder lets a recycled row skip the three findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.primaryText.setText(device.getName());
		holder.secondaryText.setText(device.getDescription());

		Integer iconId = null;

		// An IppDirectService that isMfp gets the scan icon and any other IppDirectService gets
		// the print icon; both are tinted with the list icon colour.
		if (device instanceof IppDirectService) {
			IppDirectService mIppDirectService = (IppDirectService) device;
			if (mIppDirectService.isMfp()) {
				iconId = DrawableIds.scan_list_icon ;
			} else {
				iconId = DrawableIds.ic_print_black_24dp;
			}
		}

		// For any other provider the icon is cleared, so a recycled row does not keep the icon it
		// last showed.
		if (iconId != null) {
			holder.icon.setImageResource(iconId);
			holder.icon.setColorFilter(getContext().getResources().getColor(AppColors.list_icon));
		} else {
			holder.icon.setImageDrawable(null);
		}

		return convertView;
	}

}
