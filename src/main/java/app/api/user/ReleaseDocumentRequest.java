/*
 * Form POST that releases a stored print document for a user, filling the form fields from a
 * PrintJobStatus.
 */
package app.api.user;

import app.print.model.PrintJobStatus;
import app.print.request.FormPostRequest;

public class ReleaseDocumentRequest extends FormPostRequest {
    public ReleaseDocumentRequest(String user, String documentId, PrintJobStatus quotaMetadata, boolean manual) {
        // This form defaults isPjl to true, so the color field is always sent.
        this(user, documentId, quotaMetadata, manual, true);
    }

    public ReleaseDocumentRequest(String user, String documentId, PrintJobStatus printJobStatus, boolean manual, boolean isPjl) {
        super("/users/{user}/printdocs/{documentId}/release".replaceFirst("\\{documentId\\}", documentId).replaceFirst("\\{user\\}", user));
        // The message names quotaMetadata, the parameter's name in the shorter constructor.
        if (printJobStatus == null)
            throw new IllegalArgumentException("Variable is null: quotaMetadata");
        putField("address", printJobStatus.getJobName());
        // color carries the job's collate flag, and only when isPjl is true.
        if (isPjl)
            putField("color", String.valueOf(printJobStatus.isCollate()));
        putField("format", "json");
        putField("asynchronous", "true");
        appendParam("source", "{source}");
        // keep is the inverse of manual: manual=true sends keep=false.
        putField("keep", String.valueOf(!manual));
    }
}
