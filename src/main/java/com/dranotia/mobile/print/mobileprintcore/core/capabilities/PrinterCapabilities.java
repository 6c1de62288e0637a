/*
 * Holds a print service's capabilities JSON and answers questions about it. The context
 * constructor fetches the JSON through a PrintServiceSession and then parses it. The string
 * constructor parses JSON it is given. Every JSON field starts as an empty object before parsing,
 * so the getters work on empty or broken input and fall back to ServiceState.UNAVAILABLE or false.
 */
package com.dranotia.mobile.print.mobileprintcore.core.capabilities;

import android.content.Context;

import app.print.capabilities.LspsaasService;
import app.print.capability.value.ServiceState;
import app.cloud.datacenter.AppSettings;
import app.cloud.datacenter.PrintServiceSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the capabilities JSON of a print service. The print and
 * server settings are parsed from it and can be accessed using
 * accessor methods.
 */
public class PrinterCapabilities {


    /**
     * Whole parsed document; "capabilities" and "api" are read from its top level.
     */
    private JSONObject root;
    private JSONObject serverSettings;
    private JSONObject api;

    private String rawJson;

    /**
     * True only when the context constructor fetched an empty string; the string constructor never
     * sets it.
     */
    private boolean empty = false;


    public PrinterCapabilities(Context context , LspsaasService request) {


        PrintServiceSession session = new PrintServiceSession(context, request);

        AppSettings settings = AppSettings.getInstance();
        // Timeouts come from the shared AppSettings and must be applied before fetchCapabilities
        // makes the request.
        session.setConnectTimeout(settings.getConnectTimeout());
        session.setReadTimeout(settings.getReadTimeout());

        rawJson = session.fetchCapabilities();

        // Empty objects are assigned before the empty check, so an empty response still leaves
        // every getter with a non-null object to query.
        root = new JSONObject();
        capabilities = new JSONObject();
        serverSettings = new JSONObject();
        printSettings  = new JSONObject();
        api = new JSONObject();

        if(rawJson.isEmpty()){
            empty = true;
            return; // skip filling json if empty
        }
        try {
            // Parsing runs top-down, so a JSONException keeps whatever was assigned before it. For
            // example, a document without "api" still has its print and server settings.
            root = (JSONObject) new JSONTokener(rawJson).nextValue();
            capabilities = root.getJSONObject("capabilities");
            serverSettings = capabilities.getJSONObject("serverSettings");
            printSettings = capabilities.getJSONObject("printSettings");

            api = root.getJSONObject("api");
        } catch (JSONException err) {
            // keep the parts parsed so far
        }
    }

    /**
     * Parses JSON that was obtained elsewhere, without a network call; isEmpty stays false even
     * for an empty string.
     */
    public PrinterCapabilities(String capabilities) {
        rawJson = capabilities;
        root = new JSONObject();
        this.capabilities = new JSONObject();
        serverSettings = new JSONObject();
        printSettings  = new JSONObject();
        api = new JSONObject();

        try
        {
            root = (JSONObject) new JSONTokener(rawJson).nextValue();
            this.capabilities = root.getJSONObject("capabilities");
            serverSettings = this.capabilities.getJSONObject("serverSettings");
            printSettings = this.capabilities.getJSONObject("printSettings");

            api = root.getJSONObject("api");
        }
        catch (JSONException err)
        {
            // keep the parts parsed so far
        }
    }

    public boolean isEmpty(){ return empty;}

    /**
     * The "capabilities" object, which contains both serverSettings and printSettings.
     */
    private JSONObject capabilities;
    private JSONObject printSettings;

    public String getCopies() {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // returns the UNAVAILABLE text.
        String copies = ServiceState.UNAVAILABLE.toString();
        if(!printSettings.isNull("copies")) {
            try {
                copies = printSettings.getString("copies");
            } catch (JSONException err) { /* do nothing */ }
        }
        return copies;
    }

    public String getDuplex() {
        String duplex = ServiceState.UNAVAILABLE.toString();
        if(!printSettings.isNull("duplex")) {
            try {
                duplex = printSettings.getString("duplex");
            } catch (JSONException err) { /* do nothing */ }
        }
        return duplex;
    }

    public String getNup() {
        String nup = ServiceState.UNAVAILABLE.toString();
        if(!printSettings.isNull("nup")) {
            try {
                nup = printSettings.getString("nup");
            } catch (JSONException err) { /* do nothing */ }
        }        return nup;
    }

    public String getRawJson() {
        return rawJson;
    }

    public String getColor() {
        String color = ServiceState.UNAVAILABLE.toString();
        if(!printSettings.isNull("color")) {
            try {
                color = printSettings.getString("color");
            } catch (JSONException err) { /* do nothing */ }
        }
        return color;
    }

    /**
     * A missing, null or non-boolean value all read as false.
     */
    public boolean isPoliciesEnabled() {
        if(!serverSettings.isNull("policiesEnabled")) {
            try {
                return serverSettings.getBoolean("policiesEnabled");
            } catch (JSONException err) { /* do nothing */ }
        }
        return false;
    }

    public boolean isServerReleaseEnabled() {
        if(!serverSettings.isNull("serverReleaseEnabled")) {
            try {
                return serverSettings.getBoolean("serverReleaseEnabled");
            } catch (JSONException err) { /* do nothing */ }
        }
        return false;
    }
}
