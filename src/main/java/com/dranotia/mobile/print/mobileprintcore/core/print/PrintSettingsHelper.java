/*
 * Builds the print options that getSettings returns and starts PDF export of scanned pages.
 * Setters convert user-facing values into the strings stored on a DeviceDetails: color mode
 * through setLabel, paper size through setLocation and orientation through setSerial.
 * resetSettings installs the defaults. The constructor does not, so callers wanting defaults call
 * resetSettings first.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

import app.devices.model.DeviceDetails;
import paper.sizes.PaperSize;
import paper.sizes.PaperSizeRegistry;
import app.scan.options.MimeType;
import app.scan.options.PdfVersion;
import app.scan.options.ScanSetting;
import app.scan.model.PageBatch;
import app.scan.model.ScanPage;
import app.scan.imaging.ExportTask;

import java.util.List;

public class PrintSettingsHelper {

    private DeviceDetails settings;

    public PrintSettingsHelper() {
        settings = new DeviceDetails();
    }

    public void printPdf(List<ScanPage> mdlist, ExportTask.ExportListener listener) {
        MimeType mType = MimeType.fromFormat(ScanSetting.FILE_FORMAT_PDF);
        // Exports are always PDF 1.3 with the fixed title "title".
        PdfVersion mPdfVersion = PdfVersion.V_1_3;
        PageBatch mdBatch = new PageBatch(mdlist);
        ExportTask exportTask = new ExportTask(listener,
                mdBatch,
                "title", mType, mPdfVersion);
        // The export runs asynchronously; results come back only through the given listener.
        exportTask.execute();
    }


    public void setOrientation(String orientation) {
        // Matching is case-insensitive, and any value other than landscape, such as "auto",
        // becomes portrait.
        String pipOrientation = (orientation.equalsIgnoreCase("landscape")) ? "landscape" : "portrait";
        settings.setSerial(pipOrientation);
    }

    private String formatCustomSize(String paperSizeStr) {
        PaperSizeRegistry defaultReg = new PaperSizeRegistry();
        int paperSizeIndex = defaultReg.getPaperSizeIndex(paperSizeStr);
        PaperSize paperSize = defaultReg.getPaperSize(paperSizeIndex);
        // Registry dimensions are divided by 25.4 to convert millimetres to inches, so a 254 mm
        // width becomes about 10 inches.
        Double sizeWidth = paperSize.getWidth() / 25.4;
        Double sizeHeight = paperSize.getHeight() / 25.4;
        // The result is "width,height" using Double.toString, so values keep full double precision
        // and a trailing ".0".
        String formatted = sizeWidth.toString() +","+ sizeHeight.toString();  //in inches
        return formatted;
    }

    /**
     * Replaces the object rather than editing it, so a DeviceDetails obtained earlier from
     * getSettings keeps its old values.
     */
    public void resetSettings() {
        settings = new DeviceDetails();
        settings.setLabel("forcecolor");
        // This value is set only here; no setter changes it.
        settings.setHost("fitinsidemedia");
        settings.setLocation("letter");
        settings.setSerial("portrait");
    }

    public void setForceColor(boolean forceColor) {
        if(forceColor) {
            settings.setLabel("forcecolor");
        } else {
            settings.setLabel("forcemono");
        }
    };

    public void setPaperSize(String paperSize) {
        String size = toPaperSizeName(paperSize);
        settings.setLocation(size);
    }

    public DeviceDetails getSettings() {
        return settings;
    }

    private String toPaperSizeName(String arrptr) {
        // Null is turned into an empty string because switching on a null String throws.
        if(arrptr == null){arrptr = ""; }
        String result;
        // Matching is case-sensitive, so "letter" or "A4 " falls through to the default.
        switch(arrptr) {
            case "LETTER":
            // Unknown names, including the empty string from null, map to letter.
            default:
                result = "letter";
            break;
            case "LEGAL":
                result = "legal";
                break;
            case "A3":
                result = "a3";
                break;
            case "A4":
                result = "a4";
                break;
            case "A5":
                result = "a5";
                break;
            case "TABLOID":
                result = "tabloid";
                break;
            case "DL":
                result = "dl_envelope";
                break;
            case "LEDGER":
                // LEDGER, QUARTO and TWELVEBYEIGHTEEN are stored as "width,height" inch strings
                // instead of names.
                result = formatCustomSize(arrptr);
                break;
            case "STATEMENT":
                result = "statement";
                break;
            case "EXECUTIVE":
                result = "executive";
                break;
            case "FOLIO":
                result = "folio";
                break;
            case "QUARTO":
                result = formatCustomSize(arrptr);
                break;
            case "OFICIO":
                result = "oficio";
                break;
            case "MONARCH":
                result = "monarch_envelope";
                break;
            case "COM9":
                result = "com9_envelope";
                break;
            case "COM10":
                result = "com10_envelope";
                break;
            case "B5":
                result = "b5_envelope";
                break;
            case "C5":
                result = "c5_envelope";
                break;
            case "JISB5":
                result = "jisb5";
                break;
            case "JISB4":
                result = "jisb4";
                break;
            case "OTHERENVELOPE":
                // OTHERENVELOPE and CUSTOM both map to the same value.
                result = "fromtile";
                break;
            case "CUSTOM":
                result = "fromtile";
                break;
            case "TWELVEBYEIGHTEEN":
                result = formatCustomSize(arrptr);
                break;
        }
        return result;
    }
}
