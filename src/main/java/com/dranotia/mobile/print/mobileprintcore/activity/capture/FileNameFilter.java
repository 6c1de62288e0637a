/*
 * Input filter for the document file name field that removes every character in a fixed set of
 * punctuation and currency symbols from typed or pasted text.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

class FileNameFilter implements InputFilter {

    final DocumentSettingsDialog owner;

    FileNameFilter(DocumentSettingsDialog dlg) {
        owner = dlg;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dst, int dstart, int dend) {
        final String pattern = "|\\?*<\":>/'`~!@()&+,=#[]{}^%$€£¥";
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // Deleting a character shifts the later ones left, so i and end step back to check the
        // same index again; typing "a/b" gives "ab".
        for (int i = start; i < end; i++) {
            String sub = Character.toString(builder.charAt(i));
            if (pattern.contains(sub)) {
                builder.delete(i, i + 1);
                --i;
                --end;
            }
        }
        return builder;
    }
}
