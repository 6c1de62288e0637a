/*
 * Mutable holder for one list entry. It holds text fields, an icon drawable or URI, a size, a URL,
 * grouping, a tag object, ordering values, an id, a selection flag and a badge. It does no
 * validation or computation, and every accessor reads or writes a field as is.
 */
package app.login.list;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ListItem {
    private String label;
    private String name;
    private String hint;
    private String description;
    private Drawable icon = null;
    private Uri iconUri;
    /**
     * Width and height default to 0 until set.
     */
    private int width;
    private int height;
    private String url;
    private String group;
    private String subGroup;
    private Object tag;
    /**
     * sortOrder and rank both start at -1 rather than 0 until a value is set.
     */
    private int sortOrder = -1;
    private int rank = -1;
    /**
     * Defaults to 0 until setId is called.
     */
    private long id;
    private boolean selected;
    private String footer;
    private int flags = 0;
    /**
     * 0 unless given through the two-argument constructor or setViewType.
     */
    private int viewType;
    /**
     * Boxed, so it stays null until setBadge is called, and getBadge then returns that value.
     */
    private Integer badge;

    public Uri getIconUri() {
        return this.iconUri;
    }

    public int getHeight() {
        return this.height;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setSubGroup(String subGroup) {
        this.subGroup = subGroup;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getHint() {
        return this.hint;
    }

    public String getLabel() {
        return this.label;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getViewType() {
        return this.viewType;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Sets only the name and view type; every other field keeps its default.
     */
    public ListItem(String name, int viewType) {
        this.name = name;
        this.viewType = viewType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Leaves name null and viewType 0.
     */
    public ListItem() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return this.rank;
    }

    public Integer getBadge() {
        return this.badge;
    }

    public void setBadge(Integer badge) {
        this.badge = badge;
    }
}
