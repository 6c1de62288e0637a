package app.cloud.datacenter;

import java.util.ArrayList;

/**
 * The OptionsFilter is a utility class for processing a provider's advertised colorModes and sides
 * on a printer.  It presents a method to filter and order these options to match that found on the
 * LSP and in a predetermined order.
 *
 *
 */
public class OptionsFilter {
    /**
     * Output order follows this list, not the order the provider gives.
     */
    private ArrayList<String> validOptions = new ArrayList<String>();
    private static OptionsFilter instance = null;

    private OptionsFilter() {
        validOptions = buildValidOptions();
    }

    public static OptionsFilter getInstance() {
        if (instance == null) {
            instance = new OptionsFilter();
        }
        return instance;
    }

    private ArrayList<String> buildValidOptions() {
        ArrayList<String> options = new ArrayList<String>();
        try {
            options.add("OFF");
            options.add("ON");
            options.add("LEFT");
            options.add("TOP");
            options.add("BOTTOM");
            options.add("RIGHT");
            options.add("TOPDUAL");
            options.add("LEFTDUAL");
            options.add("BOTTOMDUAL");
            options.add("RIGHTDUAL");
            options.add("AUTO");
            options.add("FRONT");
            options.add("BACK");
            options.add("DUAL");
            options.add("DOUBLEDUAL");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return options;
    }

    /**
     * Returns the known options the provider lists, comma-separated in validOptions order. "OFF"
     * is added first when the text contains no OFF. Example: " dual, auto ,foo" gives
     * "OFF,AUTO,DUAL", and null or empty gives "OFF". Unknown tokens are dropped and repeated ones
     * appear once.
     */
    public String filterOptions(String colorOptions) {
        if (colorOptions == null) {
            colorOptions = "";
        }
        ArrayList<String> filteredOptions = new ArrayList<String>();

        // Check for no present "OFF" option and add as necessary
        String upperOpts = colorOptions.toUpperCase();
        // This is a substring test on the whole text, so a token such as "OFFSET" also suppresses
        // the added "OFF".
        if (!upperOpts.contains("OFF")) {
            filteredOptions.add("OFF");
        }
        String[] providerOptions = colorOptions.split(",");
        int optionsSize = validOptions.size();
        int providerOptionsSize = providerOptions.length;
        for (int x = 0; x < optionsSize; x++) {
            String option = validOptions.get(x);
            for (int y = 0; y < providerOptionsSize; y++) {
                String providerOpt = providerOptions[y];
                providerOpt = providerOpt.trim();
                providerOpt = providerOpt.toUpperCase();
                if (option.equals(providerOpt)) {
                    filteredOptions.add(option);
                    break;
                }
            }
        }
        // List.toString gives "[OFF, AUTO]". Option names have no spaces, so stripping brackets
        // and spaces leaves "OFF,AUTO".
        return filteredOptions.toString().replace("[", "").replace(" ", "").replace("]", "");
    }
}
