package app.login.list;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Data holder for one list entry. The setters store values without checking them.
 */
public class ListItem {
    private String label;
    private String name;
    private String hint;
    private String description;
    private Drawable icon = null;
    private Uri iconUri;
    private int width;
    private int height;
    private String url;
    private String group;
    private String subGroup;
    private Object tag;
    /**
     * sortOrder and rank start at -1, so an item that was never ranked differs from one ranked 0.
     */
    private int sortOrder = -1;
    private int rank = -1;
    private long id;
    private boolean selected;
    private String footer;
    private int flags = 0;
    private int viewType;
    /**
     * Boxed, so getBadge returns null until it is set.
     */
    private Integer badge;

    public Uri getIconUri() {
        return this.iconUri;
    }

    public int getHeight() {
        return this.height;
    }

    public void setFooter(String footer2) {
        this.footer = footer2;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url2) {
        this.url = url2;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group2) {
        this.group = group2;
    }

    public void setSubGroup(String subGroup2) {
        this.subGroup = subGroup2;
    }

    public void setIconUri(Uri iconUri2) {
        this.iconUri = iconUri2;
    }

    public void setWidth(int width2) {
        this.width = width2;
    }

    public void setHeight(int height2) {
        this.height = height2;
    }

    public void setLabel(String label2) {
        this.label = label2;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description2) {
        this.description = description2;
    }

    public void setTag(Object tag2) {
        this.tag = tag2;
    }

    public String getHint() {
        return this.hint;
    }

    public String getLabel() {
        return this.label;
    }

    public void setViewType(int viewType2) {
        this.viewType = viewType2;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setHint(String hint2) {
        this.hint = hint2;
    }

    public int getViewType() {
        return this.viewType;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Sets only name and view type. The other fields keep their defaults, including -1 for
     * sortOrder and rank.
     */
    public ListItem(String name2, int viewType2) {
        this.name = name2;
        this.viewType = viewType2;
    }

    public void setId(long id2) {
        this.id = id2;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected2) {
        this.selected = selected2;
    }

    /**
     * Leaves name null and viewType 0 until the setters are called.
     */
    public ListItem() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    public void setRank(int rank2) {
        this.rank = rank2;
    }

    public int getRank() {
        return this.rank;
    }

    public Integer getBadge() {
        return this.badge;
    }

    public void setBadge(Integer badge2) {
        this.badge = badge2;
    }
}
