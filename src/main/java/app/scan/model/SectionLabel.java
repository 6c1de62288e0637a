/*
 * A single choice within a Section: a fixed display label plus an optional level, key and
 * ScanSetting format set after construction.
 */
package app.scan.model;

import app.scan.options.ScanSetting;

public class SectionLabel {
    /**
     * Level, key and format stay 0 or null until their setters are called.
     */
    private int level = 0;
    private CharSequence label = null;
    private String key = null;
    private ScanSetting format = null;

    public SectionLabel(final CharSequence label) {
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public ScanSetting getFormat() {
        return format;
    }

    public void setFormat(final ScanSetting format) {
        this.format = format;
    }
}
