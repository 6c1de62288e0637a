package pjl.response;

import java.io.IOException;
import java.io.InputStream;
import pjl.value.Category;
import pjl.value.PjlUtil;

public class ConfigResponse extends InfoResponse {
    /**
     * ConfigResponse constructor.
     */
    protected ConfigResponse() throws IllegalArgumentException {
        super(new Category("CONFIG"));
    }

    /**
     * Skip the rest of the CONFIG response and return an empty result.
     */
    public static ConfigResponse parse(InputStream is) throws IOException {
        ConfigResponse response = new ConfigResponse();

        // The rest of the page is discarded and any failure while skipping is ignored, so this
        // always returns an empty CONFIG response.
        try {
            PjlUtil.skipPage(is);
        } catch (Exception e) {
        }

        return response;
    }
}
