package app.mobile.print.core.base.util;

/**
 * Document types that can be converted to PWG raster before printing; the converter
 * (imaginglib PdfToPwgTask) takes PDF only.
 */
public class ConvertibleTypes {

    public static boolean isConvertible(String mimeType) {
        return "application/pdf".equals(mimeType);
    }
}
