/*
 * Base for INFO responses: parse reads one category token and passes the rest of the stream to the
 * CONFIG or VARIABLES parser, whose constructors fix the category.
 */
package pjl.response;

import java.io.IOException;
import java.io.InputStream;
import pjl.value.Category;
import pjl.value.PjlUtil;

public class InfoResponse extends PjlResponse {
    /**
     * The category for an INFO response.
     */
    protected Category category;

    /**
     * InfoResponse constructor.
     */
    protected InfoResponse(Category categoryValue) throws IllegalArgumentException {
        super("INFO");

        this.category = categoryValue;
    }

    /**
     * Parse the category and return the result.
     */
    public static InfoResponse parse(InputStream is) throws IOException {
        Category cat = new Category(PjlUtil.readToken(is));

        if (cat.getValue().equals("CONFIG"))
            return ConfigResponse.parse(is);
        if (cat.getValue().equals("VARIABLES"))
            return VariablesResponse.parse(is);
        // Any other category fails here after its token has been consumed; the comparison is
        // case-sensitive, so "config" is rejected too.
        throw new IOException("unsupported category");
    }
}
