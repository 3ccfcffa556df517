/*
 * Implements every client callback by writing one line to the Android log under the tag
 * "ThermaLibCallback". Most callbacks build the text and route it through inform, which uses
 * makeLogString to append the device's identifier and name when a device is given. A few callbacks
 * call Log directly instead, and of these only the failure branches of the access and revoke
 * callbacks log at error level. Subclasses can override inform or makeLogString to redirect or
 * reformat all routed messages at once.
 */
package uk.co.galnorio.thermalib;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class LoggingClientCallbacks implements ThermaLib.ClientCallbacks {
    protected void inform(Device d, String msg) {
        Log.i("ThermaLibCallback", makeLogString(d, msg));
    }

    protected void inform(Device d, String msg, long timestamp) {
        /* The timestamp is not logged. */
        Log.i("ThermaLibCallback", makeLogString(d, msg));
    }

    /**
     * With a device the message gains a suffix, e.g. "Refresh complete" becomes "Refresh complete
     * - <identifier> (<name>)"; with a null device the text is returned unchanged.
     */
    protected String makeLogString(Device d, String msg) {
        if (d != null)
            msg = String.format("%s - %s (%s)", msg, d.getIdentifier(), d.getDeviceName());

        return msg;
    }

    @Override
    public void onBatteryLevelReceived(Device d, int batteryLevel, long timestamp) {
        inform(d, "Battery level received: level is " + batteryLevel + " percent", timestamp);
    }

    @Override
    public void onDeviceAccessRequestComplete(Device d, boolean success, String errorMessage) {
        // Reads d.getDeviceName() directly rather than going through makeLogString, so these
        // branches expect a non-null device.
        if (success)
            Log.i("ThermaLibCallback", String.format("Connection to device %s succeeded", d.getDeviceName()));
        else
            Log.e("ThermaLibCallback", String.format("Connection to device %s failed: %s", d.getDeviceName(), errorMessage));
    }

    @Override
    public void onDeviceConnectionStateChanged(Device d, Device.ConnectionState connectionState, long timestamp) {
        // ConnectionState.toString yields its description, so the line reads e.g. "Device
        // connection state changed to Connected".
        inform(d, String.format("Device connection state changed to %s", connectionState.toString()));
    }

    @Override
    public void onDeviceDeleted(String identifier, int transportType) {
        // Passes a null device because only the identifier string is known here, and Locale.US
        // keeps the %d output in ASCII digits.
        inform(null, String.format(Locale.US, "Device deleted: address=%s, transportType=%d", identifier, transportType));
    }

    @Override
    public void onDeviceNotificationReceived(Device d, int notificationType, byte[] data, long timestamp) {
        // %02x prints the notification code in hex padded to two digits, e.g. COMMUNICATION_ERROR
        // (5) becomes "05", and Arrays.toString prints a null payload as "null".
        inform(d, String.format("Notification received: id=%02x, payload=%s", notificationType, Arrays.toString(data)), timestamp);
    }

    @Override
    public void onDeviceReady(Device d, long timestamp) {
        inform(d, "Device became ready");
    }

    @Override
    public void onDeviceRevokeRequestComplete(Device d, boolean success, String errorMessage) {
        if (success)
            Log.i("ThermaLibCallback", String.format("Revoke access to device %s succeeded", d.getDeviceName()));
        else
            Log.e("ThermaLibCallback", String.format("Revoke access to device %s failed: %s", d.getDeviceName(), errorMessage));
    }

    @Override
    public void onDeviceUpdated(Device d, long timestamp) {
        inform(d, "Update received.", timestamp);
    }

    @Override
    public void onMessage(Device d, String msg, long timestamp) {
        inform(d, String.format(Locale.US, "Message received: %s", msg));
    }

    @Override
    public void onNewDevice(Device d, long timestamp) {
        // Passes null so no suffix is added; the device is described only by its own toString.
        inform(null, String.format("Device detected: %s", d.toString()), timestamp);
    }

    @Override
    public void onRefreshComplete(Device d, boolean success, long timestamp) {
        inform(d, "Refresh complete", timestamp);
    }

    @Override
    public void onRemoteSettingsReceived(Device d) {
        Log.i("ThermaLibCallback", String.format("Remote settings received for %s", d.getDeviceName()));
    }

    @Override
    public void onRequestServiceComplete(int serviceId, boolean success, String errorMessage, String filenameIfUpdated) {
        // Both outcomes log at info level; on failure the error message is included, on success
        // only the service id.
        if (!success)
            Log.i("ThermaLibCallback", String.format("Service Request failed: Service %d: reason %s", serviceId, errorMessage));
        else
            Log.i("ThermaLibCallback", String.format("Service Request succeeded: Service %d", serviceId));
    }

    @Override
    public void onRssiUpdated(Device d, int rssi) {
        inform(d, String.format(Locale.US, "RSSI updated: new value %d", rssi));
    }

    @Override
    public void onScanComplete(int transportType, ThermaLib.ScanResult result, int numberOfDevices, String errorMessage) {
        // Reports the scan result through ScanResult.getDesc, while errorMessage is not logged.
        inform(null, String.format(Locale.US, "Scan completion received from transport %s: number of devices %d. Completion: %s", w.b(transportType), numberOfDevices, result.getDesc()));
    }

    @Override
    public void onScanComplete(int errorCode, int numberOfDevices) {
        inform(null, String.format(Locale.US, "Scan completion received: number of devices %d. Code: %d", numberOfDevices, errorCode));
    }

    @Override public void onUnexpectedDeviceDisconnection(Device d, long timestamp) {
        inform(d, String.format("Unexpected device disconnection : %s", d.getDeviceName()), timestamp);
    }

    @Override public void onUnexpectedDeviceDisconnection(Device d, String message, DeviceDisconnectionReason reason, long timestamp) {
        // The caller's message is optional: when it is null the ": message" part is left off, e.g.
        // "...reason X: Probe" instead of "...reason X: Probe: text".
        inform(d, String.format("Unexpected device disconnection with reason %s: %s%s", reason.getDefaultMessage(), d.getDeviceName(), (message != null ? ": " + message : "")), timestamp);
    }
}
