package com.dranotia.mobile.print.mobileprintcore.core.jobs;

public class SortItem implements Comparable<SortItem> {
    private String label;
    private Integer count;
    private boolean pinned = false;

    public SortItem(String label, Integer count) {
        this.label = label;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public Integer getCount() {
        return count;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * A pinned item always sorts before an unpinned one. Otherwise items are ordered by label,
     * case-sensitively.
     */
    @Override
    public int compareTo(SortItem other) {
        if(pinned != other.pinned) {
            return pinned ? -1 : 1;
        }
        return getLabel().compareTo(other.getLabel());
    }
}
