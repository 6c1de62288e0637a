package com.dranotia.mobile.print.mobileprintcore.core.attributes;

import app.util.TraceLog;
import app.print.pjl.PjlJob;
import pjl.value.Attribute;
import app.print.pjl.command.VariablesInfo;
import pjl.response.VariablesResponse;
import dispatch.Dispatcher;
import dispatch.transport.Transport;
import shared.mobile.net.request.DispatchRequest;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class communicates with the printer to fetch its attributes.
 * A request is send to the given url and port. The attribute values
 * get parsed and stored within this class and can be accessed using
 * accessor methods.
 */
public class PrinterAttributes {

    /**
     * Every lookup below builds an Attribute from a name alone and finds it through the list's
     * equals-based indexOf or contains.
     */
    private List<Attribute> attributes;

    /**
     * The request runs inside the constructor, so a failed fetch throws and no instance is
     * created.
     */
    public PrinterAttributes(URL url, int port) throws IOException {
        fetch(url, port);
    }

    /**
     * Fetches printer attributes in a variables message and stores them
     * in this object to be parsed later
     *
     * @param url  url of the server with the present attributes
     * @param port port attributes are located on
     */
    private void fetch(URL url, int port) throws IOException {

        Dispatcher dispatcher = Dispatcher.getInstance();
        dispatcher.setTimeout(5000);
        Transport transport = dispatcher.getTransport(url.getHost(), port);

        // Create Request
        PjlJob pjlJob = new PjlJob();
        pjlJob.addCommand(new VariablesInfo());

        // A response of another type throws ClassCastException, which is not an IOException and
        // also leaves the constructor.
        VariablesResponse response = (VariablesResponse) transport.send(new DispatchRequest(pjlJob.openStream(), true));
        attributes = response.getVariables();
    }

    /**
     * Converts bin IDs into their corresponding named equivalents
     *
     * @param id bin ID to be mapped
     * @return bin name of the given bin ID
     */
    private String resolveBinName(String id) {
        String convertedName = "";
        if (id == null) {
            return convertedName;
        }
        // For example, "TRAY1" looks up "LTRAY1NAME", and "UPPER" looks up "LSTANDARDOUTBINNAME"
        // instead.
        convertedName = "L" + id + "NAME"; // Converts ID into PJL var unit
        if (id.equals("UPPER")) {
            convertedName = "LSTANDARDOUTBINNAME";
        }

        // If the name variable is absent, the raw ID is returned. If it is present, its value is
        // returned even when that value is empty.
        if (hasAttribute(convertedName)) {
            convertedName = getValue(convertedName);
        } else {
            convertedName = id;
        }
        return convertedName;
    }

    /**
     * Parses comma-separated bin IDs into pairs of matching IDs and names
     *
     * @param ids list of ids to map to names
     * @return paired ids and accepted names
     */
    public String mapBinNames(String ids) {
        String parsed = "";
        if (ids == null) {
            return parsed;
        }
        // Example: "UPPER,TRAY1" gives "UPPER:::<name>,TRAY1:::TRAY1" when only the first name is
        // known. An empty input still yields one entry, ":::", unless "LNAME" exists.
        int numBins = ids.split(",").length;
        String currentID = "";
        String[] idArray = ids.split(",");
        for (int i = 0; i < numBins; i++) {
            currentID = idArray[i].toString();
            parsed += idArray[i].toString() + ":::" + resolveBinName(currentID);

            if (i < numBins - 1) {
                parsed += ",";
            }
        }
        return parsed;
    }

    /**
     * Gets the value of a given attribute
     *
     * @param name name of the attribute
     * @return value of the given attribute
     */
    public String getValue(String name) {
        // A missing attribute and an empty value both give "", so use hasAttribute to tell them
        // apart.
        int indexFound = attributes.indexOf(new Attribute(name));
        String value = "";

        if (indexFound != -1) {
            value = attributes.get(indexFound).getValue();
        }
        return value;
    }

    /**
     * Prints attributes for debugging
     */
    public void logAttributes() {
        int numAttributes = attributes.size();
        for (int i = 0; i < numAttributes; i++) {
            TraceLog.logDebug("InfoVariables name: " + attributes.get(i).getName());
            TraceLog.logDebug("InfoVariables Value: " + attributes.get(i).getValue());
            TraceLog.logDebug("InfoVariables Value type: " + attributes.get(i).getType());
            TraceLog.logDebug("InfoVariables Acceptable Values: " + attributes.get(i).getValues().toString() + "\n\n.");
        }
    }

    /**
     * Gets the accepted values for a given attribute
     *
     * @param name name of the attribute
     * @return Accepted values for the given attribute
     */
    public String getAcceptableValues(String name) {
        int indexFound = attributes.indexOf(new Attribute(name));
        String value = "";

        if (indexFound != -1) {
            // Turns the list text "[A, B]" into "A,B". Spaces inside values are also removed, so
            // "Tray 1" becomes "Tray1".
            value = attributes.get(indexFound).getValues().toString()
                    .replace("[", "")
                    .replace(" ", "")
                    .replace("]", "");
        }
        return value;
    }

    /**
     * Returns a list of values accepted by the given attribute
     *
     * @param name name of the attribute to get values from
     * @return list of values accepted by the attribute
     */
    public List<String> getAcceptableValueList(String name) {
        int indexFound = attributes.indexOf(new Attribute(name));
        List<String> array = new ArrayList<String>();

        // An unknown name gives a new empty list, never null.
        if (indexFound != -1) {
            array = attributes.get(indexFound).getValues();
        }
        return array;
    }

    /**
     * Verifies the existence of an attribute name in the
     * attributes returned by the printer
     *
     * @param name name of the attribute to check
     * @return true if the attribute exists
     */
    public boolean hasAttribute(String name) {
        return attributes.contains(new Attribute(name));
    }
}
