/*
 * Mutable description of one device entry: name, address, host name, id, position, model, status
 * and an enabled flag. Wrapper types let unset values stay null; status starts at -1 and enabled
 * starts at false.
 */
package app.devices.model;

public class DeviceRecord {
    private String name;
    private String address;
    private Integer port;
    private Long deviceId;
    private String hostName;

    private Integer status = -1;

    private Integer position;
    private String model;

    /**
     * Because this is primitive, unlike the other fields it reads false rather than null before
     * setEnabled is called.
     */
    private boolean enabled;

    public String getHostName() {
        return hostName;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getStatus() {
        return status;
    }


    public void setModel(String model) {
        this.model = model;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public Long getDeviceId() { return deviceId; }

    public String getName() {
        return name;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPort() {
        return port;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
