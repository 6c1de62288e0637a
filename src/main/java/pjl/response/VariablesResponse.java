/*
 * Parses the body of an INFO VARIABLES reply, line by line, into Attribute entries kept in reading
 * order. Each line yields a name, an optional logical or integer parameter, a value and a type,
 * and the tab-prefixed lines after it add more values to that entry. Parsing ends only when an
 * exception other than NoSuchElementException or IllegalArgumentException escapes, and then the
 * entries gathered so far are returned.
 */
package pjl.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import pjl.value.Attribute;
import pjl.value.Category;
import pjl.value.Mode;
import pjl.value.PjlUtil;
import pjl.value.Text;

public class VariablesResponse extends InfoResponse {
    private ArrayList<Attribute> variables;

    /**
     * VariablesResponse constructor.
     */
    protected VariablesResponse() throws IllegalArgumentException {
        super(new Category("VARIABLES"));
        variables = new ArrayList<Attribute>();
    }

    /**
     * Parse the response and return the result.
     */
    public static VariablesResponse parse(InputStream is) throws IOException {
        VariablesResponse response = new VariablesResponse();

        try {
            while (true) {
                try {
                    // keep reading lines until there isn't anymore
                    while (true) {

                        // Fresh defaults are made for each line, so a line without an LPARM or
                        // IPARM prefix never inherits the one from the line before.
                        Text logicalParam = new Text();
                        Mode integerParam = new Mode();

                        // rather than parse this line manually we drop ] and replace [ with |
                        // to make token parsing easier
                        String line = PjlUtil.readLine(is).replace("]", "").replace(" [", "|");
                        String token = PjlUtil.nthToken(line, 1);

                        // The type is read starting one position after this offset: position 3 on
                        // a plain line, position 4 when a leading LPARM or IPARM token shifts
                        // everything by one.
                        int offsetToDataValue = 3;

                        if (token.startsWith("LPARM")) {
                            logicalParam = new Text(PjlUtil.nthToken(token, 2, ":"));
                            token = PjlUtil.nthToken(line, 2);
                        } else if (token.startsWith("IPARM")) {
                            integerParam = new Mode(PjlUtil.nthToken(token, 2, ":"));
                            token = PjlUtil.nthToken(line, 2);
                        } else {
                            offsetToDataValue = 2;
                        }

                        String name = PjlUtil.nthToken(token, 1, "=");

                        if (name.equals("WIDEA4")) {
                            System.out.println(name);
                        }
                        if (name.equals("LFAXTRANSMISSIONLOG")) {
                            System.out.println("");
                        }

                        // a missing value or "?" means no value
                        String dataValue;
                        try {
                            // "NAME=?" gives an empty value, and so does a bare "NAME" once the
                            // missing second token raises NoSuchElementException.
                            dataValue = PjlUtil.nthToken(token, 2, "=|");
                            if (dataValue.equals("?")) {
                                dataValue = "";
                            }
                        } catch (NoSuchElementException e) {
                            dataValue = "";
                        }

                        // the type may span several tokens, so append tokens until it is a valid type
                        int typeIndex = offsetToDataValue + 1;
                        int nextIndex = typeIndex + 1;

                        // Tokens are joined with single spaces until Attribute.isValidType accepts
                        // the result; if the line runs out first, the type becomes "UNKNOWN".
                        String type = PjlUtil.nthToken(line, typeIndex, " \n\t\r|");
                        try {
                            while (!Attribute.isValidType(type)) {
                                type = type + " " + PjlUtil.nthToken(line, nextIndex, " \n\t\r|");
                                nextIndex++;
                            }
                        } catch (NoSuchElementException e) {
                            type = "UNKNOWN";
                        }

                        Attribute ae = new Attribute(name, dataValue, type);
                        ae.setLparm(logicalParam);
                        ae.setIparm(integerParam);

                        // get additional data, if any (prefixed with a tab character)
                        while (PjlUtil.peekEquals(is, "\t")) {
                            // Continuation lines begin with a tab. All tabs are stripped from each
                            // one before it is added as a value, and the loop stops at the first
                            // line that does not start with a tab.
                            String value = PjlUtil.readLine(is);
                            value = value.replace("\t", "");
                            ae.addValue(value);
                        }
                        response.addVariable(ae);
                    }
                } catch (NoSuchElementException e) {
                    // A malformed line is reported and skipped, and the outer loop restarts
                    // reading at the next line, so one bad entry does not end parsing.
                    System.out.println("Exception failed in PJLCLient");
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    System.out.println("Exception failed in PJLCLient");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other exception, including an IOException from reading, is not passed on; the
            // response with the entries collected so far is returned instead.
            return response;
        }
    }

    /**
     * addVariable() method
     **/
    private void addVariable(Attribute variable) {
        variables.add(variable);
    }

    /**
     * Return a List of all of the variables from the response.
     */
    public List<Attribute> getVariables() {
        // The internal list itself is returned, so changes a caller makes to it show up in this
        // response.
        return variables;
    }
}
