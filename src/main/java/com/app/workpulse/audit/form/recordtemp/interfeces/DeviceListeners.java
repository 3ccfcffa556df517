/*
 * Callback contract mirroring the thermometer library's client callbacks, so one app object can
 * receive device discovery, connection, battery, signal strength, scan, notification and access
 * events relayed by ThermoLibListener. Implementers must provide every method, including both
 * onScanComplete and both onUnexpectedDeviceDisconnection overloads, because the relay calls each
 * of them.
 */
package com.app.workpulse.audit.form.recordtemp.interfeces;

import uk.co.galnorio.thermalib.Device;
import uk.co.galnorio.thermalib.ThermaLib;

public interface DeviceListeners {
    void onNewDevice(Device device, long timestamp);

    void onDeviceDeleted(String deviceId, int transport);

    void onDeviceConnectionStateChanged(Device device, Device.ConnectionState connectionState, long timestamp);

    void onBatteryLevelReceived(Device device, int level, long timestamp);

    void onDeviceUpdated(Device device, long timestamp);

    void onRssiUpdated(Device device, int rssi);

    void onRefreshComplete(Device device, boolean succeeded, long timestamp);

    void onScanComplete(int errorCode, int count);

    void onScanComplete(int transport, ThermaLib.ScanResult scanResult, int count, String message);

    void onMessage(Device device, String message, long timestamp);

    void onDeviceReady(Device device, long timestamp);

    /**
     * The type code and raw payload bytes are passed through from the library exactly as received.
     */
    void onDeviceNotificationReceived(Device device, int type, byte[] payload, long timestamp);

    void onUnexpectedDeviceDisconnection(Device device, long timestamp);

    void onUnexpectedDeviceDisconnection(Device device, String message, ThermaLib.ClientCallbacks.DeviceDisconnectionReason deviceDisconnectionReason, long timestamp);

    void onRequestServiceComplete(int serviceId, boolean succeeded, String message, String detail);

    void onDeviceAccessRequestComplete(Device device, boolean succeeded, String message);

    void onDeviceRevokeRequestComplete(Device device, boolean succeeded, String message);

    void onRemoteSettingsReceived(Device device);
}
