/*
 * Builds a GET asking whether a document may be released, taking its query values from
 * PrintSettings; addParam URL-encodes each one.
 */
package app.print.request;

import app.print.model.PrintSettings;

public class GetPrintReleasePermission extends GetRequest {

    public GetPrintReleasePermission(String documentId, PrintSettings documentMetadata) {

        super("/quotas/printReleasePermission");

        if (documentMetadata == null) {
            throw new IllegalArgumentException("documentMetadata is null");
        }

        // Skipping a null subject keeps URLEncoder from receiving null; the other values have no
        // such guard.
        if (documentMetadata.getSubject() != null)
            addParam("userId", documentMetadata.getSubject());
        addParam("documentId", documentId);
        addParam("color", String.valueOf(documentMetadata.isCollate()));
        addParam("copyCount", String.valueOf(documentMetadata.getCopies()));
        addParam("nUp", String.valueOf(documentMetadata.getNUp()));

        appendParam("source", "{source}");
    }
}
