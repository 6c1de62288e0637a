/*
 * Drives a scanner over HTTP at a base URL. It reads a key/value capabilities reply and maps its
 * FAMILY number through PrinterModel to a printer family. That family decides support and which
 * settings the returned layout offers. A scan first deletes any profile with the same name, then
 * posts the settings as an ampersand-joined body to "netscan/post", and the reply's RESULT picks
 * the return code. receiveScan hands reception to a ReceiveSession and maps its status to further
 * codes. shortcut stays null until startScan succeeds, and files stays null until receiveScan
 * reports success.
 */
package app.scan.net;

import app.cloud.datacenter.UrlUtils;
import app.scan.model.ScanLayout;
import app.scan.model.ScanOption;
import app.scan.model.Section;
import app.scan.options.PrinterFamily;
import app.scan.options.ScanSetting;
import app.scan.options.SettingKey;
import app.util.RequestFactory;
import app.util.TraceLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * An implementation of {@link ScanDevice} that talks to the printer's netscan HTTP interface
 * and reads its capabilities to decide which scan settings are offered.
 */
public class NetworkScanner implements ScanDevice {
    /**
     * Set from the SHORTCUT value of a reply whose RESULT is 0; null until then.
     */
    private Integer shortcut = null;
    /**
     * Request paths are appended to this with no separator, so it is expected to end with a slash.
     */
    private String baseUrl = null;
    /**
     * Replaced only when the receiver reports a status other than 1, 2 or 3; a failed receive
     * keeps the previous list.
     */
    private List<File> files = null;
    private HttpClient client = null;
    private ReceiveSession receiver = null;

    /**
     * The receiver and client are created once and reused by every call, so cancel acts on the
     * same instances a scan in progress uses.
     */
    public NetworkScanner(String baseUrl) {
        receiver = new ReceiveSession();
        this.baseUrl = baseUrl;
        client = new HttpClient();
    }

    @Override
    public boolean isSupported() {
        // Each call makes a fresh capabilities request through getStatus.
        ScanOption metadata = getStatus();
        boolean supported = false;
        // When metadata cannot be read, support is assumed rather than denied.
        if (metadata == null) {
            TraceLog.warn("Unable to acquire metadata, do not know if supports autoscan");
            supported = true;
        }
        else {
            PrinterFamily printerType = metadata.getKind();
            // Known families other than HOMESTRETCH and PRIDE count as supported.
            supported = (printerType != PrinterFamily.HOMESTRETCH && 
                        printerType != PrinterFamily.PRIDE);
        }
        return supported;
    }

    @Override
    public void cancel() {
        client.disconnect();
        receiver.cancel();
    }

    @Override
    public Integer getFamilyId() {
        // Returns the shortcut of the last successful startScan, or null if there was none.
        return shortcut;
    }

    @Override
    public ScanOption getStatus() {
        // Each failure below is logged and leaves metadata null. For example, FAMILY "13" parses
        // to 0x0D, which is HOMESTRETCH_MFP, so the result is built from mfp true and the
        // HOMESTRETCH family.
        Properties props = fetchCapabilities();
        ScanOption metadata = null;
        if (props == null) {
            TraceLog.error("Could not get scanner support for metadata");
        }
        else {
            String temp = props.getProperty( "FAMILY" );
            // This check guards the parseInt below against non-numeric text.
            if (!UrlUtils.isNumeric(temp)) {
                TraceLog.error("Invalid value for SUPPORT_KEY_FAMILY");
            }
            else {
                PrinterModel model = PrinterModel.fromId(Integer.parseInt(temp));
                if (model == null) {
                    TraceLog.error("Did not recognize printerType for metadata");
                }
                else {
                    metadata = new ScanOption(model.isMfp(), model.getFamily() );
                }
            }
        }
        return metadata;
    }

    @Override
    public ScanLayout getSettings() {
        ScanLayout scanSupport = new ScanLayout();
        // Reassigned before each property lookup so that the property being read is named in one
        // place.
        String key = "";
        // We need to get the printer type to determine what kind of sections we use
        Properties props = fetchCapabilities();
        if (props == null) {
            TraceLog.warn("Could not get scanner support for scan settings");
            return null;
        }
        else {
            String temp = props.getProperty( "FAMILY" );
            if (!UrlUtils.isNumeric(temp)) {
                TraceLog.error("Invalid value for SUPPORT_KEY_FAMILY");
                return null;
            }
            PrinterModel model = PrinterModel.fromId(Integer.parseInt(temp));
            if (model == null) {
                TraceLog.error("Did not recognize printerType for metadata");
                return null;
            }
            else {
                PrinterFamily printerType = model.getFamily();
                // Source and orientation are not filtered by capabilities; they use every option
                // the family has.
                scanSupport.setScanSource( RequestFactory.buildFromSources(
                    SettingKey.SOURCE, printerType ) );
                scanSupport.setOrientation( RequestFactory.buildFromSources(
                    SettingKey.ORIENTATION, printerType ) );
                // Get scan settings only for supported values of colour/min/max resolution
                // Fill in color
                key = "COLOR";
                // COLOR must be present. Any value other than exactly "COLOR" drops only the
                // COLOR_COLOR option and keeps the other colour options.
                boolean colorImage = props.getProperty(key).equals("COLOR");
                List<String> colorOptions = new ArrayList<String>();
                for (ScanSetting setting : ScanSetting.optionsFor( printerType, SettingKey.COLOR )) {
                    if (!colorImage && setting == ScanSetting.COLOR_COLOR) {
                        continue;
                    }
                    colorOptions.add( setting.valueFor(printerType) );
                }
                scanSupport.setColorMode( RequestFactory.buildFromStrings(
                    colorOptions, SettingKey.COLOR, printerType ) );
                // Fill in duplex
                key = "DUPLEX";
                // Boolean.valueOf gives true only for "true", ignoring case. Any other value, or a
                // missing key, leaves DUPLEX_NO as the only duplex option.
                boolean duplexScan = Boolean.valueOf(props.getProperty(key));
                List<String> duplexOptions = new ArrayList<String>();
                for (ScanSetting setting : ScanSetting.optionsFor( printerType, SettingKey.DUPLEX ) ) {
                    boolean useIt = duplexScan || setting == ScanSetting.DUPLEX_NO;
                    if (useIt) {
                        duplexOptions.add( setting.valueFor(printerType) );
                    }
                }
                scanSupport.setDuplex( RequestFactory.buildFromStrings(
                    duplexOptions, SettingKey.DUPLEX, printerType ) );
                // Fill in resolution
                key = "MINRES";
                String min = props.getProperty(key);
                key = "MAXRES";
                String max = props.getProperty(key);
                // MINRES and MAXRES must both be present as integer strings.
                int minimum = Integer.parseInt(min);
                int maximum = Integer.parseInt(max);
                List<String> resolutionOptions = new ArrayList<String>();
                for (ScanSetting setting : ScanSetting.optionsFor( printerType, SettingKey.RESOLUTION ) ) {
                    // Each resolution option's value for this family must itself parse as an
                    // integer. The range is inclusive: with MINRES 150 and MAXRES 600, options 150
                    // and 600 pass and 1200 is dropped.
                    int value = Integer.parseInt(setting.valueFor(printerType));
                    if (value <= maximum && value >= minimum) {
                        resolutionOptions.add( setting.valueFor(printerType) );
                    }
                }
                scanSupport.setResolution( RequestFactory.buildFromStrings(
                    resolutionOptions, SettingKey.RESOLUTION, printerType ) );
                // Fill in media size
                key = "WIDTH_FORMAT";
                // WIDTH_FORMAT must be present. "0" removes tabloid and A3, and any other value
                // keeps them.
                boolean ledgerSupported = !props.getProperty(key).equals("0");
                List<String> mediaSizeOptions = new ArrayList<String>();
                for ( ScanSetting setting : ScanSetting.optionsFor( printerType, SettingKey.MEDIA_SIZE ) ) {
                    boolean isLedgerOptions = setting == ScanSetting.MEDIA_SIZE_TABLOID || 
                        setting == ScanSetting.MEDIA_SIZE_A3;
                    if ( !ledgerSupported && isLedgerOptions ) {
                        continue;
                    }
                    mediaSizeOptions.add( setting.valueFor(printerType) );
                }
                scanSupport.setMediaSize( RequestFactory.buildFromStrings(
                    mediaSizeOptions, SettingKey.MEDIA_SIZE, printerType ) );
            }
        }
        // The layout is returned only when every capability step above succeeded; the earlier
        // exits return null.
        return scanSupport;
    }

    @Override
    public int startScan(ScanLayout settings) {
        // Return codes are 0 when the scan started and the shortcut was stored, 1 when RESULT is
        // 91, and 2 for metadata, HTTP or other RESULT failures.
        TraceLog.logEntry();
        ScanOption metadata = getStatus();
        if (metadata == null) {
            TraceLog.warn("Unable to acquire metadata, cannot scam");
            return 2;
        }
        else {
            PrinterFamily printerType = metadata.getKind();
            // Delete the profile with this name if it exists
            deleteProfile(settings.getProfileName().getCurrentLabel(), printerType);
            // The body is built from each setting's name and current label, in a fixed order.
            StringBuilder requestBuilder = new StringBuilder();
            appendParameter(requestBuilder, settings.getColorMode());
            appendParameter(requestBuilder, settings.getScanSource());
            appendParameter(requestBuilder, settings.getDuplex());
            appendParameter(requestBuilder, settings.getKeepAlive());
            appendParameter(requestBuilder, settings.getOrientation());
            appendParameter(requestBuilder, settings.getMediaSize());
            appendParameter(requestBuilder, settings.getMultipleUse());
            appendParameter(requestBuilder, settings.getResolution());
            appendParameter(requestBuilder, settings.getProfileName());
            appendParameter(requestBuilder, settings.getFileFormat());
            appendParameter(requestBuilder, settings.getIpAddress());
            appendParameter(requestBuilder, settings.getCompression());
            appendParameter(requestBuilder, settings.getPort());
            // A profile type of PROFILE_CREATE_TEMP is sent with every request.
            appendParameter(requestBuilder, RequestFactory.buildFromSource(
                ScanSetting.PROFILE_CREATE_TEMP, SettingKey.PROFILE_TYPE, printerType));
            // Start scanning
            if (this.isSupported()) {
                appendParameter(requestBuilder, RequestFactory.buildFromSource(
                    ScanSetting.START_NOW_YES, SettingKey.START_NOW, printerType));
            }
            HttpResponse response = client.post(baseUrl + "netscan/post", requestBuilder.toString());
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                TraceLog.logExitNamed("Failed to start scan. HTTP Status: " + response.getStatusCode(), false);
                return 2;
            }
            else {
                // The reply is parsed as CRLF-separated key=value lines, and lines without "=" are
                // skipped. For example, "RESULT=0\r\nSHORTCUT=12" makes the method return 0 and
                // store 12 as the shortcut.
                String[] lines = response.getBody().split("\r\n");
                Map<String, String> responseMap = new HashMap<String, String>();
                for (String line : lines) {
                    String[] keyValue = line.split("=");
                    if (keyValue.length < 2) {
                        continue;
                    }
                    // If a line holds more than one "=", only the text between the first and
                    // second is kept; for example, "A=b=c" stores "b". A repeated key keeps its
                    // last value.
                    responseMap.put(keyValue[0], keyValue[1]);
                }
                // RESULT must be present and numeric, and on a 0 result SHORTCUT must be too.
                int result = Integer.parseInt(responseMap.get("RESULT"));
                if (result == 91) {
                    return 1;
                }
                else if (result != 0) {
                    return 2;
                }
                else {
                    shortcut = Integer.parseInt(responseMap.get("SHORTCUT"));
                    return 0;
                }
            }
        }
    }

    @Override
    public int receiveScan(ScanListener listener, ServerSocket server, String receiverPath) {
        // The receiver's status 1 maps to 4, 3 maps to 5 and 2 maps to 6. Any other status counts
        // as success, returns 3 and stores the receiver's files.
        int status = receiver.receiveScan(receiverPath, listener, server);
        // Map the receiver's status to the scan result code
        if (status == 1) {
            TraceLog.logExitCode(4);
            return 4;
        }
        else if (status == 3) {
            TraceLog.logExitCode(5);
            return 5;
        }
        else if (status == 2) {
            TraceLog.logExitCode(6);
            return 6;
        }
        else {
            files = receiver.getFiles();
            TraceLog.logExitCode(3);
            return 3;
        }
    }

    /**
     * Null until a receive succeeds; otherwise the list from the last successful receive.
     */
    @Override
    public List<File> getScannedFiles() { return files; }

/* Helper Methods ******************************************************************************/

    private void deleteProfile(CharSequence profileName, PrinterFamily printerType) {
        // Sends a profile type of PROFILE_DELETE together with the given name as its own post,
        // before any new profile exists.
        Section typeSection = RequestFactory.buildFromSequence(
            ScanSetting.PROFILE_DELETE.valueFor(printerType), 
            SettingKey.PROFILE_TYPE, 
            printerType);
        Section nameSection = RequestFactory.buildFromSequence(
            profileName,
            SettingKey.PROFILE_NAME,
            printerType);
        StringBuilder builder = new StringBuilder();
        appendParameter(builder, typeSection);
        appendParameter(builder, nameSection);
        // Only an HTTP status other than OK is logged. The reply body, including any RESULT, is
        // not examined.
        HttpResponse response = client.post(baseUrl + "netscan/post", builder.toString());
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            TraceLog.warn("Failed to delete profile: " + profileName);
        }
    }

    /**
     * Joins pairs as name=label, with "&" only before the second and later pairs. Labels are
     * appended as they are, with no URL encoding here.
     */
    private void appendParameter(StringBuilder builder, Section section) {
        String key = section.getName();
        CharSequence value = section.getCurrentLabel();
        if (builder.length() > 0) {
            builder.append("&");
        }
        builder.append(key);
        builder.append("=");
        builder.append(value);
    }

    /**
     * Returns null after a status other than OK or after any exception during the request or
     * parse, so callers only see a null.
     */
    private Properties fetchCapabilities() {
        try {
            HttpResponse response = client.get(baseUrl + "netscan/capabilites");
            if ( response.getStatusCode() != HttpURLConnection.HTTP_OK ) {
                TraceLog.error("Failed to detect isMfp. HTTP Status: " + response.getStatusCode());
                return null;
            }
            else {
                String content = response.getBody();
                // Only the text before the first "<" is parsed. For example,
                // "FAMILY=13\nCOLOR=COLOR<html>" yields only FAMILY and COLOR, while a body with
                // no "<" is parsed whole.
                int pos = content.indexOf("<");
                String source = pos != -1 ? content.substring(0, pos) : content;
                Properties properties = new Properties();
                properties.load(new ByteArrayInputStream(source.getBytes("UTF-8")));
                return properties;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.logDebugWithException("Could not get scanner support", e);
        }
        return null;
    }

/* Local Class : PrinterModel *******************************************************************/

    private static enum PrinterModel {
        /**
         * Maps the numeric FAMILY value to a printer family and whether the model is an MFP. Ids
         * run 0x00 to 0x16 with no duplicates, so each known id matches exactly one constant.
         */
        OPTRA_IMAGE(0x00, PrinterFamily.OTHER, false),
        MACON(0x01, PrinterFamily.OTHER, false),
        GN(0x02, PrinterFamily.OTHER, false),
        BE(0x03, PrinterFamily.OTHER, false),
        SHAFT(0x04, PrinterFamily.OTHER, false),
        MB(0x05, PrinterFamily.OTHER, false),
        LEDO(0x06, PrinterFamily.OTHER, false),
        PRIDE_MFP(0x07, PrinterFamily.PRIDE, true),
        MONTANA(0x08, PrinterFamily.OTHER, false),
        PRIDE_SFP(0x09, PrinterFamily.PRIDE, false),
        SUPER_JOPLIN(0x0A, PrinterFamily.OTHER, false),
        HOMESTRECH_4_LINE_SFP(0x0B, PrinterFamily.HOMESTRETCH, false),
        HOMESTETCH_4_3_SFP(0x0C, PrinterFamily.HOMESTRETCH, false),
        HOMESTRETCH_MFP(0x0D, PrinterFamily.HOMESTRETCH, true),
        REBEL(0x0E, PrinterFamily.OTHER, false),
        EAGLE(0x0F, PrinterFamily.OTHER, false),
        WINNERS_CIRCLE_4_3_SFP(0x10, PrinterFamily.WINNERS_CIRCLE, false),
        WINNERS_CIRCLE_4_3_MFP(0x11, PrinterFamily.WINNERS_CIRCLE, true),
        WINNERS_CIRCLE_7_10_SFP(0x12,  PrinterFamily.WINNERS_CIRCLE, false),
        WINNERS_CIRCLE_7_10_MFP(0x13,  PrinterFamily.WINNERS_CIRCLE, true),
        WINNERS_CIRCLE_2_4_SFP(0x14, PrinterFamily.WINNERS_CIRCLE, false),
        WINNERS_CIRCLE_2_4_MFP(0x15, PrinterFamily.WINNERS_CIRCLE, true),
        WINNERS_CIRCLE_2_LINE_SFP(0x16, PrinterFamily.WINNERS_CIRCLE, false),
        ;
        private final int familyId;
        private final PrinterFamily family;
        private final boolean mfp;
        private PrinterModel(int id, PrinterFamily family, boolean isMfp) {
            this.familyId = id;
            this.family = family;
            this.mfp = isMfp;
        }
        public int getFamilyId() { return familyId; }
        public PrinterFamily getFamily() { return family; }
        public boolean isMfp() { return mfp; }

        /**
         * Scans all 23 constants in order. An unknown id, such as 0x17, is logged and gives null,
         * which callers treat as an unrecognised printer.
         */
        public static PrinterModel fromId(int id) {
            for (PrinterModel model : PrinterModel.values() ) {
                if (model.getFamilyId() == id) {
                    return model;
                }
            }
            TraceLog.error("Could not find printer type with id: " + id);
            return null;
        }
    }
}
