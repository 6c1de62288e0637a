package com.dranotia.mobile.print.mobileprintcore.model.provider.services;

import java.util.Arrays;
import java.util.List;

/**
 * Hard coded list of supported paper sizes.
 */
public final class SupportedPaperSizes {
    /**
    * List of the paper sizes, as a String.
    */
    public static final List<String> paperSizes = Arrays.asList("LETTER", "A4");
}
