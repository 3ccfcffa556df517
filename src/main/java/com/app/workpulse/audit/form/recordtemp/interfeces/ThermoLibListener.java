/*
 * Process-wide singleton that the thermometer library calls back through, relaying each event
 * unchanged to whichever DeviceListeners object was registered last. Callers get it with
 * getInstance, register it with the library and swap the target with setDeviceListeners as screens
 * change. While no target is set, events are dropped without error. clearInstance only discards
 * the static reference, so the next getInstance builds a fresh object that has no target set.
 */
package com.app.workpulse.audit.form.recordtemp.interfeces;

import uk.co.galnorio.thermalib.Device;
import uk.co.galnorio.thermalib.ThermaLib;

public class ThermoLibListener implements ThermaLib.ClientCallbacks {

    /**
     * Created on the first getInstance call; null before that and again after clearInstance.
     */
    static ThermoLibListener sInstance = null;
    /**
     * Holds at most one target, so a second setDeviceListeners call replaces the first target
     * rather than adding to it.
     */
    DeviceListeners deviceListeners;

    /**
     * Synchronized so two threads making the first call at the same time cannot each create their
     * own instance.
     */
    public static synchronized ThermoLibListener getInstance() {
        if (sInstance == null) {
            sInstance = new ThermoLibListener();
        }

        return sInstance;
    }

    /**
     * Does not reset the old object's target, so anything still holding the old instance keeps
     * relaying events to its previous target.
     */
    public static void clearInstance() {
        sInstance = null;
    }


    @Override
    public void onNewDevice(Device device, long timestamp) {
        // Every callback checks for a target first, so events that arrive before
        // setDeviceListeners, or after it was given null, are ignored instead of throwing.
        if (deviceListeners != null) {
            deviceListeners.onNewDevice(device, timestamp);
        }
    }

    @Override
    public void onDeviceDeleted(String deviceId, int transport) {
        if (deviceListeners != null) {
            deviceListeners.onDeviceDeleted(deviceId, transport);
        }
    }

    @Override
    public void onDeviceConnectionStateChanged(Device device, Device.ConnectionState connectionState, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onDeviceConnectionStateChanged(device, connectionState, timestamp);
        }
    }

    @Override
    public void onBatteryLevelReceived(Device device, int level, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onBatteryLevelReceived(device, level, timestamp);
        }
    }

    @Override
    public void onDeviceUpdated(Device device, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onDeviceUpdated(device, timestamp);
        }
    }

    @Override
    public void onRefreshComplete(Device device, boolean succeeded, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onRefreshComplete(device, succeeded, timestamp);
        }
    }

    @Override
    public void onRssiUpdated(Device device, int rssi) {
        if (deviceListeners != null) {
            deviceListeners.onRssiUpdated(device, rssi);
        }
    }

    @Override
    public void onScanComplete(int errorCode, int count) {
        if (deviceListeners != null) {
            deviceListeners.onScanComplete(errorCode, count);
        }
    }

    /**
     * Each library overload goes to the matching DeviceListeners overload, so the target must
     * handle both scan result forms.
     */
    @Override
    public void onScanComplete(int transport, ThermaLib.ScanResult scanResult, int count, String message) {
        if (deviceListeners != null) {
            deviceListeners.onScanComplete(transport, scanResult, count, message);
        }
    }

    @Override
    public void onMessage(Device device, String message, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onMessage(device, message, timestamp);
        }
    }

    @Override
    public void onDeviceReady(Device device, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onDeviceReady(device, timestamp);
        }
    }

    @Override
    public void onDeviceNotificationReceived(Device device, int type, byte[] payload, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onDeviceNotificationReceived(device, type, payload, timestamp);
        }
    }

    @Override
    public void onUnexpectedDeviceDisconnection(Device device, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onUnexpectedDeviceDisconnection(device, timestamp);
        }
    }

    @Override
    public void onUnexpectedDeviceDisconnection(Device device, String message, ThermaLib.ClientCallbacks.DeviceDisconnectionReason deviceDisconnectionReason, long timestamp) {
        if (deviceListeners != null) {
            deviceListeners.onUnexpectedDeviceDisconnection(device, message, deviceDisconnectionReason, timestamp);
        }
    }

    @Override
    public void onRequestServiceComplete(int serviceId, boolean succeeded, String message, String detail) {
        if (deviceListeners != null) {
            deviceListeners.onRequestServiceComplete(serviceId, succeeded, message, detail);
        }
    }

    @Override
    public void onDeviceAccessRequestComplete(Device device, boolean succeeded, String message) {
        if (deviceListeners != null) {
            deviceListeners.onDeviceAccessRequestComplete(device, succeeded, message);
        }
    }

    @Override
    public void onDeviceRevokeRequestComplete(Device device, boolean succeeded, String message) {
        if (deviceListeners != null) {
            deviceListeners.onDeviceRevokeRequestComplete(device, succeeded, message);
        }
    }

    @Override
    public void onRemoteSettingsReceived(Device device) {
        if (deviceListeners != null) {
            deviceListeners.onRemoteSettingsReceived(device);
        }
    }


    /**
     * Passing null stops all relaying until another target is set.
     */
    public void setDeviceListeners(DeviceListeners deviceListeners) {
        this.deviceListeners = deviceListeners;
    }
}
