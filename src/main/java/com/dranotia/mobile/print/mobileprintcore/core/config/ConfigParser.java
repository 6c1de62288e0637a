/*
 * Builds a FolderContents from one of two sources: an XML config document or a Bundle of
 * managed-configuration keys. The XML path goes from parse to readConfig, which sends each known
 * section tag to its own reader. Each reader turns child elements into one kind of entry: settings
 * become SectionEntry, behavior TextEntry, network ButtonEntry, saas OptionEntry, premise
 * PreviewEntry, cloud LinkEntry, debug HeaderEntry and providers FileEntry. The Bundle path sorts
 * each key into a section with getSectionName, normalizes some values, and builds the same entry
 * kinds. The config field is replaced at the start of each parse or fromBundle call, and the
 * readers append to it, so they only work inside those calls. Both paths set a SecurePrefs flag
 * when they see a eula setting.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import app.model.items.ButtonEntry;
import app.model.items.FileEntry;
import app.model.items.FolderContents;
import app.model.items.HeaderEntry;
import app.model.items.LinkEntry;
import app.model.items.OptionEntry;
import app.model.items.PreviewEntry;
import app.model.items.SectionEntry;
import app.model.items.TextEntry;
import app.secure.prefs.SecurePrefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigParser {

    // We don't use namespaces
    private static final String namespace = null;
    /**
     * The result being built; it stays null until parse or fromBundle creates it, and a later call
     * on the same instance starts a new one.
     */
    private FolderContents config = null;

    /**
     * Keeps only data-center children, as LinkEntry, and skips any other child with all its
     * content. The loop stops at this section's end tag because each child is consumed through to
     * its own end tag.
     */
    private void readCloudConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "cloud-config");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals("data-center")) {
                String text = readTextElement(parser, tagName);
                LinkEntry entry = new LinkEntry(tagName, text);
                config.addLinkEntry(entry);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Loops to END_DOCUMENT rather than to config's end tag, so the parser runs to the end of the
     * input. An unknown element is skipped whole, so a known section nested inside it is never
     * read.
     */
    private void readConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "config");

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            Log.d("###", "readConfig");
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("providers")) {
                readProviders(parser);
            } else if (name.equals("settings")) {
                readSettings(parser);
            } else if (name.equals("behavior")) {
                readBehavior(parser);
            } else if (name.equals("network")) {
                readNetwork(parser);
            } else if (name.equals("_internalUseOnlyDebug")) {
                readInternalDebug(parser);
            } else if (name.equals("saas-server-config")) {
                readSaasConfig(parser);
            } else if (name.equals("cloud-config")) {
                readCloudConfig(parser);
            } else if (name.equals("premise-server-config")) {
                readPremiseServerConfig(parser);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Turns every child into a HeaderEntry, with no name filter. Children must hold only text: a
     * child that contains elements makes readTextElement throw XmlPullParserException.
     */
    private void readInternalDebug(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d("JOM", "readInternalDebug");
        parser.require(XmlPullParser.START_TAG, namespace, "_internalUseOnlyDebug");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            String text = readTextElement(parser, tagName);
            HeaderEntry entry = new HeaderEntry(tagName, text);
            config.addHeaderEntry(entry);
        }
    }

    /**
     * Same rule as the debug section: every text-only child becomes a ButtonEntry keyed by its tag
     * name.
     */
    private void readNetwork(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "network");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            String text = readTextElement(parser, tagName);
            ButtonEntry entry = new ButtonEntry(tagName, text);
            config.addButtonEntry(entry);
        }
        Log.d("JOM", "readNetwork");
    }

    /**
     * Keeps only sso-url, sso-client-id and sso-secret; any other child is skipped whole.
     */
    private void readPremiseServerConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "premise-server-config");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals("sso-url") || tagName.equals("sso-client-id") || tagName.equals("sso-secret")) {

                String text = readTextElement(parser, tagName);
                PreviewEntry entry = new PreviewEntry(tagName, text);
                config.addPreviewEntry(entry);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * readProvider returns null for a provider with no address, and such a provider is left out
     * here.
     */
    private void readProviders(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d("JOM", "readProvider");
        parser.require(XmlPullParser.START_TAG, namespace, "providers");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("provider")) {
                FileEntry fEntry = readProvider(parser);
                if (fEntry != null) {
                    config.addFile(fEntry);
                }
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Keeps only the four gateway and auth keys as OptionEntry; any other child is skipped.
     */
    private void readSaasConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d("JOM", "readSaasConfig");
        parser.require(XmlPullParser.START_TAG, namespace, "saas-server-config");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("idp-gateway") || name.equals("lpm-gateway") || name.equals("api-gateway") || name.equals("auth-url")) {
                String text = readTextElement(parser, name);
                OptionEntry entry = new OptionEntry(name, text);
                config.addOptionEntry(entry);

            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Every child becomes a SectionEntry, including eula.
     */
    private void readSettings(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d("JOM", "readSettings");
        parser.require(XmlPullParser.START_TAG, namespace, "settings");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            String text = readTextElement(parser, name);
            SectionEntry entry = new SectionEntry(name, text);
            config.addSection(entry);
            // The flag is set whenever a eula element is present, even one with empty text.
            if (name.equals("eula")) {

                SecurePrefs.refresh();
                SecurePrefs.putBoolean("IS_EULA_FROM_CONFIG", true);
            }
        }
    }

    /**
     * Consumes the current element and everything inside it by counting depth. For example, with
     * <a><b/></a> and the parser on a: b's start tag makes depth 2, b's end makes 1, and a's end
     * makes 0. The parser stops on a's end tag, so the caller's next() moves past it.
     */
    private void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            // Precondition: the parser must be on a start tag, or the depth count would be wrong
            // from the start.
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * A null encoding lets the parser detect the encoding from the input. nextTag moves to the
     * root element, and readConfig then requires that root to be config, throwing
     * XmlPullParserException otherwise. The stream is closed in every case, including on failure.
     */
    public FolderContents parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            config = new FolderContents();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            readConfig(parser);
            return config;
        } finally {
            in.close();
        }
    }

    /**
     * Each key is sorted into a section, and keys with no section ("") are ignored. Provider data
     * comes either from numbered keys such as address-2, type-2 and auto-discover-2, or from one
     * list string whose key contains "providers".
     */
    public FolderContents fromBundle(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        Iterator<String> iter = keys.iterator();
        String key;
        String bundleVal;
        ConfigParser.this.config = new FolderContents();
        while (iter.hasNext()) {
            HashMap<String, String> providerProps;
            key = iter.next();
            String sectionName = getSectionName(key);
            // getString returns null for a missing or non-string value, so such values become "".
            bundleVal = bundle.getString(key);
            if (bundleVal == null) {
                bundleVal = "";
            }
            if (sectionName.equals("settings")) {
                // For example, "supports-x" set to "yes" becomes "true". "FALSE" is kept as it is,
                // because isBooleanValue ignores case.
                if (key.contains("supports")) {
                    if (!isBooleanValue(bundleVal)) {
                        bundleVal = "true";
                    }
                } else if (key.equals("easy-saas") || key.equals("add-providers") || key.equals("delete-providers") || key.equals("show-new-app-screen-banner")) {
                    if (!isBooleanValue(bundleVal)) {
                        bundleVal = "true";
                    }
                } else if (key.equals("quick-print-release") || key.equals("ignore-printer-state") || key.equals("hide-logout")) {
                    if (!isBooleanValue(bundleVal)) {
                        bundleVal = "false";
                    }
                } else if (key.equals("terms-of-use")) {
                    // Any other value, including "", becomes "user_choice".
                    if (!bundleVal.equals("accept") && !bundleVal.equals("decline") && !bundleVal.equals("user_choice")) {
                        bundleVal = "user_choice";
                    }
                } else if (key.equals("eula")) {

                    // The eula value is stored unchanged; only the flag is set.
                    SecurePrefs.refresh();
                    SecurePrefs.putBoolean("IS_EULA_FROM_CONFIG", true);
                }
                SectionEntry entry = new SectionEntry(key, bundleVal);
                config.addSection(entry);

            } else if (sectionName.equals("behavior")) {
                // For example, "replace" becomes "merge".
                if (key.equals("import-configList") && !bundleVal.equals("use_config") && !bundleVal.equals("merge") && !bundleVal.equals("reset_all")) {
                    bundleVal = "merge";
                }
                TextEntry textEntry = new TextEntry(key, bundleVal);
                config.addTextEntry(textEntry);

            } else if (sectionName.equals("network")) {
                {
                    // Network and cloud values are added even when empty, while the saas and
                    // premise branches drop empty values.
                    ButtonEntry buttonEntry = new ButtonEntry(key, bundleVal);
                    config.addButtonEntry(buttonEntry);
                }

            } else if (sectionName.equals("saas-server-config")) {
                if (!bundleVal.isEmpty()) {
                    OptionEntry optionEntry = new OptionEntry(key, bundleVal);
                    config.addOptionEntry(optionEntry);
                }
            } else if (sectionName.equals("premise-server-config")) {
                if (!bundleVal.isEmpty()) {
                    PreviewEntry pEntry = new PreviewEntry(key, bundleVal);
                    config.addPreviewEntry(pEntry);
                }
            } else if (sectionName.equals("cloud-config")) {
                {
                    LinkEntry lEntry = new LinkEntry(key, bundleVal);
                    config.addLinkEntry(lEntry);
                }
            } else if (sectionName.equals("provider")) {
                FileEntry fEntry;
                // Only address keys start building a provider. type- and auto-discover- keys are
                // also sorted as provider, but nothing happens for them here; they are read
                // through collectProviderInfo. For example, "address-2" splits into "address" and
                // "2".
                if (key.contains("address")) {
                    String[] keyItems = key.split("-");
                    // A bare "address" key has no number after it and is ignored.
                    if (keyItems.length > 1) {
                        String providerNum = keyItems[1];
                        providerProps = collectProviderInfo(providerNum, bundle);
                        fEntry = new FileEntry();
                        String address = providerProps.get("address");
                        String providerType = providerProps.get("providerType");
                        String autoDiscover = providerProps.get("auto-discover");
                        if (address != null && !address.isEmpty()) {
                            fEntry.setName(address);
                            // The match is case sensitive: "Printer" or "printers" becomes "".
                            providerType = providerType.equals("printer") || providerType.equals("server") || providerType.equals("server-premise") ? providerType : "";
                            // For example, " TRUE " becomes "true" and marks the entry selected,
                            // while "yes" gives false.
                            autoDiscover = autoDiscover == null ? "" : autoDiscover.trim().toLowerCase();
                            if (autoDiscover.isEmpty()) {
                                fEntry.setSelected(false);
                            } else {
                                fEntry.setSelected(Boolean.valueOf(autoDiscover));
                            }
                            // The path is the key's number, such as "2", unlike list entries,
                            // whose path is their name or address.
                            fEntry.setPath(providerNum);

                            fEntry.setLabel(providerType);
                            config.addFile(fEntry);
                        }
                    }
                } else if (key.contains("providers")) {
                    ArrayList<FileEntry> fEntries = parseProviderList(bundleVal);
                    for (FileEntry entry : fEntries) {
                        config.addFile(entry);
                    }
                }
            }
        }
        Log.d("A4Work", config.getSections().toString());

        return config;
    }

    private ArrayList<FileEntry> parseProviderList(String bundleVal) {
        ArrayList<FileEntry> fEntries = new ArrayList<FileEntry>();
        FileEntry fEntry;
        String[] temp = bundleVal.trim().split(";");

        for (String str : temp) {
            String[] items = str.trim().split(",");
            fEntry = new FileEntry();
            String name = "";
            String address = "";
            String providerType = "";
            String path = "";
            String autoDiscover = "";
            for (String item : items) {
                // The key is the text before the first "=", or the whole item when it has no "=".
                String itemKey = item.split("=", 2)[0];
                // Matched with contains, and the first match wins, so the order of these checks
                // decides which field a key fills.
                if (itemKey.contains("name")) {
                    name = extractValue(item, "name");
                } else if (itemKey.contains("address")) {
                    address = extractValue(item, "address");
                } else if (itemKey.contains("type")) {
                    providerType = extractValue(item, "type");
                } else if (itemKey.contains("auto-discover")) {
                    autoDiscover = extractValue(item, "auto-discover");
                }
            }
            // An entry with no address is dropped, so an empty segment such as a trailing ";" adds
            // nothing.
            if (!address.isEmpty()) {
                fEntry.setName(address);
                providerType = providerType.equals("printer") || providerType.equals("server") || providerType.equals("server-premise") ? providerType : "";
                if (autoDiscover.isEmpty()) {
                    fEntry.setSelected(false);
                } else {
                    fEntry.setSelected(Boolean.valueOf(autoDiscover));
                }
                path = name.isEmpty() ? address : name;
                fEntry.setPath(path);
                fEntry.setLabel(providerType);
                fEntries.add(fEntry);
            }
        }
        return fEntries;
    }

    /**
     * With "=", returns the trimmed text after the first one, so "address= h1 " gives "h1".
     * Without "=", it removes the key text, so "address h1" gives "h1".
     */
    private String extractValue(String str, String key) {

        int idx = str.indexOf('=');
        return idx >= 0 ? str.substring(idx + 1).trim() : str.trim().replace(key, "").trim();
    }

    // Maps a managed-configuration key to the config section it belongs to
    private String getSectionName(String key) {

        // Exact names, compared without regard to case, are checked before the substring tests,
        // and the order matters. add-providers and delete-providers become settings before the
        // "providers" test, and the named ports come before the "-port" fallback. Any key
        // containing "supports" is settings because that test runs first. For example, "address-3"
        // gives provider and "fax-port" gives network. fromBundle's value checks use exact equals,
        // so a key such as "EULA" lands in settings with its value unchanged and no flag set.
        if (key.contains("supports")) {

            return "settings";
        } else if (key.equalsIgnoreCase("add-providers")) {
            return "settings";
        } else if (key.equalsIgnoreCase("delete-providers")) {
            return "settings";
        } else if (key.equalsIgnoreCase("eula")) {
            return "settings";
        } else if (key.equalsIgnoreCase("terms-of-use")) {
            return "settings";
        } else if (key.equalsIgnoreCase("easy-saas")) {
            return "settings";
        } else if (key.equalsIgnoreCase("quick-print-release")) {
            return "settings";
        } else if (key.equalsIgnoreCase("quick-print-release-type")) {
            return "settings";
        } else if (key.equalsIgnoreCase("ignore-printer-state")) {
            return "settings";
        } else if (key.equalsIgnoreCase("allow-cert-issuers")) {
            return "settings";
        } else if (key.equalsIgnoreCase("hide-logout")) {
            return "settings";
        } else if (key.equalsIgnoreCase("show-new-app-screen-banner")) {
            return "settings";
        } else if (key.equalsIgnoreCase("import-configList")) {
            return "behavior";
        } else if (key.equalsIgnoreCase("direct-printing-port")) {
            return "network";
        } else if (key.equalsIgnoreCase("premise-server-ssl-port")) {
            return "network";
        } else if (key.equalsIgnoreCase("secure-print-release-port")) {
            return "network";
        } else if (key.equalsIgnoreCase("printer-capabilities-data-port")) {
            return "network";
        } else if (key.equalsIgnoreCase("web-port")) {
            return "network";
        } else if (key.equalsIgnoreCase("api-gateway")) {
            return "saas-server-config";
        } else if (key.equalsIgnoreCase("idp-gateway")) {
            return "saas-server-config";
        } else if (key.equalsIgnoreCase("lpm-gateway")) {
            return "saas-server-config";
        } else if (key.equalsIgnoreCase("auth-url")) {
            return "saas-server-config";
        } else if (key.equalsIgnoreCase("sso-url")) {
            return "premise-server-config";
        } else if (key.equalsIgnoreCase("sso-client-id")) {
            return "premise-server-config";
        } else if (key.equalsIgnoreCase("sso-secret")) {
            return "premise-server-config";
        } else if (key.equalsIgnoreCase("data-center")) {
            return "cloud-config";
        } else if (key.contains("address")) {
            return "provider";
        } else if (key.contains("type-")) {
            return "provider";
        } else if (key.contains("auto-discover")) {
            return "provider";
        } else if (key.contains("providers")) {
            return "provider";
        } else if (key.contains("-port")) {
            return "network";
        }

        // An unknown key gives "", which fromBundle ignores.
        return "";
    }

    /**
     * Looks up the type- and auto-discover- keys that share the address key's number, using "" for
     * either one when it is missing. The map stays empty when address-num itself is absent.
     */
    private HashMap<String, String> collectProviderInfo(String num,
                                                        Bundle bundle) {
        String addressStr;
        String providerTypeStr;
        String autoDiscoverStr;
        HashMap<String, String> providerProps = new HashMap<String, String>();

        addressStr = "address-" + num;
        if (bundle.containsKey(addressStr)) {
            providerProps.put("address", bundle.getString(addressStr));

            providerTypeStr = "type-" + num;
            autoDiscoverStr = "auto-discover-" + num;

            if (bundle.containsKey(providerTypeStr)) {
                providerProps.put("providerType", bundle
                        .getString(providerTypeStr));
            } else {
                providerProps.put("providerType", "");
            }

            if (bundle.containsKey(autoDiscoverStr)) {
                providerProps.put("auto-discover", bundle
                        .getString(autoDiscoverStr));
            } else {
                providerProps.put("auto-discover", "");
            }
        }
        return providerProps;
    }

    /**
     * Ignores case, so "True" and "FALSE" both count as booleans.
     */
    private boolean isBooleanValue(String value) {
        return value.toLowerCase().equals("true") || value.toLowerCase().equals("false");
    }

    /**
     * Maps name to path, address to name, providerType to label, and auto-discover to selected,
     * where anything but "true", in any case, means false. Returns null when the address is
     * missing or empty.
     */
    private FileEntry readProvider(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Log.d("JOM", "readEntry");

        parser.require(XmlPullParser.START_TAG, namespace, "provider");

        String name;
        FileEntry fEntry = new FileEntry();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("name")) {
                String text = readTextElement(parser, "name");
                Log.d("JOM", "provider name: " + text);
                fEntry.setPath(text);
            } else if (name.equals("address")) {
                String text = readTextElement(parser, "address");
                Log.d("JOM", "provider address: " + text);
                fEntry.setName(text);
            } else if (name.equals("providerType")) {
                String text = readTextElement(parser, "providerType");
                Log.d("JOM", "provider type: " + text);
                fEntry.setLabel(text);
            } else if (name.equals("auto-discover")) {
                String text = readTextElement(parser, "auto-discover");
                Log.d("JOM", "provider auto discovery: " + text);
                text = text.trim().toLowerCase();
                if (text.isEmpty()) {
                    fEntry.setSelected(false);
                } else {
                    fEntry.setSelected(Boolean.valueOf(text));
                }

            } else {
                skipElement(parser);
            }
        }
        // safety net: some values could be missing or empty, fill in defaults
        String fName = fEntry.getPath();
        String fAddr = fEntry.getName();
        String fType = fEntry.getLabel();
        // path can't be NULL and address can't be NULL
        if (fName == null) {
            if (fAddr != null && !fAddr.isEmpty()) {
                fEntry.setPath(fAddr);
            }
        }
        if (fName != null) {
            if (fName.isEmpty()) {
                if (fAddr != null && !fAddr.isEmpty()) {
                    fEntry.setPath(fAddr);
                }
            }
        }
        if (fType == null) {
            fEntry.setLabel("");
        }
        // Checked after the defaults, so a provider without an address is dropped even when it had
        // a name.
        if (fEntry.getName() == null || fEntry.getName().isEmpty()) {
            fEntry = null;
        }

        return fEntry;
    }

    /**
     * Every text-only child becomes a TextEntry keyed by its tag name.
     */
    private void readBehavior(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "behavior");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            String text = readTextElement(parser, name);
            TextEntry entry = new TextEntry(name, text);
            config.addTextEntry(entry);
        }
    }

    /**
     * Leaves the parser on the element's end tag, so the caller's next() moves on to the following
     * sibling.
     */
    private String readTextElement(XmlPullParser parser, String tagName)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, tagName);
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, namespace, tagName);
        return title;
    }

    private String readText(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        String result = "";
        // For an empty element such as <eula/>, next() lands straight on the end tag, so the
        // result is "" and the parser is already where readTextElement expects it.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            result = result.trim();
            // Skips whitespace to the end tag. If a child element follows the text, the parser
            // lands on its start tag and readTextElement's END_TAG check throws.
            parser.nextTag();
        }
        return result;
    }
}
