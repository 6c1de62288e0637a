/*
 * Single click handler shared by a plus/minus counter's views and dispatched by view id. The
 * decrement and increment views change the counter by one, announce the new value for
 * accessibility, then notify the counter's custom-component listener; the input view only forwards
 * to the counter's plain click listener.
 */
package com.dranotia.mobile.print.mobileprintuilib.component;

import android.view.View;

import app.print.ids.ViewIds;
import app.ui.accessibility.AnnouncementFormatter;

class CounterClickListener implements View.OnClickListener {

	final CompPlusMinusCounter counter;

	CounterClickListener(CompPlusMinusCounter counter) {
		this.counter = counter;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ViewIds.standbymode_decrement) {
			// The returned updated value, not a re-read of the counter, feeds the announcement
			// text.
			int updatedValue = counter.decrement(1);

			// Formatting the message to be announced
			AnnouncementFormatter formatter = AnnouncementFormatter.getInstance();
			final String announcement =
					formatter.format(counter.defaultText, counter.defaultCounter, String.valueOf(updatedValue));
			v.announceForAccessibility(announcement);

			// The listener may be unset; ViewCustomComp's setter never stores null, so once it is
			// set it stays.
			if (counter.getOnClickListenerCustomComp() != null) {
				counter.getOnClickListenerCustomComp().onClickCustomComp(v);
			}

		} else if (v.getId() == ViewIds.standbymode_increment) {
			int updatedValue = counter.increment(1);

			// Formatting the message to be announced
			AnnouncementFormatter formatter = AnnouncementFormatter.getInstance();
			final String announcement =
					formatter.format(counter.defaultText, counter.defaultCounter, String.valueOf(updatedValue));
			v.announceForAccessibility(announcement);

			if (counter.getOnClickListenerCustomComp() != null) {
				counter.getOnClickListenerCustomComp().onClickCustomComp(v);
			}

		} else if (v.getId() == ViewIds.standbymode_input_int) {
			if (counter.clickListener != null) {
				counter.clickListener.onClick(v);
			}
		}
	}
}
