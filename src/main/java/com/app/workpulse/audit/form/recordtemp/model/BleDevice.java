/*
 * Plain holder for a Bluetooth device's name, its connected and forgotten values stored as ints,
 * and a serial number; serialNumber has no getter or setter in this class.
 */
package com.app.workpulse.audit.form.recordtemp.model;

public class BleDevice {
    String deviceName;
    int connected;
    int forgotten;
    String serialNumber;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getConnected() {
        return connected;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }

    public int getForgotten() {
        return forgotten;
    }

    public void setForgotten(int forgotten) {
        this.forgotten = forgotten;
    }
}
