// Stand-in for the ThermaLib SDK's uk.co.galnorio.thermalib.ThermaLib (the probe maker's
// Bluetooth thermometer library, not served), written from this app's callers. There is no BLE
// probe on this machine: a scan finds the simulated probes of SimulatedProbe (two of them, "Simulated
// Probe 1" and "Simulated Probe 2"), which answer a scan on any supported transport, connect, and
// report readings and notifications. Every callback is delivered on the main looper through a
// Handler, so a Robolectric test drives the library by advancing the main looper's clock.
package uk.co.galnorio.thermalib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ThermaLib {

    private static final int SIMULATED_PROBE_COUNT = 2;
    private static final long DISCOVERY_DELAY_MS = 1000;

    private static ThermaLib sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SimulatedProbe> mProbesInRange = new ArrayList<>();
    private final List<Device> mDeviceList = new ArrayList<>();
    private final Map<Object, ClientCallbacks> mCallbacks = new LinkedHashMap<>();
    private final List<Integer> mSupportedTransports = new ArrayList<>();
    private int mHandleCount;
    private Runnable mDiscovery;
    private Runnable mScanCompletion;

    private ThermaLib() {
        for (int i = 1; i <= SIMULATED_PROBE_COUNT; i++) {
            mProbesInRange.add(new SimulatedProbe(this, "Simulated Probe " + i, "SIM-000" + i));
        }
    }

    /**
     * The simulated probes need no Bluetooth service, so the context is not kept.
     */
    public static synchronized ThermaLib instance(Context context) {
        if (sInstance == null) {
            sInstance = new ThermaLib();
        }
        return sInstance;
    }

    public void setSupportedTransports(List<Integer> transports) {
        mSupportedTransports.clear();
        mSupportedTransports.addAll(transports);
    }

    /**
     * Each call is a separate registration, so callbacks registered twice receive every event
     * twice until one handle is deregistered.
     */
    public Object registerCallbacks(ClientCallbacks callbacks, String tag) {
        Object handle = tag + "#" + (++mHandleCount);
        mCallbacks.put(handle, callbacks);
        return handle;
    }

    public void deregisterCallbacks(Object handle) {
        mCallbacks.remove(handle);
    }

    /**
     * Probes in range are added to the device list (onNewDevice) after one second, or at the
     * timeout if that is shorter; the scan completes at the timeout with both onScanComplete
     * callbacks (error code 0 and the number of probes found). A transport not passed to
     * setSupportedTransports finds nothing and completes with UNSUPPORTED_TRANSPORT.
     */
    public void startScanForDevices(final int transport, int timeoutSeconds) {
        stopScanForDevices();
        final boolean supported = mSupportedTransports.contains(transport);
        mDiscovery = () -> {
            mDiscovery = null;
            if (!supported) {
                return;
            }
            for (SimulatedProbe probe : mProbesInRange) {
                if (probe.isAvailable() && !mDeviceList.contains(probe)) {
                    mDeviceList.add(probe);
                    long timestamp = System.currentTimeMillis();
                    deliver(callbacks -> callbacks.onNewDevice(probe, timestamp));
                }
            }
        };
        mScanCompletion = () -> {
            mScanCompletion = null;
            int found = 0;
            for (SimulatedProbe probe : mProbesInRange) {
                if (supported && probe.isAvailable()) {
                    found++;
                }
            }
            final int numberOfDevices = found;
            final ScanResult result = supported ? ScanResult.SUCCESS : ScanResult.UNSUPPORTED_TRANSPORT;
            deliver(callbacks -> {
                callbacks.onScanComplete(transport, result, numberOfDevices,
                        result == ScanResult.SUCCESS ? null : result.getDesc());
                callbacks.onScanComplete(result.errorCode, numberOfDevices);
            });
        };
        long timeoutMs = timeoutSeconds * 1000L;
        mHandler.postDelayed(mDiscovery, Math.min(DISCOVERY_DELAY_MS, timeoutMs));
        mHandler.postDelayed(mScanCompletion, timeoutMs);
    }

    /**
     * A stopped scan reports no completion.
     */
    public void stopScanForDevices() {
        if (mDiscovery != null) {
            mHandler.removeCallbacks(mDiscovery);
            mDiscovery = null;
        }
        if (mScanCompletion != null) {
            mHandler.removeCallbacks(mScanCompletion);
            mScanCompletion = null;
        }
    }

    /**
     * The live list: adapters built on it see later additions after notifyDataSetChanged.
     */
    public List<Device> getDeviceList() {
        return mDeviceList;
    }

    public void deleteDevice(Device device) {
        if (mDeviceList.remove(device)) {
            device.requestDisconnection();
            final String identifier = device.getIdentifier();
            final int transportType = device.getTransportType();
            dispatch(callbacks -> callbacks.onDeviceDeleted(identifier, transportType));
        }
    }

    /**
     * Stops a scan, disconnects every device and empties the device list; registrations stay.
     */
    public void reset() {
        stopScanForDevices();
        for (Device device : mDeviceList) {
            device.requestDisconnection();
        }
        mDeviceList.clear();
    }

    void post(Runnable runnable, long delayMs) {
        mHandler.postDelayed(runnable, delayMs);
    }

    void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Delivers an event later on the main looper, never inside the caller's own call.
     */
    void dispatch(Consumer<ClientCallbacks> event) {
        mHandler.post(() -> deliver(event));
    }

    /**
     * Delivers an event now; used from code already running on the main looper.
     */
    void deliver(Consumer<ClientCallbacks> event) {
        for (ClientCallbacks callbacks : new ArrayList<>(mCallbacks.values())) {
            event.accept(callbacks);
        }
    }

    public enum ScanResult {
        SUCCESS(0, "Scan completed"),
        UNSUPPORTED_TRANSPORT(1, "Transport not supported");

        final int errorCode;
        private final String desc;

        ScanResult(int errorCode, String desc) {
            this.errorCode = errorCode;
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    public interface ClientCallbacks {

        /**
         * The simulated probes never drop a connection by themselves, so only the unknown reason
         * exists.
         */
        enum DeviceDisconnectionReason {
            UNKNOWN("Unknown reason");

            private final String defaultMessage;

            DeviceDisconnectionReason(String defaultMessage) {
                this.defaultMessage = defaultMessage;
            }

            public String getDefaultMessage() {
                return defaultMessage;
            }
        }

        void onNewDevice(Device device, long timestamp);

        void onDeviceDeleted(String identifier, int transportType);

        void onDeviceConnectionStateChanged(Device device, Device.ConnectionState connectionState, long timestamp);

        void onBatteryLevelReceived(Device device, int batteryLevel, long timestamp);

        void onDeviceUpdated(Device device, long timestamp);

        void onRssiUpdated(Device device, int rssi);

        void onRefreshComplete(Device device, boolean success, long timestamp);

        void onScanComplete(int errorCode, int numberOfDevices);

        void onScanComplete(int transportType, ScanResult result, int numberOfDevices, String errorMessage);

        void onMessage(Device device, String message, long timestamp);

        void onDeviceReady(Device device, long timestamp);

        void onDeviceNotificationReceived(Device device, int notificationType, byte[] data, long timestamp);

        void onUnexpectedDeviceDisconnection(Device device, long timestamp);

        void onUnexpectedDeviceDisconnection(Device device, String message, DeviceDisconnectionReason reason, long timestamp);

        void onRequestServiceComplete(int serviceId, boolean success, String errorMessage, String filenameIfUpdated);

        void onDeviceAccessRequestComplete(Device device, boolean success, String errorMessage);

        void onDeviceRevokeRequestComplete(Device device, boolean success, String errorMessage);

        void onRemoteSettingsReceived(Device device);
    }
}
