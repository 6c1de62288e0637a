/*
 * One scan setting: a name, a SettingKey type, a title and a list of labels, with index naming the
 * currently chosen label. getCurrentLabel joins these, so labels must be set before it is called.
 */
package app.scan.model;

import app.scan.options.SettingKey;

import java.util.List;

public class Section {
    private String name = null;
    private SettingKey type = null;
    private String title = null;
    private List<SectionLabel> labels = null;
    /**
     * Not checked against the label list; setIndex accepts any value.
     */
    private int index = 0;

    public Section(final String name, final SettingKey type) {
        this.name = name;
        this.type = type;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLabels(final List<SectionLabel> labels) {
        this.labels = labels;
    }

    public List<SectionLabel> getLabels() {
        return labels;
    }

    public void setIndex(final int currentIndex) {
        index = currentIndex;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Needs labels set and index within range, otherwise labels.get throws; with three labels and
     * index 1 this returns the second label's text.
     */
    public CharSequence getCurrentLabel() {
        return labels.get(index).getLabel();
    }

    public SettingKey getType() {
        return type;
    }
}
