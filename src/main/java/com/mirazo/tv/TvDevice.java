/*
 * Holds what scanning learned about one network host: an ADB port with product properties, a TV
 * control port with an alias, and a detected flag with a friendly name. A positive port means that
 * probe found the port open. equals and hashCode both use address and adbPort.
 */
package com.mirazo.tv;

import com.adb.lib.ParsedMessage;

public class TvDevice {
    String address;
    String alias;
    String model;
    int adbPort;
    int tvPort;
    boolean tvDetected = false;
    String friendlyName;
    String device;
    String productName;

    public String getAddress() {
        return address;
    }

    public void setTvPort(int tvPort) {
        this.tvPort = tvPort;
    }

    void parseDeviceInfo(ParsedMessage msg) {
        // CNXN reply carries "device::key=value;..." properties
        if (msg.command == 1314410051) {
            // The payload's final byte is dropped before parsing, and the bytes are decoded with
            // the platform charset.
            String info = new String(msg.payload, 0, msg.payload.length - 1);
            if (info.startsWith("device::")) {
                String[] values = info.substring(8).split(";");
                for (String kv : values) {
                    // An entry such as key=a=b splits into three tokens and one such as "key="
                    // into one token, so both are skipped.
                    String[] tokens = kv.split("=");
                    if (tokens.length == 2) {
                        if (tokens[0].equals("ro.product.name")) {
                            productName = tokens[1];
                        }
                        if (tokens[0].equals("ro.product.model")) {
                            model = tokens[1];
                        }
                        if (tokens[0].equals("ro.product.device")) {
                            device = tokens[1];
                        }
                    }
                }
            }
        }
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getAdbPort() {
        return adbPort;
    }

    public int getTvPort() {
        return tvPort;
    }

    public boolean isTvDetected() {
        return tvDetected;
    }

    public boolean isAdbOnline() {
        return adbPort > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) { return false; }
        if (o == this) { return true; }
        if (getClass() != o.getClass()) { return false; }
        TvDevice other = (TvDevice) o;
        return address.equals(other.address) && adbPort == other.adbPort;
    }

    public boolean isTvPortOpen() {
        return tvPort > 0;
    }

    @Override
    public int hashCode() {
        return (address + ":" + adbPort).hashCode();
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        // The three letters stand for ADB online, TV detected and TV port open, in that order, so
        // NYY means no ADB but a detected TV with its port open.
        return address + ":" + adbPort + " " + getDisplayName() + " "
                + (isAdbOnline() ? "Y" : "N") + (isTvDetected() ? "Y" : "N") + (isTvPortOpen() ? "Y" : "N");
    }

    /**
     * Falls back from friendlyName to alias, then to model only when it starts with Q-BOX, then to
     * productName, and finally to an empty string.
     */
    public String getDisplayName() {
        if (friendlyName != null && !friendlyName.isEmpty()) return friendlyName;
        if (alias != null && !alias.isEmpty()) { return alias; }
        if (model != null && model.startsWith("Q-BOX")) { return model; }
        return (productName != null && !productName.isEmpty()) ? productName : "";
    }
}
