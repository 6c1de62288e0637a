package app.scan.model;

import java.util.List;

/**
 * Named group of scanned pages.
 */
public class PageBatch {
    private String name;
    private List<ScanPage> pages;

    /**
     * Constructor.
     * @param pages List of pages.
     */
    public PageBatch(List<ScanPage> pages) {
        this.pages = pages;
        // The name starts empty rather than null.
        this.name = "";
    }

    public List<ScanPage> getPages() {
        return pages;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return pages == null ? count : pages.size();
    }

    private int count;

    /**
     * Constructor.
     * @param pages List of pages.
     * @param data Batch whose name is taken over.
     */
    public PageBatch(List<ScanPage> pages, PageBatch data) {
        // Only the name is taken from data, which must not be null. The pages list is stored as
        // given and is not copied.
        this.pages = pages;
        this.name = data.getName();

    }
}
