/*
 * Shared print-option state with defaults, extended by BasicPrintOptions and FullPrintOptions. The
 * constructor fills every field through the setters; subclass constructors call it first and then
 * overwrite only the fields their source provides, so the rest keep these defaults. Fields are
 * protected so subclasses can copy them directly into tasks and parcels.
 */
package print.settings;

public abstract class BasePrintOptions {

    /**
     * Named duplex values; setDuplex stores any string unchecked, so nothing limits the field to
     * these three.
     */
    public static final String DUPLEX_OFF = "one-sided";
    public static final String DUPLEX_LONG = "two-sided-long-edge";
    public static final String DUPLEX_SHORT = "two-sided-short-edge";

    protected int copies;
    protected boolean collation;
    protected boolean color;
    protected int nUp;
    protected String duplex;
    protected String accountingId;
    protected boolean accountingOn;
    protected String paperSource;
    protected String paperSize;
    protected String staple;
    protected String holePunch;
    protected String outputBin;
    protected String orientation;

    public BasePrintOptions() {
        super();
        setCopies(1);
        setCollation(false);
        setColor(true);
        setNUp(1);

        setDuplex(DUPLEX_OFF);
        setAccountingId("");
        setAccounting(false);

        setPaperSource("TRAY1");
        // Paper size starts blank rather than as a keyword; PaperSizeRegistry.getPaperSizeIndex
        // sends any value without a case to index 0, the LETTER entry.
        setPaperSize("");
        setStaple("OFF");
        setHolePunch("OFF");

        setOutputBin("UPPER");
        setOrientation("PORTRAIT");
    }

    public boolean getAccounting() { return accountingOn; }
    public String getAccountingId() { return accountingId; }
    public boolean getCollation() { return collation; }
    public boolean getColor() { return color; }
    public int getCopies() { return copies; }
    public String getDuplex() { return duplex; }
    public String getHolePunch() { return holePunch; }
    public int getNUp() { return nUp; }
    public String getOrientation() { return orientation; }
    public String getOutputBin() { return outputBin; }
    public String getPaperSize() { return paperSize; }
    public String getPaperSource() { return paperSource; }
    public String getStaple() { return staple; }

    /**
     * Setters store values unchecked: zero or negative copies, null strings and any n-up value are
     * all kept as given.
     */
    public void setAccounting(boolean accountingOn) { this.accountingOn = accountingOn; }
    public void setAccountingId(String accountingId) { this.accountingId = accountingId; }
    public void setCollation(boolean collation) { this.collation = collation; }
    public void setColor(boolean color) { this.color = color; }
    public void setCopies(int copies) { this.copies = copies; }
    public void setDuplex(String duplex) { this.duplex = duplex; }
    public void setHolePunch(String holePunch) { this.holePunch = holePunch; }
    public void setNUp(int nUp) { this.nUp = nUp; }
    public void setOrientation(String orientation) { this.orientation = orientation; }
    public void setOutputBin(String outputBin) { this.outputBin = outputBin; }
    public void setPaperSize(String paperSize) { this.paperSize = paperSize; }
    public void setPaperSource(String paperSource) { this.paperSource = paperSource; }
    public void setStaple(String staple) { this.staple = staple; }
}
