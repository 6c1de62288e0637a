package net.eldatra.protocol;

import ipp.message.EmptyResponse;
import ipp.message.IppResponse;
import ipp.message.JobResponse;
import ipp.message.PrinterResponse;
import ipp.message.ValidationResponse;

import java.io.BufferedInputStream;
import java.io.IOException;

public class ResponseFactory {
    private static ResponseFactory instance = null;

    private ResponseFactory() {
    }

    public static ResponseFactory getInstance() {
        if (instance == null) {
            instance = new ResponseFactory();
        }
        return instance;
    }

    /**
     * Chooses the response type from the code alone. Any other code, or null, returns null without
     * reading the stream, so callers must handle null.
     */
    public IppResponse readResponse(Short statusCode, BufferedInputStream in) throws ProtocolException, IOException {
        IppResponse response = null;
        if (ShortTags.tagShortI.equals(statusCode)) {
            response = new JobResponse(in);
        } else if (ShortTags.tagShortK.equals(statusCode)) {
            response = new ValidationResponse(in);
        } else if (ShortTags.tagShortL.equals(statusCode)) {
            response = new PrinterResponse(in);
        } else if (ShortTags.tagShortC.equals(statusCode)) {
            response = new EmptyResponse(in);
        }
        return response;
    }
}
