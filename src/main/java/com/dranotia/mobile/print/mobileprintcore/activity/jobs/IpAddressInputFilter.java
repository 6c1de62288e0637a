/*
 * Android InputFilter that passes every filter call and all its arguments to the JobActivity
 * presenter's filter method. The presenter's result decides what each edit to the manual IP field
 * keeps.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.text.InputFilter;
import android.text.Spanned;

class IpAddressInputFilter implements InputFilter {

    final JobActivity activity;

    IpAddressInputFilter(final JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
        return activity.presenter.filter(src, start, end, dst, dstart, dend);
    }
}
