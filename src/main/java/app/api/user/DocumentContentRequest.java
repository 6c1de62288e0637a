/*
 * GET request for a stored print document's content as PDF, JPEG or PNG, with a flag asking for
 * PJL transformation.
 */
package app.api.user;

import app.print.request.GetRequest;

public class DocumentContentRequest extends GetRequest {
    public DocumentContentRequest(String documentId, String user, String accept, boolean pjlTransform) throws IllegalArgumentException {
        // documentId fills its placeholder first, then user fills {user}.
        super("/users/{user}/printdocs/{documentId}/content".replaceFirst("\\{documentId\\}", documentId).replaceFirst("\\{user\\}", user));
        // Any accept value other than the three types checked by isValidContentType throws before
        // the content type is set, so no request is built.
        if (!isValidContentType(accept))
            throw new IllegalArgumentException("Variable is invalid: accept");
        setContentType(accept);

        // {source} is appended as literal placeholder text.
        appendParam("source", "{source}");
        appendParam("usePjl", Boolean.toString(pjlTransform));
    }

    private boolean isValidContentType(String contentType) {
        return "application/pdf".equals(contentType) || "image/jpeg".equals(contentType) || "image/png".equals(contentType);
    }
}
