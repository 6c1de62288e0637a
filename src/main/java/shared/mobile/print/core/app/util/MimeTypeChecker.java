package shared.mobile.print.core.app.util;

import app.print.capabilities.Provider;

/**
 * Checks a document type against the document formats the provider's printer reported. A
 * provider that reported none accepts every type.
 */
public class MimeTypeChecker {

    public static boolean isSupported(Provider provider, String mimetype) {
        String formats = provider.getCapabilities().getDocumentFormatSupport();
        if (formats == null || formats.trim().isEmpty()) {
            return true;
        }
        return mimetype != null && formats.contains(mimetype);
    }
}
