/*
 * Picks the IppResponse subclass that parses a reply, based on the request's operation code,
 * through one lazily created shared instance. Each recognised code builds its response straight
 * from the stream, while any other code, null included, returns null without reading anything.
 */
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

    public IppResponse readResponse(Short operation, BufferedInputStream in) throws ProtocolException, IOException {
        IppResponse response = null;
        // The codes are compared with equals, so any Short of the same value matches, whether or
        // not it is the same boxed object.
        if (ShortTags.CANCEL_JOB.equals(operation)) {
            response = new JobResponse(in);
        } else if (ShortTags.GET_JOBS.equals(operation)) {
            response = new ValidationResponse(in);
        } else if (ShortTags.GET_PRINTER_ATTRIBUTES.equals(operation)) {
            response = new PrinterResponse(in);
        } else if (ShortTags.PRINT_JOB.equals(operation)) {
            response = new EmptyResponse(in);
        }
        return response;
    }
}
