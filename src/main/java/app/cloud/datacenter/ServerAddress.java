package app.cloud.datacenter;

/**
 * Holds a label and a host:port address for the cloud PrintService. A ":9743"
 * suffix in the given address is replaced by the given port.
 */
public class ServerAddress
{
    private final String defaultPortSuffix = ":9743";
    private final String emptyDefault = "";

    private String label;

    public String getLabel()
    {
        return this.label;
    }

    private String hostAndPort;

    public String getHostAndPort()
    {
        return hostAndPort;
    }

    /**
     * A null address leaves the value unchanged. Only the first ":9743" is removed before the port
     * is appended: "host:9743" with 443 gives "host:443".
     */
    public void setHostAndPort(String address, int port)
    {
        if (address != null) {
            if (address.contains(defaultPortSuffix)) {
                address = address.replaceFirst(defaultPortSuffix, "");
            }
            hostAndPort = address + ':' + port;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
