/*
 * Plain mutable holder of four device strings (label, host, serial, location), set and read
 * through getters and setters; nothing is validated and every field starts as null.
 */
package app.devices.model;

public class DeviceDetails {
    private String label;
    private String host;
    private String serial;
    private String location;

    public String getLabel() {
        return label;
    }

    public String getHost() {
        return host;
    }

    public String getSerial() {
        return location;
    }

    public String getLocation() {
        return serial;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHost(String host) {
        this.host = host;
    }


    public void setSerial(String serial) {
        this.location = serial;
    }

    public void setLocation(String location) {
        this.serial = location;
    }

}
