package app.common.print.lib.core.util;

import android.util.Patterns;

/**
 * Input rules of the manual address field: only characters of an IP address or a host name may
 * be typed, and a submitted value must be an IP address or a host name.
 */
public class SearchInputFilter {

    /**
     * Follows InputFilter.filter: returns null to keep the inserted text, or the inserted text
     * without the characters that are not allowed.
     */
    public CharSequence filter(CharSequence source, int start, int end,
                               CharSequence dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '.' || c == ':' || c == '-' || c == '_') {
                kept.append(c);
            } else {
                removed = true;
            }
        }
        return removed ? kept.toString() : null;
    }

    public boolean isAllowed(String value) {
        if (value == null) {
            return false;
        }
        String address = value.trim();
        return Patterns.IP_ADDRESS.matcher(address).matches()
                || Patterns.DOMAIN_NAME.matcher(address).matches();
    }
}
