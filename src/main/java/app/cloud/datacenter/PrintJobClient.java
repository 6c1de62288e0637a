/*
 * Talks to a print-service provider through one PrintServiceSession, created in the constructor
 * with timeouts from AppSettings. checkQuota asks whether a PrintReleaseTask may print and returns
 * a numeric code. submitJob builds a PrintJobStatus through buildJob and buildJobForAddress and
 * posts it as a CreateMobilePrintRelease, and reportUsage sends the sheet count to decrement
 * quota. countSheets supplies the sheet figure that all three paths use. Host, domain and
 * hardware-address lookups fill the job's remaining fields, and close releases the session when
 * the caller is done.
 */
package app.cloud.datacenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.api.user.DecrementQuotaRequest;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.PrintOptions;
import app.print.capabilities.Provider;
import app.print.capability.value.ServiceState;
import app.print.model.PrintJobStatus;
import app.print.model.PrintSettings;
import app.print.request.CreateMobilePrintRelease;
import app.print.request.GetPrintReleasePermission;
import app.print.request.GetQuotas;
import app.print.task.PrintReleaseTask;
import print.quota.QuotaInfo;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The PrintJobClient checks quota, submits print release jobs and reports usage
 * through a {@link PrintServiceSession} for an {@link LspsaasService} provider.
 */
public class PrintJobClient {
    /**
     * Created by each constructor; every request in this class goes through this session.
     */
    private PrintServiceSession client;
    private final Context context;
    /**
     * Written into the job's state field by buildJobForAddress.
     */
    private final String appName = "Example Print Client Android";
    /**
     * Returned by the lookup helpers and getPrinterName when no value can be found.
     */
    private final String unknownText = "?";

    /**
     * LPSaaS Provider record
     */
    private LspsaasService provider;

    /**
     * Provider address
     */
    private String providerAddress;

    /**
     * IPP capable printer record
     */
    private IppDirectService printer;

    /**
     * Constructor for the PrintJobClient for a known {@link LspsaasService} and
     * {@link IppDirectService}.
     *
     * @param context
     *            Application context
     * @param provider
     *            A valid {@link LspsaasService} implementation
     * @param printer
     *            An IPP printer record
     */
    public PrintJobClient(Context context, LspsaasService provider, IppDirectService printer) {
        this.context = context;
        this.provider = provider;
        this.printer = printer;
        // The session needs the context and provider, and the timeouts are applied right after so
        // that they hold for every later request.
        this.client = new PrintServiceSession(this.context, this.provider);
        final AppSettings settings = AppSettings.getInstance();
        client.setConnectTimeout(settings.getConnectTimeout());
        client.setReadTimeout(settings.getReadTimeout());
    }

    /**
     * Same setup as the other constructor, but it keeps a provider address instead of a printer
     * record, so the printer field stays null here.
     */
    public PrintJobClient(Context context, LspsaasService provider, String providerAddress) {
        this.context = context;
        this.provider = provider;
        this.providerAddress = providerAddress;
        this.client = new PrintServiceSession(this.context, this.provider);
        final AppSettings settings = AppSettings.getInstance();
        client.setConnectTimeout(settings.getConnectTimeout());
        client.setReadTimeout(settings.getReadTimeout());
    }

    /**
     * Builds the job from the task and the printer, marks it as on-premise only when providerType
     * is TYPE_LSP_PREMISE, and posts it; URL and JSON errors propagate to the caller.
     */
    public boolean submitJob(PrintReleaseTask result, IppDirectService printer, Provider.ProviderType providerType) throws Exception {
        final String documentId = result.getDocumentId();
        final PrintJobStatus printJobStatus = buildJob(result, printer);
        boolean premise = (providerType == Provider.ProviderType.TYPE_LSP_PREMISE);
        final CreateMobilePrintRelease createPrintRelease = new CreateMobilePrintRelease(documentId, printJobStatus, premise);
        final JSONObject json = new JSONObject((String) client.execute(createPrintRelease));
        // A reply without a success key counts as accepted. With the key, only the text true
        // passes; getString turns a JSON boolean into its text, so both true and "true" give true.
        if (json.has("success")) {
            final String success = json.getString("success");
            return success.equals("true");
        }
        return true;
    }

    public void reportUsage(PrintReleaseTask result) {
        final int sheets = countSheets(result.getNumPages(), result.getNup(), result.getCopies());
        try {
            Integer iSheets = new Integer(sheets);
            Integer iColor = new Integer(0);
            // Color jobs report the full sheet count as color sheets and other jobs report zero;
            // e.g. 3 pages, 1-up, 2 copies in color send 6 and 6.
            if (result.getColor().intValue() == 1) {
                iColor = iSheets;
            }
            final DecrementQuotaRequest decrementQuota = new DecrementQuotaRequest(iSheets.toString(), iColor.toString());
            final JSONObject json = new JSONObject((String) client.execute(decrementQuota));
            json.has("success");
        } catch (Exception e) {
            // Any failure, including a malformed reply, is printed and swallowed, so this method
            // never throws.
            e.printStackTrace();
        }
    }

    /**
     * Starts from the address-based fields and then overrides them with printer data: the
     * printer's product or display name goes into the user-name field, isMfp into the finished
     * flag, and color and duplex availability into the cancelled and landscape flags. Either
     * capability counts as available unless its state is UNAVAILABLE.
     */
    public PrintJobStatus buildJob(PrintReleaseTask result, IppDirectService printer) throws MalformedURLException {
        final PrintJobStatus printJob = buildJobForAddress(result, printer.getAddress());
        final String printerName = getPrinterName(printer);
        printJob.setUserName(printerName);
        printJob.setFinished(printer.isMfp());

        boolean cloudEnabled = !printer.getCapabilities().getSupportsColor().equals(ServiceState.UNAVAILABLE);
        printJob.setCancelled(cloudEnabled);

        boolean networkEnabled = !printer.getCapabilities().getSupportsDuplex().equals(ServiceState.UNAVAILABLE);
        printJob.setLandscape(networkEnabled);
        return printJob;
    }

    /**
     * Returns 1 when printing is allowed, 3 when quota or color rules deny it, and 2 when the
     * permission reply says the user has no quota group. It returns -1 when the reply matches no
     * known message or cannot be read.
     */
    public int checkQuota(final PrintReleaseTask result) throws Exception {
        final boolean isQuotaSupported = provider.getCapabilities().getSupportsQuota();
        final String currVersion = provider.getCurrentVersion();
        // The provider doesn't support quota
        if (!isQuotaSupported) {
            return 1;
        }
        // The session gets an ActivityHost only when the context is an Activity; other contexts
        // run the requests without one.
        if (context instanceof Activity) {
            client.setActivityHost(new ActivityHost((Activity) context));
        }
        // Version 2.0 LSPSAAS providers report quotas, and this method compares them itself; every
        // other provider answers a permission request instead.
        if (provider.getCurrentVersion().equals("2.0") && provider.getType() == Provider.ProviderType.TYPE_LSPSAAS) {
            final int sheets = countSheets(result.getNumPages(), result.getNup(), result.getCopies());
            final String json = (String) client.execute(new GetQuotas(result.getOwner()));
            final QuotaInfo quotaInfo = new QuotaInfo(json);
            int colorQuota = quotaInfo.getColorQuota();
            int totalQuota = quotaInfo.getTotalQuota();
            // Both quotas unset
            if ((colorQuota == -1 && totalQuota == -1) ||
                    (colorQuota == -100 && totalQuota == -100)) {
                return 1;
            }

            // Quota check
            if (quotaInfo.isQuotaEnabled()) {
                // A provider that reports quota as disabled denies the job with 3. When quota is
                // enabled, a color job is denied at once if color is not allowed.
                if (!quotaInfo.isAllowColor() && result.getColor().intValue() == 1) {
                    return 3;
                }

                // Color jobs are compared against the color quota, and -1 or -100 lets them
                // through; e.g. 6 sheets against a color quota of 5 give 3, and against -1 give 1.
                if (quotaInfo.isAllowColor() && result.getColor().intValue() == 1) {
                    if (sheets <= colorQuota || colorQuota == -1 || colorQuota == -100) {
                        return 1;
                    }
                    else
                        return 3;
                } else {
                    // Non-color jobs are compared against the total quota; e.g. 6 sheets with
                    // totalQuota 10 give 1, and with 4 give 3.
                    if (sheets <= totalQuota || totalQuota == -1 || totalQuota == -100) {
                        return 1;
                    }
                    else
                        return 3;
                }
            }
            else
                return 3;
        } else {
            // The request carries color, copies and n-up. The subject is the provider user id on
            // version 2.0 or the task owner on 1.0 and 1.1; other versions send no subject.
            final String documentId = result.getDocumentId();
            PrintSettings printSettings = new PrintSettings();
            if (currVersion.equals("2.0")) {
                printSettings.setSubject(provider.getUserId());
            } else if (currVersion.equals("1.0") || currVersion.equals("1.1")) {
                printSettings.setSubject(result.getOwner());
            }
            printSettings.setCollate(result.getColor().intValue() != 0);
            printSettings.setCopies(result.getCopies().intValue());
            printSettings.setNUp(result.getNup().intValue());
            final GetPrintReleasePermission getPrintReleasePermission = new GetPrintReleasePermission(documentId, printSettings);
            final JSONObject json = new JSONObject((String) client.execute(getPrintReleasePermission));
            // Only these three exact messages map to codes. Any other message, or a reply with no
            // message key, is printed or falls through and ends in -1.
            try {
                final String message = json.getString("message");
                if (message.equals("Ok")) {
                    return 1;
                } else if (message.equals("User has no quota group assigned.")) {
                    return 2;
                } else if (message.equals("User has insufficient quota.")) {
                    return 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The sheet count goes into the sheet, copies-printed, page-count and page-size fields, and
     * the color sheet count (all sheets or zero) goes into pages-per-sheet. The address then
     * supplies the host, short host name and domain, and the first network interface's hardware
     * address fills location.
     */
    public PrintJobStatus buildJobForAddress(PrintReleaseTask result, String fullAddress) throws MalformedURLException {
        PrintJobStatus printJobStatus = new PrintJobStatus();
        printJobStatus.setCollate(result.getColor().intValue() != 0);
        printJobStatus.setCopies(result.getCopies().intValue());
        printJobStatus.setNUp(result.getNup().intValue());
        // True unless the task's duplex value equals the one-sided value.
        printJobStatus.setCompleted(!result.getDuplex().equals(PrintOptions.Duplex.toValue(PrintOptions.Duplex.ONE_SIDED)));
        int sheets = countSheets(result.getNumPages(), result.getNup(), result.getCopies());
        printJobStatus.setSheetCount(sheets);
        printJobStatus.setCopiesPrinted(sheets);
        int colorSheets = result.getColor().intValue() != 0 ? sheets : 0;
        printJobStatus.setPageCount(sheets);
        printJobStatus.setPageSize(sheets);
        printJobStatus.setPagesPerSheet(colorSheets);

        final String currentVersion = provider.getCurrentVersion();
        String validAddress = fullAddress;
        boolean fullStringMatchPattern = Pattern.matches("^.*://.*", fullAddress);
        if (!fullStringMatchPattern) {
            validAddress = "http://" + fullAddress;
        }
        URL addrUrl = new URL(validAddress);
        // The printer name comes from the provider user id for 2.0 on-premise providers and from
        // the task owner for 1.0, 1.1 and 2.0 LSPSAAS providers. Any other combination leaves it
        // unset.
        if (currentVersion.equals("2.0") && provider.getType() == Provider.ProviderType.TYPE_LSP_PREMISE) {
            printJobStatus.setPrinterName(provider.getUserId());
        } else if (currentVersion.equals("1.0") || currentVersion.equals("1.1") || (currentVersion.equals("2.0") && provider.getType() == Provider.ProviderType.TYPE_LSPSAAS)) {
            printJobStatus.setPrinterName(result.getOwner());
        }
        printJobStatus.setState(appName);
        // Both lookups resolve the host through DNS, so this call can block on the network.
        printJobStatus.setErrorMessage(getDomainName(addrUrl.getHost()));
        printJobStatus.setStatus(getShortHostName(addrUrl.getHost()));
        printJobStatus.setJobName(addrUrl.getHost());
        printJobStatus.setLocation(getMacAddress());
        return printJobStatus;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private String getMacAddress() {
        String macAddress = unknownText;
        try {
            byte[] mac = NetworkInterface.getNetworkInterfaces().nextElement().getHardwareAddress();
            StringBuffer sb = new StringBuffer();
            if (mac != null) {
                for (int i = 0; i < mac.length; i++) {
                    sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
                }
                macAddress = sb.toString();
            }
        } catch (RuntimeException e1) {
            // Having no interfaces, or a runtime without getHardwareAddress (NoSuchMethodError),
            // leaves the result as ?; a null hardware address does the same through the check
            // above.
            e1.printStackTrace();
        } catch (NoSuchMethodError e2) {
            e2.printStackTrace();
        } catch (SocketException e3) {
            e3.printStackTrace();
        }
        return macAddress;
    }

    private String getShortHostName(String hostname) {
        String shortHostname = unknownText;
        try {
            InetAddress addr = InetAddress.getByName(hostname);
            shortHostname = addr.getHostName().toLowerCase();

            if (shortHostname.startsWith("www.")) {
                shortHostname = shortHostname.substring(4);
            }
            int endOfShortHostname = shortHostname.indexOf(".");
            if (endOfShortHostname > 0) {
                shortHostname = shortHostname.substring(0, endOfShortHostname);
            }
        } catch (Exception e) {
        }
        return shortHostname;
    }

    private String getDomainName(String hostname) {
        String domainName = unknownText;
        try {
            InetAddress addr = InetAddress.getByName(hostname);
            // valid hostname?
            domainName = addr.getCanonicalHostName().toLowerCase();

            // if it starts with www, we can safely hack it off
            if (domainName.startsWith("www.")) {
                domainName = domainName.substring(4);
            }
            // hack off everything before the first dot
            int startOfDomainName = domainName.indexOf('.');
            if (startOfDomainName > 0) {
                domainName = domainName.substring(startOfDomainName + 1);
            }
        } catch (Exception e) {
        }
        return domainName;
    }

    /**
     * Prefers the product name and then the plain name, treating null and empty alike.
     */
    private String getPrinterName(IppDirectService printer) {
        String name = printer.getProductName();
        if (name == null || name.equals("")) {
            name = printer.getName();
            if (name == null || name.equals("")) {
                name = unknownText;
            }
        }
        return name;
    }

    public void close() {
        if (client != null)
            client.close();
    }

    public boolean isConnected()
    {
        return this.client.isConnected();
    }

    /**
     * Get the number of physical sheets required to print based on total pages, nup, and copies.
     */
    public int countSheets (Integer pageCount, Integer nUp, Integer copies) {

        // set the default for the 3 parms
        if (pageCount == null || pageCount.intValue() < 1) {
            pageCount = new Integer(1);
        }
        if (nUp == null || nUp.intValue() < 1 || nUp.intValue() > 16) {
            nUp = new Integer(1);
        }
        // Only 1, 2, 3, 4, 6, 9, 12 and 16 remain as n-up values, and every other value counts as
        // 1-up; e.g. 10 pages at 5-up give 10 sheets.
        if (5 == nUp.intValue() || 7 == nUp.intValue() || 8 == nUp.intValue() ||
                10 == nUp.intValue() || 11 == nUp.intValue() || 13 == nUp.intValue() ||
                14 == nUp.intValue() || 15 == nUp.intValue()) {
            nUp = new Integer(1);
        }
        if (copies == null || copies.intValue() < 1) {
            copies = new Integer(1);
        }
        // calculate and return the sheet count
        int sheetCount = (int) Math.ceil(pageCount.doubleValue() / nUp.doubleValue());
        // Partial sheets round up before the copies multiply; e.g. 10 pages at 4-up with 2 copies
        // give ceil(2.5) = 3, times 2 = 6.
        return (sheetCount * copies.intValue());
    }
}
