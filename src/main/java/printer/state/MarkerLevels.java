/*
 * Holds four toner levels for black, cyan, magenta and yellow, each starting at 0, and every
 * setter stores -1 in place of null.
 */
package printer.state;

public class MarkerLevels {
    private Integer blackLevel;
    private Integer cyanLevel;
    private Integer magentaLevel;
    private Integer yellowLevel;

    public MarkerLevels() {
        this.setBlackLevel(0);
        this.setCyanLevel(0);
        this.setMagentaLevel(0);
        this.setYellowLevel(0);
    }

    public Integer getYellowLevel() {
        return yellowLevel;
    }

    public Integer getBlackLevel() {
        return blackLevel;
    }

    public Integer getCyanLevel() {
        return cyanLevel;
    }

    public Integer getMagentaLevel() {
        return magentaLevel;
    }

    public void setYellowLevel(Integer yellowLevel) {
        // -1 is also the value PrinterInfo.parse uses when no level is known. For example,
        // setYellowLevel(null) makes getYellowLevel() return -1.
        this.yellowLevel = yellowLevel == null ? -1 : yellowLevel;
    }

    public void setBlackLevel(Integer blackLevel) {
        this.blackLevel = blackLevel == null ? -1 : blackLevel;
    }

    public void setCyanLevel(Integer cyanLevel) {
        this.cyanLevel = cyanLevel == null ? -1 : cyanLevel;
    }

    public void setMagentaLevel(Integer magentaLevel) {
        this.magentaLevel = magentaLevel == null ? -1 : magentaLevel;
    }

}
