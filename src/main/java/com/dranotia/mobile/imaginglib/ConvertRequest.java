/*
 * Describes one PDF-to-PWG conversion. Callers set the input, output name and print options
 * through the nested builder. ImagingClient.convert then fills in the resolved source path, temp
 * directory, output path and paper dimensions through the protected setters, and PdfToPwgTask
 * reads them. The options are fixed once built, while paths and custom dimensions stay mutable
 * inside the package. A request must be fully filled before the task is constructed, because the
 * task copies the paths in its constructor.
 */
package com.dranotia.mobile.imaginglib;

import android.net.Uri;

public class ConvertRequest {

    private Uri inputUri;
    private String outputName;
    private final int copies;
    private final String paperSize;
    private final boolean color;
    private final int duplexMode;

    private String sourcePath;
    private String outputPath;
    private String tempDir;

    private final int numberUp;
    private final String jobName;
    private final String mediaType;
    private final String resolution;
    private final String quality;
    private final String tray;
    private final String paperSource;
    private final String finishing;

    /**
     * Custom size fields: units must be "inches" or "millimeters" for PaperSize.createCustom to
     * produce a real size. Width and height stay at -1 until set, which PdfToPwgTask treats as
     * unset because it requires both to be above zero.
     */
    private String units;
    private double customWidth;
    private double customHeight;

    /**
     * Copies each builder value once, so later builder calls do not change a built request; the
     * three paths are left null for ImagingClient.convert to set.
     */
    private ConvertRequest(Builder builder) {
        this.inputUri = builder.inputUri;
        this.outputName = builder.outputName;
        this.copies = builder.copies;
        this.paperSize = builder.paperSize;
        this.color = builder.color;
        this.duplexMode = builder.duplexMode;
        this.numberUp = builder.numberUp;
        this.jobName = builder.jobName;
        this.mediaType = builder.mediaType;
        this.resolution = builder.resolution;
        this.quality = builder.quality;
        this.tray = builder.tray;
        this.paperSource = builder.paperSource;
        this.finishing = builder.finishing;
        this.customWidth = builder.customWidth;
        this.customHeight = builder.customHeight;
        this.units = builder.units;
    }


    public Uri getInputUri() {
        return this.inputUri;
    }

    public String getOutputName() {
        return this.outputName;
    }

    public boolean isColor() {
        return this.color;
    }

    public int getDuplexMode() {
        return this.duplexMode;
    }

    public String getPaperSize() {
        return this.paperSize;
    }

    protected String getSourcePath() {
        return sourcePath;
    }

    protected void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    protected String getTempDir() {
        return this.tempDir;
    }

    protected void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    protected String getUnits() {
        return this.units;
    }

    protected double getCustomHeight() {
        return this.customHeight;
    }

    /**
     * ImagingClient.convert calls this and setCustomWidth with the dimensions of a matched named
     * paper size, overwriting any builder value.
     */
    protected void setCustomHeight(double height) {
        this.customHeight = height;
    }

    protected double getCustomWidth() {
        return this.customWidth;
    }

    protected void setCustomWidth(double width) {
        this.customWidth = width;
    }

    protected String getOutputPath() {
        return this.outputPath;
    }

    protected void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Collects the options for a request; the input Uri and output name are required by the
     * constructor, and each with-method returns this so calls can be chained before build().
     */
    public static class Builder {
        private Uri inputUri;
        private String outputName;

        private int copies;
        private String paperSize;
        private boolean color;
        private int duplexMode;
        private int numberUp;

        private String jobName;
        private String mediaType;
        private String resolution;
        private String quality;
        private String tray;
        private String paperSource;
        private String finishing;

        private String units;
        /**
         * -1 marks a dimension as not given; any value of zero or less is ignored when conversion
         * params are built.
         */
        private double customWidth = -1.0;
        private double customHeight = -1.0;


        public Builder(Uri inputUri, String outputName) {
            this.inputUri = inputUri;
            this.outputName = outputName;
        }

        public Builder withUnits(String units) {
            this.units = units;
            return this;
        }

        public Builder withCustomWidth(double customWidth) {
            this.customWidth = customWidth;
            return this;
        }

        public Builder withColor(boolean color) {
            this.color = color;
            return this;
        }

        public Builder withPaperSize(String paperSize) {
            this.paperSize = paperSize;
            return this;
        }

        public Builder withCustomHeight(double customHeight) {
            this.customHeight = customHeight;
            return this;
        }

        public Builder withDuplexMode(int duplexMode) {
            this.duplexMode = duplexMode;
            return this;
        }

        public ConvertRequest build() {
            return new ConvertRequest(this);
        }
    }
}
