/*
 * Creates and holds one current printer connection in a static field. Each connection is built as
 * a provider of a chosen type, with its address, description or name and its flags set through the
 * provider's editor. Addresses are normalized first: IPP-style connections get an http host URL,
 * while LSP connections get http rewritten to https. Each connect call with a non-empty address
 * replaces the held connection, and refreshConnection and disconnect act on it later.
 */
package app.cloud.datacenter;

import android.content.Context;
import android.text.TextUtils;

import app.print.capabilities.IppDirectProvider;
import app.print.capabilities.IppDirectService;
import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;

public class PrinterConnector {
    /**
     * Null until a connect call with a non-empty address runs; replaced by each later one and
     * returned by getConnection.
     */
    private static Provider connection;

    /**
     * Connect using provider type TYPE_UNKNOWN.
     *
     * @param address address to connect or null
     */

    public static void connectPrinter(String address) {
        if (TextUtils.isEmpty(address))
            return;
        String printerAddress = toHostUrl(address);
        printerAddress = stripPathSuffix(printerAddress);
        // The type is TYPE_UNKNOWN, but the editor is cast to IppDirectProvider.Editor, so the
        // manager must return that editor for this type or a ClassCastException is thrown.
        connection = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_UNKNOWN);
        IppDirectProvider.Editor editor =(IppDirectProvider.Editor) connection.getEditor();
        editor.setAddress(printerAddress);
        // Here the address also serves as the description, whereas connectWithLabel sets a name
        // instead.
        editor.setDescription(printerAddress);
        editor.setSecure(false);
        editor.setForced(false);


    }


    /**
     * The provider string is used only as the name. If the address is empty,
     * connectWithLabel returns early, and the tag is applied to whatever connection is already
     * held.
     */
    public static void connectWithProvider(String printerAddress, String provider){
        connectWithLabel(printerAddress, provider);
        // The null check covers an empty address when nothing was connected before.
        if (connection != null)
            connection.getOptions().getEditor().setBangoId("UNKNOWN_PREMISE_PROVIDER");
    }


    private static String httpToHttps(String address) {
        if (address.contains("http://"))
            address = address.replace("http://", "https://");
        return address;
    }

    private static String toHostUrl(String address) {
        if (TextUtils.isEmpty(address))
            return address;
        address = UrlUtils.getInstance().stripProtocol(address);
        return "http://" + address;
    }

    public static void disconnect(Context context) {
        if ((connection != null) && (context != null)) {
            // Only the binder's getContentUri is called with the context; the held connection is
            // not cleared here.
            connection.getBinder().getContentUri(context);
        }
    }

    public static void connectWithLabel(String address, String label) {
        if (TextUtils.isEmpty(address))
            return;
        String printerAddress = toHostUrl(address);
        printerAddress = stripPathSuffix(printerAddress);
        connection = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_UNKNOWN);
        IppDirectProvider.Editor editor =(IppDirectProvider.Editor) connection.getEditor();
        editor.setAddress(printerAddress);
        editor.setName(label);
        editor.setSecure(false);
        editor.setForced(false);
    }


    public static String stripPathSuffix(String printerAddress) {
        // Suffixes are tried in list order, and the first one found ends the search. The address
        // is cut at that suffix's last occurrence, dropping the suffix and everything after it,
        // and then trimmed.
        String[] suffixes = {
                "/prt0",
                "/ipp",
                "/ipp/lp",
                "/ipp/port1",
                "/ipp/printer",
                "/printers/Laserjet",
                "/printers/lp1",
                "/Epson_IPP_Printer"};
        for (int i = 0; i < suffixes.length; i++) {
            int stringIndex = printerAddress.lastIndexOf(suffixes[i]);
            if (stringIndex != -1 && printerAddress.length() - 1 > stringIndex) {
                //string found...strip suffix
                printerAddress = printerAddress.substring(0, stringIndex).trim();
                break;
            }
        }
        return printerAddress;
    }

    public static void connectByType(String address, Provider.ProviderType type, String description) {
        // connectByType never forces the connection.
        connectByTypeInternal(address, type, description, false);
    }


    private static void connectByTypeInternal(String address, Provider.ProviderType type, String description, boolean force) {
        // An empty address, or any type other than IPP direct and the two LSP types, leaves the
        // held connection as it was.
        if (TextUtils.isEmpty(address))
            return;
        // IPP direct gets an http host URL without suffix stripping. A null description falls back
        // to the normalized address.
        if (type == Provider.ProviderType.TYPE_IPP_DIRECT) {
            connection = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_IPP_DIRECT);
            IppDirectService.ServiceEditor editor =(IppDirectService.ServiceEditor) connection.getEditor();
            address = toHostUrl(address);
            editor.setAddress(address);
            editor.setDescription(description != null ? description : address);
            editor.setSecure(false);
            editor.setForced(force);
        } else if (type == Provider.ProviderType.TYPE_LSPSAAS) {
            connection = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSPSAAS);
            LspsaasService.EditorContract editor =
                    (LspsaasService.EditorContract) connection.getEditor();
            address = httpToHttps(address);
            editor.setAuthenticationServer(address);
            editor.setHomeServer(address);
            editor.setDescription(description != null ? description : address);
            editor.setForced(force);

        } else if (type == Provider.ProviderType.TYPE_LSP_PREMISE) {
            connection = ProviderManager.getInstance().createProvider(Provider.ProviderType.TYPE_LSP_PREMISE);
            LspsaasService.EditorContract editor =
                    (LspsaasService.EditorContract) connection.getEditor();
            address = httpToHttps(address);
            editor.setAuthenticationServer(address);
            editor.setHomeServer(address);
            editor.setDescription(description != null ? description : address);
            editor.setForced(force);

        }

    }


    public static void refreshConnection(Context context) {
        if ((connection != null) && (context != null)) {
            String address = null;
            // Picks the address field for the held connection's type and falls back to the
            // description when the address is null. Other types keep a null address.
            if(connection.getType() == Provider.ProviderType.TYPE_UNKNOWN){
                address = ((IppDirectProvider) connection).getAddress();
                if (address == null)
                    address = ((IppDirectProvider)connection).getDescription();
            } else if (connection.getType() == Provider.ProviderType.TYPE_IPP_DIRECT || connection.getType() == Provider.ProviderType.TYPE_IPP_DIRECT_WFD) {
                address =((IppDirectService) connection).getAddress();
                if (address == null)
                    address = ((IppDirectService) connection).getDescription();
            } else if (connection.getType() == Provider.ProviderType.TYPE_LSP_PREMISE || connection.getType() == Provider.ProviderType.TYPE_LSPSAAS) {
                address = ((LspsaasService) connection).getHomeServer();
                if (address == null)
                    address = ((LspsaasService) connection).getDescription();
            }
            if (!UrlUtils.getInstance().isValidAddress(address))
                return;
            address = UrlUtils.getInstance().stripProtocol(address);
            address = "http://" + address;
            // When selection fails, the binder's getContentUri is called on the held connection
            // instead.
            if(!ProviderManager.getInstance().selectProvider(address, context)) {
                connection.getBinder().getContentUri(context);
            }
        }
    }

    /**
     * @return null or a Provider object.
     */
    public static Provider getConnection() {
        return connection;
    }


    /**
     * Returns null for any provider that is not IPP direct, before touching it. For IPP direct,
     * the stored row and options are loaded first, so the bango id below is the stored one.
     */
    public static IppDirectProvider createUnknownProvider(Context context, Provider provider) {
        if (!isIppDirect(provider))
            return null;
        provider.getBinder().load(context);
        provider.getOptions().getBinder().load(context);
        // Matching uses the stored bango id, such as the one connectWithProvider sets; any other
        // id gives null.
        if (provider.getOptions().getBangoId().equals("UNKNOWN_PROVIDER"))
            return new IppDirectProvider();
        else if (provider.getOptions().getBangoId().equals("UNKNOWN_PREMISE_PROVIDER")) {
            IppDirectProvider ippDirect = new IppDirectProvider();
            ippDirect.getOptions().getEditor().setBangoId("UNKNOWN_PREMISE_PROVIDER");
            return ippDirect;
        }
        return null;
    }


    private static boolean isIppDirect(Provider provider) {
        // A null provider is not IPP direct, and TYPE_IPP_DIRECT_WFD does not count here either.
        if (provider == null)
            return false;
        return Provider.ProviderType.TYPE_IPP_DIRECT.equals(provider.getType());
    }
}
