/*
 * Adds a printer or print server found by discovery. A direct bundle starts a ServerProbeTask
 * thread, which asks the server for its info, builds or checks a SaaS or premise provider from the
 * reply, lets the user approve an untrusted certificate chain, and saves the provider. A legacy
 * bundle starts a SaveServerTask thread, which runs the inherited IPP probe and saves its
 * provider. Saving replaces a stored provider of unknown type at the same address. Results reach a
 * DiscoverAddNewDeviceTaskListener through onAddDeviceResult. State such as provider, hostname,
 * urlPrefix, cancelRequested and finished comes from DiscoveryTask and is shared by the probe
 * threads and the dialog listeners.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;

import com.dranotia.mobile.print.mobileprintcore.core.config.ProviderLauncher;
import app.print.ids.StringIds;
import app.print.capabilities.IppDirectProvider;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.print.capabilities.ServiceCapabilities;
import app.cloud.datacenter.CertificateChecker;
import app.cloud.datacenter.DefaultPrinter;
import app.cloud.datacenter.UntrustedCertificateDialog;
import app.cloud.datacenter.UrlUtils;
import lsp.client.LspClient;
import lsp.client.transport.StatusCodeException;
import app.net.http.RequestDispatcher;
import app.print.request.GetInfo;
import app.print.request.GetPortalDomain;

import java.security.cert.X509Certificate;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DiscoverAddNewDeviceTask
    extends DiscoveryTask
    implements DialogInterface.OnCancelListener
{
    /**
     * This is the callback type the task needs; attachListener refuses any other ResultListener.
     */
    public interface DiscoverAddNewDeviceTaskListener
        extends DiscoveryTask.ResultListener
    {
        /**
         * onResult passes on the task's own codes, while onError and onWarning call this with 1
         * and 5 or 1 and 4, together with their bundle.
         */
        void onAddDeviceResult(Integer resultCode,
                               Integer initialResult,
                               Bundle bundle) throws Exception;
    }

    public DiscoverAddNewDeviceTask(DiscoveryTaskConfig bundle)
    {
        super(bundle);
    }

    public DiscoverAddNewDeviceTask(DiscoveryTaskConfig bundle,
                                    boolean automatic)
    {
        super(bundle, automatic);
    }

    @Override
    public void attachListener(ResultListener listener)
    {
        try
        {
            // Casting here makes a wrong listener type fail when it is attached rather than later,
            // when a result comes in on the task.
            this.listener = (DiscoverAddNewDeviceTaskListener)listener;
        }
        catch (ClassCastException exception)
        {
            throw new ClassCastException(listener.getClass().toString() +
                                         " must implement DiscoverAddNewDeviceTaskListener");
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResult(Integer resultCode) throws Exception
    {
        if (listener != null)
        {
            try
            {
                // The untrusted-certificate warning is shown before the listener runs; this needs
                // context to be an Activity, and any failure, including a failed cast, is dropped.
                UntrustedCertificateDialog.getInstance().showWarning((Activity)context);
            }
            catch (Exception exception)
            {
                // failures to show the warning are ignored
            }
            ((DiscoverAddNewDeviceTaskListener)listener).onAddDeviceResult(resultCode,
                                                                           initialResult,
                                                                           resultBundle);
        }
    }

    @Override
    protected void onError(Bundle bundle)
    {
        // Listener exceptions are printed and not passed on, since onError declares no throws; the
        // same holds in onWarning.
        try
        {
            if (listener != null)
            {
                ((DiscoverAddNewDeviceTaskListener)listener).onAddDeviceResult(1,
                                                                               5,
                                                                               bundle);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onWarning(Bundle bundle)
    {
        try
        {
            if (listener != null)
            {
                ((DiscoverAddNewDeviceTaskListener)listener).onAddDeviceResult(1,
                                                                               4,
                                                                               bundle);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public void handleDirectBundle(Bundle bundle)
    {
        // Each direct bundle gets its own thread; printerThread keeps only the latest one, while
        // taskCount goes up once per bundle.
        printerThread = new Thread(new ServerProbeTask(bundle));
        printerThread.start();
        taskCount++;
    }

    public class ServerProbeTask
        extends DummyProbe
    {
        public ServerProbeTask(Bundle bundle)
        {
            super(bundle);
        }

        /**
         * Returns true only when a provider was built and no stop was requested. Any exception,
         * including the type-conversion ones thrown below, is caught at the end and gives false.
         */
        @Override
        protected boolean runProbe()
        {
            String serviceDescription = null;

            try
            {
                String contractVersion = null;

                String version = null;
                String supportedVersions = null;
                JSONObject apiJson = null;
                JSONObject capabilitiesJson = null;

                // setup certificate trust handling
                SparseArray<X509Certificate[]> certChain = new SparseArray<X509Certificate[]>();
                try
                {
                    // The probe relies on this validator to fill certChain, which is read at key 0
                    // after the request; if installing it fails, the failure is ignored and the
                    // chain is later read as it stands.
                    LspClient.getInstance().setCertificateValidator(new CertificateChecker(),
                                                                    certChain);
                }
                catch (Exception exception)
                {
                    // do nothing
                }

                GetInfo action = new GetInfo();

                // does the url specify http or https?
                int port;
                if (urlPrefix.contains("https"))
                {
                    port = serverSecurePort;
                }
                else
                {
                    port = serverDefaultPort;
                }

                // try the url as given first and fall back to the /mobile endpoint
                String urlSansMobile = urlPrefix + hostname;
                String urlWithMobile = urlPrefix + hostname + "/mobile";

                // Both dispatchers are opened before either runs; the /mobile one runs only when
                // the plain URL fails with a StatusCodeException, and any other failure ends the
                // probe.
                RequestDispatcher defaultDispatch = LspClient.getInstance().openConnection(urlSansMobile,
                                                                                            port,
                                                                                            1,
                                                                                            action);

                RequestDispatcher mobileDispatch = LspClient.getInstance().openConnection(urlWithMobile,
                                                                                          port,
                                                                                          1,
                                                                                          action);

                String response = null;
                try
                {
                    response = (String)defaultDispatch.execute(action);
                }
                catch (StatusCodeException exception)
                {
                    response = (String)mobileDispatch.execute(action);
                    // From here on hostname carries the /mobile suffix, so fetchVersionJson and
                    // the authentication server URL build on it.
                    hostname = hostname + "/mobile";
                }

                // If the response is not a JSON object, this cast throws and the probe returns
                // false.
                JSONObject jsonResponse = (JSONObject)(new JSONTokener(response)).nextValue();

                // This default name is used unless a non-empty nickname replaces it further down.
                serviceDescription = context.getResources().getString(StringIds.server_default_nickname);

                JSONObject jsonVersion = jsonResponse.getJSONObject("version");
                // The version object and printReleaseApiVersion are required; if either is
                // missing, getString or getJSONObject throws and the probe fails.
                contractVersion = jsonVersion.getString("printReleaseApiVersion");
                if (jsonVersion.has("printSubmissionApiVersion"))
                {
                    // the value is read but not used
                    jsonVersion.getString("printSubmissionApiVersion");
                }
                if (jsonResponse.has("api"))
                {
                    apiJson = jsonResponse.getJSONObject("api");
                }
                if (jsonResponse.has("capabilities"))
                {
                    capabilitiesJson = jsonResponse.getJSONObject("capabilities");
                }

                // without capabilities the server is a SaaS server, with them a premise server
                if (capabilitiesJson == null)
                {
                    // a premise provider cannot become a SaaS provider
                    if (provider != null && provider.getType().equals(Provider.ProviderType.TYPE_LSP_PREMISE))
                    {
                        // An existing provider keeps its type; a mismatch is thrown here and
                        // turned into a false result by the outer catch.
                        throw new IllegalArgumentException("Cannot convert from Lsp Premise to Lsp SaaS");
                    }

                    // we must create the provider
                    if (provider == null)
                    {
                        // Capabilities are parsed only for a new provider; an existing one keeps
                        // its stored capabilities but still gets the version, server, name and
                        // default fields set below.
                        provider = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSPSAAS);
                        ((ServiceCapabilities)provider.getCapabilities()).parse(jsonResponse);
                    }
                }
                else
                {
                    // a SaaS provider cannot become a premise provider
                    if (provider != null && provider.getType().equals(Provider.ProviderType.TYPE_LSPSAAS))
                    {
                        throw new IllegalArgumentException("Cannot convert from Lsp SaaS to Lsp Premise ");
                    }

                    // we must create the provider
                    if (provider == null)
                    {
                        provider = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSP_PREMISE);
                        ((ServiceCapabilities)provider.getCapabilities()).parse(jsonResponse);

                        // In the case of a new premise server, we need to fill in the domain fields
                        JSONObject versionJson = fetchVersionJson();
                        // If the domain request fails, an empty object is used, so both flags stay
                        // false and domain support is turned off.
                        if (versionJson == null)
                        {
                            versionJson = new JSONObject();
                        }
                        Boolean multiDomainSupport = false;
                        Boolean mobileMultiDomainSupport = false;
                        if (versionJson.has("multiDomainSupport"))
                        {
                            multiDomainSupport = versionJson.getBoolean("multiDomainSupport");
                        }
                        if (versionJson.has("mobileMultiDomainSupport"))
                        {
                            mobileMultiDomainSupport = versionJson.getBoolean("mobileMultiDomainSupport");
                        }
                        // Domain support needs both server flags; for example, multiDomainSupport
                        // true with mobileMultiDomainSupport absent gives false.
                        multiDomainSupport = multiDomainSupport && mobileMultiDomainSupport;
                        provider.getEditor().setDomainSupport(multiDomainSupport);
                        if (multiDomainSupport)
                        {
                            // The array is joined with commas and its quotes stripped, so
                            // ["a","b"] becomes a,b. A missing domains array or default value
                            // throws and fails the probe.
                            String domainListJoin = versionJson.getJSONArray("domains").join(",");
                            String domainList = domainListJoin.replace("\"", "");
                            String domainDefault = versionJson.getString("default");
                            provider.getEditor().setDomainList(domainList);
                            provider.getEditor().setDomainDefault(domainDefault);
                        }
                    }
                }

                // With no api object, printReleaseApiVersion alone sets the current version, and a
                // blank value becomes 2.0.
                if (apiJson == null)
                {
                    if (contractVersion == null ||
                        (contractVersion != null && contractVersion.trim().equals("")))
                    {
                        ((LspsaasService.EditorContract)provider.getEditor()).setCurrentVersion("2.0");
                    }
                    else
                    {
                        // The value is rounded only to test it against 2. "2.3" and "1.5" both
                        // round to 2 and are stored as "2.0", while "2.5" rounds to 3 and is
                        // stored unchanged. A non-numeric value throws NumberFormatException and
                        // fails the probe.
                        float contractVersionRounded = Math.round(Float.valueOf(contractVersion).floatValue());
                        if (contractVersionRounded == 2)
                        {
                            contractVersion = "2.0";
                        }

                        ((LspsaasService.EditorContract)provider.getEditor()).setCurrentVersion(contractVersion);
                    }
                }
                else
                {
                    // A missing field is only logged. If currentVersion is absent,
                    // supportedVersions is never read, so both fall back to 2.0 below.
                    try
                    {
                        version = apiJson.getString("currentVersion");
                        supportedVersions = apiJson.getString("supportedVersions");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // fall back to 2.0 when no current version is given
                    if (version == null || (version != null && version.trim().equals("")))
                    {
                        version = "2.0";
                    }

                    ((LspsaasService.EditorContract)provider.getEditor()).setCurrentVersion(version);

                    // fall back to 2.0 when no supported versions are given
                    if (supportedVersions == null || (supportedVersions != null && supportedVersions.trim().equals("")))
                    {
                        supportedVersions = "2.0";
                    }

                    ((LspsaasService.EditorContract)provider.getEditor()).setSupportedVersions(supportedVersions);
                }
                ((LspsaasService.EditorContract)provider.getEditor()).setAuthenticationServer(urlPrefix + hostname);

                // The name is set at most twice: first the default nickname, then the caller's
                // nickname if it is non-empty.
                if (serviceDescription != null)
                {
                    provider.getEditor().setName(serviceDescription);
                }

                // the provider has a nickname supplied for it, so apply that now
                if (nickname != null && !nickname.isEmpty())
                {
                    provider.getEditor().setName(nickname);
                }

                // Print release support always follows printReleaseApiVersion, even when the api
                // object set the current version.
                provider.getCapabilities().getEditor().setPrintRelease(DiscoveryTask.isVersionSupported(contractVersion));
                provider.getEditor().setDefault(isDefault);

                // Get certificates if available
                if (certChain.get(0) != null)
                {
                    // we got a certificate chain, so we may need to display the untrusted certificate dialog
                    X509Certificate[] certs = certChain.get(0);
                    UntrustedCertificateDialog dialog = UntrustedCertificateDialog.getInstance();
                    // While finished is set, the chain branch neither saves the provider nor
                    // stores certificates, yet the probe can still return true further down.
                    if (!finished && !cancelRequested)
                    {
                        // allowCertIssuers is a comma-separated domain list, checked against the
                        // description of the last certificate in the chain; a match skips the
                        // dialog.
                        boolean matches = CertificateUtils.matchesCertificate(allowCertIssuers, certs);
                        if (!matches)
                        {
                            dialog.showUntrustedCertificateChain((Activity)context, certChain.get(0));
                            // wait for the user to answer the dialog.
                            try
                            {
                                synchronized (dialog)
                                {
                                    // Blocks this worker thread on the dialog's monitor. An
                                    // interrupt ends the wait early and falls through to the
                                    // acceptance check.
                                    dialog.wait();
                                }
                            }
                            catch (InterruptedException exception2)
                            {
                                exception2.printStackTrace();
                            }
                            // Check for user approval.
                            if (!dialog.getAccepted())
                            {
                                // Clean up this task gracefully
                                interruptThreads();
                                // obviously, this is a failure condition
                                return false;
                            }
                        }
                        // at this point, we are confident we want to save this data, so do that now.
                        if (!Thread.currentThread().isInterrupted() && !cancelRequested)
                        {
                            // The provider is saved only when the thread is not interrupted and no
                            // stop was requested, but the certificates are stored either way.
                            saveDiscoveredPrinter(provider, context);
                        }
                        // A key store failure throws out of storeCertificates and makes the probe
                        // return false, even if the provider was already saved.
                        CertificateUtils.storeCertificates(context, provider, certs);
                    }
                }
                else
                {
                    // without a certificate the printer is saved here
                    if (!cancelRequested)
                    {
                        if (!Thread.currentThread().isInterrupted() && !cancelRequested)
                        {
                            saveDiscoveredPrinter(provider, context);
                        }
                    }
                    else
                    {
                        // A stop requested before this point returns false without saving or
                        // building a result bundle.
                        return false;
                    }
                }
                // A fresh bundle carries the provider under PROVIDER for onResult to pass to the
                // listener.
                resultBundle = new Bundle();

                resultBundle.putParcelable("PROVIDER", provider);
                // A stop requested after saving undoes the save: a provider with an id above 0 is
                // deleted and its default-printer preferences are cleared.
                if (cancelRequested)
                {
                    if (provider != null && provider.getId() > 0)
                    {
                        provider.getBinder().delete(context);
                        DefaultPrinter.clearPrinterPrefs(Long.valueOf(provider.getId()));
                    }
                    return false;
                }
                return true;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }

            return false;
        }

        /**
         * Sends GetPortalDomain with the same port choice and /mobile fallback as runProbe, and
         * also appends /mobile to hostname when it falls back. Returns the parsed object, or null
         * on any failure.
         */
        JSONObject fetchVersionJson()
        {
            try
            {
                GetPortalDomain action = new GetPortalDomain();
                // This request opens with flags 0, while runProbe's info request uses 1.
                int flags = 0;

                int port;
                if (urlPrefix.contains("https"))
                {
                    port = serverSecurePort;

                }
                else
                {

                    port = serverDefaultPort;
                }

                RequestDispatcher defaultDispatch = LspClient.getInstance().openConnection(urlPrefix + hostname,
                                                                                           port,
                                                                                           flags,
                                                                                           action);

                RequestDispatcher mobileDispatch = LspClient.getInstance().openConnection(urlPrefix + hostname + "/mobile",
                                                                                          port,
                                                                                          flags,
                                                                                          action);

                String response = null;
                try
                {

                    response = (String)defaultDispatch.execute(action);
                }
                catch (StatusCodeException exception)
                {
                    response = (String)mobileDispatch.execute(action);
                    hostname = hostname + "/mobile";
                }
                return (JSONObject)(new JSONTokener(response)).nextValue();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;

        }

    }

    /**
     * Runs the inherited IPP probe and, when it succeeds and no stop was requested, saves the
     * provider it produced.
     */
    public class SaveServerTask
        extends IppDirectProbe
    {
        public SaveServerTask(Bundle bundle)
        {
            super(bundle);
        }

        /** {@inheritDoc} */
        @Override
        protected boolean runProbe()
        {
            // run the protocol probe.
            boolean rv = super.runProbe();
            if (rv)
            {
                if (cancelRequested)
                {
                    // A successful probe still reports false when a stop was requested, and
                    // nothing is saved.
                    return false;
                }
                // save the local printer if we were successful
                if (!Thread.currentThread().isInterrupted() && !cancelRequested)
                {
                    saveDiscoveredPrinter(provider, context);
                }
            }

            return rv;
        }
    }

    @Override
    public void handleLegacyBundle(Bundle bundle)
    {
        // Legacy bundles run on serverThread and are counted in taskCount like direct probes.
        serverThread = new Thread(new SaveServerTask(bundle));
        serverThread.start();
        taskCount++;
    }

    /**
     * Saves a provider keyed by its server URL. If selectProvider finds one at that URL and it is
     * of unknown type, that one is deleted and the new one stored; if it is of another type,
     * nothing is saved; if none is found, the new provider is stored.
     */
    private void saveDiscoveredPrinter(Provider dataItem,
                                       Context context)
    {

        String printerAddress = buildServerUrl(dataItem);
        if (printerAddress != null)
        {

            // If a provider with this address is already known, check whether the selected one is of unknown type.
            if (ProviderManager.getInstance().selectProvider(printerAddress, context))
            {
                Provider selectedProvider = ProviderManager.getInstance().getSelectedProvider();
                if (selectedProvider != null &&
                    selectedProvider.getType() == Provider.ProviderType.TYPE_UNKNOWN)
                {
                    // remove the unknown provider and its preferences
                    selectedProvider.getBinder().delete(context);
                    // The old provider and its preferences are removed before the new one is
                    // stored under the same address.
                    DefaultPrinter.clearPrinterPrefs(Long.valueOf(selectedProvider.getId()));

                    // save ourselves
                    dataItem.getBinder().getContentUri(context);
                    Long id = dataItem.getId();
                    if (ProviderLauncher.getInstance().matchesProviderId(selectedProvider.getId()))
                    {
                        // if the replaced provider was the current one, the new one becomes current
                        ProviderLauncher.getInstance().setProviderId(id);
                    }
                }
            }
            else
            {
                // this is the first time we've seen this device, just store it
                dataItem.getBinder().getContentUri(context);
            }
        }
    }

    private String buildServerUrl(Provider provider)
    {
        String address = null;

        if (provider.getType() == Provider.ProviderType.TYPE_UNKNOWN)
        {
            // Unknown-type providers are read through IppDirectProvider, and the two IPP direct
            // types through IppDirectService.
            IppDirectProvider ippDirectProvider = (IppDirectProvider)provider;
            address = ippDirectProvider.getAddress();
            if (address == null)
            {
                address = ippDirectProvider.getDescription();
            }
        }
        else if (provider.getType() == Provider.ProviderType.TYPE_IPP_DIRECT ||
                 provider.getType() == Provider.ProviderType.TYPE_IPP_DIRECT_WFD)
        {
            IppDirectService ippDirectProvider = (IppDirectService)provider;
            address = ippDirectProvider.getAddress();
            if (address == null)
            {
                address = ippDirectProvider.getDescription();
            }
        }
        else if (provider.getType() == Provider.ProviderType.TYPE_LSP_PREMISE ||
                 provider.getType() == Provider.ProviderType.TYPE_LSPSAAS)
        {
            // get the address or host name
            LspsaasService lspService = ((LspsaasService)provider);
            address = lspService.getHomeServer();
            if (address == null)
            {
                address = lspService.getDescription();
            }
        }

        // Build the url from the address without its protocol
        UrlUtils.getInstance().isValidAddress(address);
        String strippedAddress = UrlUtils.getInstance().stripProtocol(address);
        return "http://" + strippedAddress;
    }
}
