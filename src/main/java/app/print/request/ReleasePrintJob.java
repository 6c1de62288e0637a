/*
 * Builds a form POST that releases one user's print job, optionally under a versioned path. Both
 * constructors send the same fields: address and color from PrintJobStatus, a fixed json format,
 * and keep. Only source goes to the query.
 */
package app.print.request;

import app.print.model.PrintJobStatus;

/**
 * Release a print job for a specified user.
 */
public class ReleasePrintJob extends FormPostRequest {

    public ReleasePrintJob(String user, String documentId, PrintJobStatus quotaMetadata, boolean delete) {
        // documentId is substituted first, so an id containing the text {user} would have that
        // text replaced by the user as well.
        super("/users/{user}/printJobs/{documentId}/release".replaceFirst("\\{documentId\\}", documentId).replaceFirst(
                "\\{user\\}", user));

        if (quotaMetadata == null) {
            throw new IllegalArgumentException("quotaMetadata is null");
        }
        // form fields
        putField("address", quotaMetadata.getJobName());
        putField("color", String.valueOf(quotaMetadata.isCollate()));
        putField("format", "json");
        // parameters
        appendParam("source", "{source}");
        // keep is the inverse of delete: delete true sends keep "false".
        putField("keep", String.valueOf(!delete));
    }

    public ReleasePrintJob(String user, String documentId, PrintJobStatus quotaMetadata, boolean delete,
                           String version) {
        // The version is substituted last, into the leading path segment.
        super("/{version}/users/{user}/printJobs/{documentId}/release".replaceFirst("\\{documentId\\}", documentId)
                .replaceFirst("\\{user\\}", user).replaceFirst("\\{version\\}", version));

        if (quotaMetadata == null) {
            throw new IllegalArgumentException("quotaMetadata is null");
        }
        // form fields
        putField("address", quotaMetadata.getJobName());
        putField("color", String.valueOf(quotaMetadata.isCollate()));
        putField("format", "json");
        // parameters
        appendParam("source", "{source}");
        putField("keep", String.valueOf(!delete));
    }
}
