/*
 * Mutable holder for print options: document metadata, duplex modes, nUp, copies, collation and
 * the document MIME type. Validating setters check their input against fixed lists or limits and
 * throw IllegalArgumentException without changing the field. The MIME check looks the value up in
 * a static set of supported types that is built on first use. Constructor defaults give one
 * collated copy, duplex "off" with duplexType "Simplex", nUp 1 and empty metadata strings.
 */
package app.print.model;

import java.util.HashSet;

public class PrintSettings {

    /**
     * Held as the string "true", not a boolean; getColor returns it as is.
     */
    private String color = "true";
    private String title;
    private String filename;
    private String author;
    private String description;
    private String subject;
    private String keywords;
    private String creator;

    private int margin;
    private long startTime;
    private int pages;
    private String duplex;
    private String duplexType;
    private int nUp;
    private boolean collate;
    private int copies;
    /**
     * Same accepted set as PrintJobStatus uses; setNUp rejects anything else, for example 8.
     */
    private static final int[] validNUpValues = { 1, 2, 3, 4, 6, 9, 12, 16 };
    /**
     * Shared cache of supported MIME types, filled once by supportedMimeTypes on first use.
     */
    private static HashSet<String> mimeTypes;

    /**
     * Starts empty; setMimeType stores only values found in the supported set.
     */
    private String mimeType;

    /**
     * Metadata strings start empty rather than null, and collate starts true here, while
     * PrintJobStatus defaults it to false.
     */
    public PrintSettings() {
        title = "";
        filename = "";
        author = "";
        description = "";
        subject = "";
        keywords = "";
        creator = "";
        margin = 0;
        startTime = 0;
        pages = 0;
        duplex = "off";
        duplexType = "Simplex";
        nUp = 1;
        collate = true;
        copies = 1;

        mimeType = "";
    }

    /**
     * Builds the static set only while it is still null, then returns a fresh copy on each call so
     * callers cannot change the cache; each setMimeType check makes one such copy.
     */
    private static HashSet<String> supportedMimeTypes() {
        if (mimeTypes == null) {
            mimeTypes = new HashSet<>();
            mimeTypes.add("application/vnd.oasis.opendocument.text");
            mimeTypes.add("application/vnd.oasis.opendocument.spreadsheet");
            mimeTypes.add("application/vnd.oasis.opendocument.presentation");
            mimeTypes.add("application/vnd.oasis.opendocument.graphics");
            mimeTypes.add("application/vnd.ms-excel");
            mimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            mimeTypes.add("application/vnd.ms-powerpoint");
            mimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
            mimeTypes.add("text/html");
            mimeTypes.add("text/plain");
            mimeTypes.add("text/rtf");
            mimeTypes.add("text/csv");
            mimeTypes.add("text/comma-separated-values");
            mimeTypes.add("application/msword");
            mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            mimeTypes.add("image/gif");
            mimeTypes.add("image/jpeg");
            mimeTypes.add("image/tiff");
            mimeTypes.add("application/pdf");
            mimeTypes.add("application/postscript");
            mimeTypes.add("application/vnd.hp-PCL");
            mimeTypes.add("application/vnd.hp-PCLXL");
        }
        return new HashSet<>(mimeTypes);
    }

    public void setDuplex(String duplex) throws IllegalArgumentException {

        // Matching is exact and case-sensitive, so "Long" or "longedge" throws; a null argument
        // throws NullPointerException from equals.
        if (duplex.equals("short")
                || duplex.equals("long")
                || duplex.equals("off")
                || duplex.equals("off")
                || duplex.equals("Printer")
                || duplex.equals("Simplex")
                || duplex.equals("ShortEdge")
                || duplex.equals("LongEdge")) {
            this.duplex = duplex;
        } else {
            throw new IllegalArgumentException("invalid duplex");
        }
    }

    /**
     * Accepts the same strings as setDuplex but stores them in duplexType, which setDuplex leaves
     * untouched.
     */
    public void setDuplexType(String duplexType) throws IllegalArgumentException {
        if (duplexType.equals("short")
                || duplexType.equals("long")
                || duplexType.equals("off")
                || duplexType.equals("off")
                || duplexType.equals("Printer")
                || duplexType.equals("Simplex")
                || duplexType.equals("ShortEdge")
                || duplexType.equals("LongEdge")) {
            this.duplexType = duplexType;
        } else {
            throw new IllegalArgumentException("invalid duplexType");
        }
    }

    public void setFilename(String filename) throws IllegalArgumentException {
        // The limit is inclusive: 255 characters are accepted and 256 throw; null throws
        // NullPointerException from length().
        if (filename.length() > 255) {
            throw new IllegalArgumentException("invalid filename");
        }
        this.filename = filename;
    }

    public void setMimeType(String mimeType) {
        // The lookup is exact, so "Application/PDF" or "image/png" is rejected.
        if (supportedMimeTypes().contains(mimeType)) {
            this.mimeType = mimeType;
        } else {
            throw new IllegalArgumentException("invalid mimetype");
        }
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubject() {
        return subject;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Example: 4 is found in validNUpValues and stored; 5 is not found and throws.
     */
    public void setNUp(int nUp) throws IllegalArgumentException {
        if (nUp == 1) {
            this.nUp = nUp;
            return;
        }

        for (int val : validNUpValues) {
            if (val == nUp) {
                this.nUp = nUp;
                return;
            }
        }
        throw new IllegalArgumentException("invalid nUp");
    }

    public int getPages() {
        return pages;
    }

    public String getDuplex() {
        return duplex;
    }

    public String getDescription() {
        return description;
    }

    public int getNUp() {
        return nUp;
    }

    /**
     * Same inclusive 255-character limit as setFilename; null throws NullPointerException.
     */
    public void setDescription(String description) throws IllegalArgumentException {
        if (description.length() > 255) {
            throw new IllegalArgumentException("invalid description");
        }
        this.description = description;
    }

    public void setCollate(boolean shouldCollate) {
        this.collate = shouldCollate;
    }

    /**
     * Accepts 1 to 999; 0 or 1000 throws and the previous count stays.
     */
    public void setCopies(int copies) throws IllegalArgumentException {
        if (copies == 1 || (copies >= 1 && copies <= 999)) {
            this.copies = copies;
        } else {
            throw new IllegalArgumentException("invalid copies");
        }
    }

    public boolean isCollate() {
        return collate;
    }

    public int getCopies() {
        return copies;
    }

    public String getColor() { return color; }

}
