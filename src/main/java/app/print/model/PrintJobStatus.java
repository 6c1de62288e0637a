/*
 * Mutable holder for a print job's reported state: names, status text, page and copy counts,
 * layout flags and completion flags. The constructor gives every instance field a default, so
 * string getters return "?" and counts return 0 or 1 rather than null. Setters here store their
 * argument as given, except setCopies and setNUp, which validate it and throw
 * IllegalArgumentException while keeping the old value.
 */
package app.print.model;

public class PrintJobStatus {

    private String printerName;
    private String userName;
    private String jobName;
    private String location;
    private String jobId;
    private String status;
    private String errorMessage;
    private boolean failed;
    private int errorCode;
    private int pageCount;
    private String state;
    private boolean completed;

    /**
     * Limited by setNUp to the entries of validNUpValues; starts at 1.
     */
    private int nUp;
    private int totalPages;
    private int pagesPrinted;
    private int copies;
    private int copiesPrinted;
    private String jobType;
    private boolean collate;
    private boolean cancelled;
    private boolean finished;
    private boolean landscape;
    private int pagesPerSheet;
    private int jobCopies;
    /**
     * Reported through getTotalImpressions; starts at 1.
     */
    private int sheetCount;
    private int pageSize;

    /**
     * Accepted nUp values; setNUp scans this table linearly, so 5 or 8 is rejected.
     */
    private static final int[] validNUpValues = { 1, 2, 3, 4, 6, 9, 12, 16 };

    /**
     * Strings start as "?" rather than null or empty, and copies, copiesPrinted, sheetCount,
     * pagesPerSheet, jobCopies and pageSize start at 1, not 0.
     */
    public PrintJobStatus() {
        printerName = "?";
        userName = "?";
        jobName = "?";
        location = "?";
        jobId = "?";
        status = "?";
        errorMessage = "?";
        failed = false;
        errorCode = 0;
        pageCount = 0;
        state = "?";
        completed = false;

        nUp = 1;
        totalPages = 0;
        pagesPrinted = 0;
        copies = 1;
        copiesPrinted = 1;
        jobType = "printed";
        collate = false;
        sheetCount = 1;
        finished = false;
        cancelled = false;
        landscape = false;

        pagesPerSheet = 1;
        jobCopies = 1;
        pageSize = 1;

    }

    /**
     * Like the other string setters, this stores null as given, which replaces the "?" default.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getState() {
        return state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStatus() {
        return status;
    }

    public String getJobName() {
        return jobName;
    }

    public String getLocation() {
        return location;
    }

    public String getUserName() {
        return userName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String getJobId() {
        return jobId;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    /**
     * jobCopies is a separate field from copies and is stored without the 1–999 check.
     */
    public void setJobCopies(int jobCopies) {
        this.jobCopies = jobCopies;
    }

    public void setCopies(int copies) {
        // Accepts 1 through 999 inclusive; 0, negatives or 1000 throw, and the stored value stays
        // unchanged.
        if (copies == 1 || (copies >= 1 && copies <= 999)) {
            this.copies = copies;
        } else {
            throw new IllegalArgumentException("invalid copies");
        }
    }

    public void setPagesPerSheet(int pagesPerSheet) {
        this.pagesPerSheet = pagesPerSheet;
    }

    public void setNUp(int nUp) {
        // 1 is accepted without scanning the table.
        if (nUp == 1) {
            this.nUp = nUp;
            return;
        }

        // Example: 6 matches and is stored; 5 matches nothing and falls through to the exception.
        for (int val : validNUpValues) {
            if (val == nUp) {
                this.nUp = nUp;
                return;
            }
        }
        throw new IllegalArgumentException("invalid nUp");
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Unlike setCopies, this has no range check, so 0 or a value above copies is stored as given.
     */
    public void setCopiesPrinted(int copiesPrinted) {
        this.copiesPrinted = copiesPrinted;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setSheetCount(int sheetCount) {
        this.sheetCount = sheetCount;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getNUp() {
        return nUp;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getJobType() {
        return jobType;
    }

    public boolean isCollate() {
        return collate;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getPagesPerSheet() {
        return pagesPerSheet;
    }

    public int getPagesPrinted() {
        return pagesPrinted;
    }

    public int getCopies() {
        return copies;
    }

    public boolean isFailed() {
        return failed;
    }

    public int getCopiesPrinted() {
        return copiesPrinted;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getJobCopies() {
        return jobCopies;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Returns sheetCount, which is the value from setSheetCount or 1 by default.
     */
    public int getTotalImpressions() {
        return sheetCount;
    }

} // end class
