/*
 * Plain container for one Section per scan setting, with a getter and setter for each slot and no
 * link between slots.
 */
package app.scan.model;

/**
 * Holds fourteen independent scan setting Sections, each null until its setter is called. The
 * accessors do no validation; slot1 is set and read by no caller.
 */
public class ScanLayout {

    private Section slot1 = null;
    private Section duplex = null;
    private Section keepAlive = null;
    private Section compression = null;
    private Section ipAddress = null;
    private Section mediaSize = null;
    private Section port = null;
    private Section orientation = null;
    private Section fileFormat = null;
    private Section profileName = null;
    private Section resolution = null;
    private Section multipleUse = null;
    private Section scanSource = null;
    private Section colorMode = null;

    /**
     * Getters hand back the stored Section itself, so changing its index or labels is seen by
     * every later reader of this layout.
     */
    public Section getScanSource() {
        return scanSource;
    }

    public Section getDuplex() {
        return duplex;
    }

    public Section getKeepAlive() {
        return keepAlive;
    }

    public Section getMultipleUse() {
        return multipleUse;
    }

    public Section getResolution() {
        return resolution;
    }

    public Section getIpAddress() {
        return ipAddress;
    }

    public Section getColorMode() {
        return colorMode;
    }

    public Section getCompression() {
        return compression;
    }

    public Section getProfileName() {
        return profileName;
    }

    public Section getFileFormat() {
        return fileFormat;
    }

    public Section getOrientation() {
        return orientation;
    }

    public Section getPort() {
        return port;
    }

    public Section getSlot1() {
        return slot1;
    }

    public Section getMediaSize() {
        return mediaSize;
    }

    /**
     * Setters replace a slot wholesale; passing null empties it again.
     */
    public void setScanSource(final Section s) {
        scanSource = s;
    }

    public void setDuplex(final Section s) {
        duplex = s;
    }

    public void setKeepAlive(final Section s) {
        keepAlive = s;
    }

    public void setMultipleUse(final Section s) {
        multipleUse = s;
    }

    public void setResolution(final Section s) {
        resolution = s;
    }

    public void setIpAddress(final Section s) {
        ipAddress = s;
    }

    public void setColorMode(final Section s) {
        colorMode = s;
    }

    public void setCompression(final Section s) {
        compression = s;
    }

    public void setProfileName(final Section s) {
        profileName = s;
    }

    public void setFileFormat(final Section s) {
        fileFormat = s;
    }

    public void setOrientation(final Section s) {
        orientation = s;
    }

    public void setPort(final Section s) {
        port = s;
    }

    public void setSlot1(final Section s) {
        slot1 = s;
    }

    public void setMediaSize(final Section s) {
        mediaSize = s;
    }
}
