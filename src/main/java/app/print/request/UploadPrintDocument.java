/*
 * Builds a multipart POST that uploads one document stream with its PrintSettings. The constructor
 * checks and stores both inputs. getPartCount, getPartName, getPartType and getPartValue then
 * describe eleven parts through a shared index: part 0 is the file stream, and parts 1 to 10 are
 * text values taken from the settings.
 */
package app.print.request;

import app.print.model.PrintSettings;
import java.io.InputStream;

/**
 * Upload one print document.
 */
public class UploadPrintDocument extends MultipartPostRequest {

    private final InputStream stream;
    private final PrintSettings documentMetadata;

    public UploadPrintDocument(InputStream stream, PrintSettings documentMetadata) throws IllegalArgumentException {
        super("/users/{user}/printdocs");

        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        if (documentMetadata == null) {
            throw new IllegalArgumentException("documentMetadata is null");
        }
        // Runs after the null checks, so documentMetadata is non-null here; an empty filename is
        // refused.
        if (documentMetadata.getFilename().length() == 0) {
            throw new IllegalArgumentException("documentMetadata.filename is null");
        }
        this.stream = stream;
        this.documentMetadata = documentMetadata;
        // parameters
        appendParam("source", "{source}");
    }

    /**
     * Index 0 is the file part, and any index outside 0 to 10 throws, matching getPartCount.
     */
    @Override
    public String getPartName(int index) throws IllegalArgumentException {
        switch (index) {
            case 0:
                return "file";
            case 1:
                return "title";
            case 2:
                return "description";
            case 3:
                return "email";
            case 4:
                return "duplex";
            case 5:
                return "color";
            case 6:
                return "nUp";
            case 7:
                return "copies";
            case 8:
                return "priority";
            case 9:
                return "mimeType";
            case 10:
                return "asynchronous";
            default:
                throw new IllegalArgumentException("index is out-of-range");
        }
    }

    /**
     * Only index 0 is an InputStreamBody; indices 1 to 10 are all StringBody.
     */
    @Override
    public String getPartType(int index) throws IllegalArgumentException {
        switch (index) {
            case 0:
                return "InputStreamBody";
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return "StringBody";
            default:
                throw new IllegalArgumentException("index is out-of-range");
        }
    }

    /**
     * For index 0 the option picks what is returned: 0 gives the stream and 1 gives the filename.
     * Other indices ignore the option, e.g. index 6 returns String.valueOf(getNUp()), such as "2".
     */
    @Override
    public Object getPartValue(int index, int option) throws IllegalArgumentException {
        switch (index) {
            case 0:
                switch (option) {
                    case 0:
                        return stream;
                    case 1:
                        return documentMetadata.getFilename();
                }
                // Reached only for part 0 with an option other than 0 or 1; every other index
                // returns or throws inside the switch.
                break;
            case 1:
                return documentMetadata.getAuthor();
            case 2:
                return documentMetadata.getDescription();
            case 3:
                return documentMetadata.getKeywords();
            case 4:
                return documentMetadata.getDuplex();
            case 5:
                return String.valueOf(documentMetadata.isCollate());
            case 6:
                return String.valueOf(documentMetadata.getNUp());
            case 7:
                return String.valueOf(documentMetadata.getCopies());
            case 8:
                return String.valueOf(documentMetadata.getPages());
            case 9:
                return documentMetadata.getMimeType();
            case 10:
                return documentMetadata.getColor();
            default:
                throw new IllegalArgumentException("index is out-of-range");
        }
        // other options of the file part fall back to the title
        return documentMetadata.getAuthor();
    }

    @Override
    public int getPartCount() {
        // Must stay equal to the number of indices the three part methods accept, 0 to 10.
        return 11;
    }

}
