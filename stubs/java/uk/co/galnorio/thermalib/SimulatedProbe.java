// Part of the stand-in for the ThermaLib SDK (the probe maker's library, not served): the
// concrete simulated probe behind the SimulatedDevice interface, found by ThermaLib's scan.
// Connecting takes one second; while connected, every transmission interval (1 s) each sensor
// takes a reading from its SensorParameters (initial value + step per reading + random variation)
// and onDeviceUpdated is delivered. simulateNotification() stands for the probe's own events,
// such as its button being pressed.
package uk.co.galnorio.thermalib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class SimulatedProbe implements SimulatedDevice {

    private static final long CONNECT_DELAY_MS = 1000;

    private final ThermaLib mThermaLib;
    private final Random mRandom = new Random();
    private final List<Sensor> mSensors = new ArrayList<>();
    private final Map<Sensor.GenericType, Unit> mDisplayUnits = new EnumMap<>(Sensor.GenericType.class);
    private String mDeviceName;
    private String mDeviceAddress;
    private String mSerialNumber;
    private String mHardwareRevision = "1.0";
    private String mSoftwareRevision = "1.0";
    private String mFirmwareRevision = "1.0";
    private String mProtocolVersion = "1.0";
    private String mModelNumber = "Simulated";
    private String mManufacturerName = "Simulated";
    private ConnectionState mConnectionState = ConnectionState.DISCONNECTED;
    private boolean mAvailable = true;
    private int mRssi = RSSI_UNAVAIL;
    private int mMeasurementInterval = 1;
    private int mTransmissionInterval = 1;
    private int mAutoOffInterval;
    private int mBatteryLevel = 100;
    private int mMaxSensorCount;
    private boolean mAlarmSettingsAreLimits;
    private long mLastTransmissionTime;
    private long mLastSettingsUpdateTime;
    private int mReadingCount;

    SimulatedProbe(ThermaLib thermaLib, String deviceName, String deviceAddress) {
        mThermaLib = thermaLib;
        mDeviceName = deviceName;
        mDeviceAddress = deviceAddress;
        mSerialNumber = deviceAddress;
        for (Sensor.GenericType genericType : Sensor.GenericType.values()) {
            mDisplayUnits.put(genericType, genericType.getUnit());
        }
        setMaxSensorCount(1);
    }

    /**
     * Delivers onDeviceNotificationReceived with the given Device.NotificationType (for example
     * BUTTON_PRESSED or SHUTDOWN) on the main looper, as the probe would send it.
     */
    public void simulateNotification(final int notificationType) {
        if (!isConnected()) {
            throw new IllegalStateException(mDeviceName + " is not connected");
        }
        final long timestamp = System.currentTimeMillis();
        mThermaLib.dispatch(callbacks -> callbacks.onDeviceNotificationReceived(this, notificationType, new byte[0], timestamp));
    }

    private final Runnable mConnect = this::connect;
    private final Runnable mTransmit = this::transmit;

    private void connect() {
        mConnectionState = ConnectionState.CONNECTED;
        final long timestamp = System.currentTimeMillis();
        mThermaLib.deliver(callbacks -> callbacks.onDeviceConnectionStateChanged(this, ConnectionState.CONNECTED, timestamp));
        mThermaLib.deliver(callbacks -> callbacks.onDeviceReady(this, timestamp));
        mReadingCount = 0;
        transmit();
    }

    private void transmit() {
        if (!isConnected()) {
            return;
        }
        final long timestamp = System.currentTimeMillis();
        takeReadings(timestamp);
        mThermaLib.post(mTransmit, mTransmissionInterval * 1000L);
        mThermaLib.deliver(callbacks -> callbacks.onDeviceUpdated(this, timestamp));
    }

    private void takeReadings(long timestamp) {
        for (Sensor sensor : mSensors) {
            if (sensor.isEnabled()) {
                ((SimulatedSensor) sensor).takeReading(mReadingCount, mRandom, timestamp);
            }
        }
        mReadingCount++;
        mLastTransmissionTime = timestamp;
    }

    private void changeState(final ConnectionState connectionState) {
        mConnectionState = connectionState;
        final long timestamp = System.currentTimeMillis();
        mThermaLib.dispatch(callbacks -> callbacks.onDeviceConnectionStateChanged(this, connectionState, timestamp));
    }

    /**
     * Connecting an unavailable probe fails; a probe already connected or connecting is left as
     * it is.
     */
    @Override
    public void requestConnection() throws ThermaLibException {
        if (!mAvailable) {
            throw new ThermaLibException(mDeviceName + " is not available");
        }
        if (mConnectionState == ConnectionState.CONNECTED || mConnectionState == ConnectionState.CONNECTING) {
            return;
        }
        changeState(ConnectionState.CONNECTING);
        mThermaLib.post(mConnect, CONNECT_DELAY_MS);
    }

    /**
     * A simulated probe never fails to connect, so there is nothing to retry.
     */
    @Override
    public void requestConnection(int maximumConnectionRetries) throws ThermaLibException {
        requestConnection();
    }

    @Override
    public void requestDisconnection() {
        if (mConnectionState == ConnectionState.DISCONNECTED) {
            return;
        }
        mThermaLib.removeCallbacks(mConnect);
        mThermaLib.removeCallbacks(mTransmit);
        changeState(ConnectionState.DISCONNECTED);
    }

    @Override
    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    @Override
    public boolean isConnected() {
        return mConnectionState == ConnectionState.CONNECTED;
    }

    @Override
    public boolean isReady() {
        return isConnected();
    }

    /**
     * Takes a reading at once and reports it, as a transmission would.
     */
    @Override
    public void refresh() {
        final long timestamp = System.currentTimeMillis();
        final boolean connected = isConnected();
        if (connected) {
            takeReadings(timestamp);
            mThermaLib.dispatch(callbacks -> callbacks.onDeviceUpdated(this, timestamp));
        }
        mThermaLib.dispatch(callbacks -> callbacks.onRefreshComplete(this, connected, timestamp));
    }

    @Override
    public void updateRssi() {
        if (isConnected()) {
            mRssi = -40 - mRandom.nextInt(40);
            final int rssi = mRssi;
            mThermaLib.dispatch(callbacks -> callbacks.onRssiUpdated(this, rssi));
        }
    }

    /**
     * A simulated probe accepts no block commands.
     */
    @Override
    public void sendCommand(int type, byte[] parameters) {
    }

    @Override
    public boolean isSupportedCommand(int command) {
        return false;
    }

    @Override
    public SensorParameters getSensorParameters(int index) {
        return ((SimulatedSensor) mSensors.get(index)).getParameters();
    }

    @Override
    public void setMaxSensorCount(int maxSensorCount) {
        mMaxSensorCount = maxSensorCount;
        while (mSensors.size() < maxSensorCount) {
            mSensors.add(new SimulatedSensor(this, mSensors.size()));
        }
        while (mSensors.size() > maxSensorCount) {
            mSensors.remove(mSensors.size() - 1);
        }
    }

    @Override
    public int getMaxSensorCount() {
        return mMaxSensorCount;
    }

    @Override
    public Sensor getSensor(int sensorIndex) {
        return mSensors.get(sensorIndex);
    }

    @Override
    public List<Sensor> getSensors() {
        return Collections.unmodifiableList(mSensors);
    }

    @Override
    public boolean isSensorEnabled(int sensorIndex) {
        return sensorIndex < mSensors.size() && mSensors.get(sensorIndex).isEnabled();
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SIMULATED;
    }

    @Override
    public int getTransportType() {
        return getDeviceType().getTransport();
    }

    @Override
    public int getFeatures() {
        return getDeviceType().getFeatures();
    }

    @Override
    public boolean hasFeature(int feature) {
        return (getFeatures() & feature) != 0;
    }

    @Override
    public String getIdentifier() {
        return mDeviceAddress;
    }

    @Override
    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    @Override
    public void setDeviceAddress(String address) {
        mDeviceAddress = address;
    }

    @Override
    public String getDeviceName() {
        return mDeviceName;
    }

    @Override
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    @Override
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    @Override
    public String getHardwareRevision() {
        return mHardwareRevision;
    }

    @Override
    public void setHardwareRevision(String hardwareRevision) {
        mHardwareRevision = hardwareRevision;
    }

    @Override
    public String getSoftwareRevision() {
        return mSoftwareRevision;
    }

    @Override
    public void setSoftwareRevision(String softwareRevision) {
        mSoftwareRevision = softwareRevision;
    }

    @Override
    public String getFirmwareRevision() {
        return mFirmwareRevision;
    }

    @Override
    public void setFirmwareRevision(String firmwareRevision) {
        mFirmwareRevision = firmwareRevision;
    }

    @Override
    public String getProtocolVersion() {
        return mProtocolVersion;
    }

    @Override
    public void setProtocolVersion(String protocolVersion) {
        mProtocolVersion = protocolVersion;
    }

    @Override
    public String getModelNumber() {
        return mModelNumber;
    }

    @Override
    public void setModelNumber(String modelNumber) {
        mModelNumber = modelNumber;
    }

    @Override
    public String getManufacturerName() {
        return mManufacturerName;
    }

    @Override
    public void setManufacturerName(String manufacturerName) {
        mManufacturerName = manufacturerName;
    }

    @Override
    public boolean isAvailable() {
        return mAvailable;
    }

    @Override
    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    @Override
    public int getRssi() {
        return mRssi;
    }

    @Override
    public Unit getTemperatureDisplayUnit() {
        return getDisplayedUnitForGenericSensorType(Sensor.GenericType.TEMPERATURE);
    }

    @Override
    public void setTemperatureDisplayUnit(Unit unit) {
        setDisplayedUnitForGenericSensorType(Sensor.GenericType.TEMPERATURE, unit);
    }

    @Override
    public void setUnit(Unit unit) {
        setTemperatureDisplayUnit(unit);
    }

    @Override
    public Unit getUnit() {
        return getTemperatureDisplayUnit();
    }

    @Override
    public void setDisplayedUnitForGenericSensorType(Sensor.GenericType genericType, Unit unit) {
        mDisplayUnits.put(genericType, unit);
    }

    @Override
    public Unit getDisplayedUnitForGenericSensorType(Sensor.GenericType genericType) {
        return mDisplayUnits.get(genericType);
    }

    @Override
    public float inCurrentUnits(float reading) {
        return w.a(reading, getTemperatureDisplayUnit());
    }

    @Override
    public int getMeasurementInterval() {
        return mMeasurementInterval;
    }

    @Override
    public void setMeasurementInterval(int measurementInterval) {
        mMeasurementInterval = measurementInterval;
        mLastSettingsUpdateTime = System.currentTimeMillis();
    }

    @Override
    public int getTransmissionInterval() {
        return mTransmissionInterval;
    }

    @Override
    public void setTransmissionInterval(int transmissionInterval) {
        mTransmissionInterval = transmissionInterval;
        mLastSettingsUpdateTime = System.currentTimeMillis();
    }

    @Override
    public long getNextTransmissionTime() {
        return isConnected() ? mLastTransmissionTime + mTransmissionInterval * 1000L : 0;
    }

    @Override
    public long getLastTransmissionTime() {
        return mLastTransmissionTime;
    }

    @Override
    public int getAutoOffInterval() {
        return mAutoOffInterval;
    }

    @Override
    public void setAutoOffInterval(int seconds) {
        mAutoOffInterval = seconds;
        mLastSettingsUpdateTime = System.currentTimeMillis();
    }

    @Override
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    @Override
    public void setBatteryLevel(int batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    @Override
    public BatteryWarningLevel getBatteryWarningLevel() {
        if (mBatteryLevel <= 10) {
            return BatteryWarningLevel.CRITICAL;
        } else if (mBatteryLevel <= 25) {
            return BatteryWarningLevel.LOW;
        } else if (mBatteryLevel <= 50) {
            return BatteryWarningLevel.HALF;
        }
        return BatteryWarningLevel.FULL;
    }

    @Override
    public float getHighAutoScaleValue() {
        return mSensors.get(0).getRange().high;
    }

    @Override
    public float getLowAutoScaleValue() {
        return mSensors.get(0).getRange().low;
    }

    /**
     * The simulated type has no emissivity feature: the fixed value 1 of a non-infrared probe.
     */
    @Override
    public float getEmissivity() {
        return 1f;
    }

    @Override
    public void setEmissivity(float emissivity) throws ThermaLibException {
        throw new ThermaLibException(mDeviceName + " has no emissivity setting");
    }

    @Override
    public int getPollInterval() {
        return 0;
    }

    @Override
    public void setPollInterval(int secondsInterval) throws ThermaLibException {
        throw new ThermaLibException(mDeviceName + " is not a polled device");
    }

    @Override
    public RemoteSettings getRemoteSettings() {
        return null;
    }

    @Override
    public boolean getAlarmSettingsAreLimits() {
        return mAlarmSettingsAreLimits;
    }

    @Override
    public void setAlarmSettingsAreLimits(boolean alarmSettingsAreLimit) {
        mAlarmSettingsAreLimits = alarmSettingsAreLimit;
        mLastSettingsUpdateTime = System.currentTimeMillis();
    }

    @Override
    public long getLastSettingsUpdateTime() {
        return mLastSettingsUpdateTime;
    }

    @Override
    public String description() {
        return String.format(Locale.US, "%s (%s, %s): %s", mDeviceName, mDeviceAddress,
                getDeviceType(), mConnectionState);
    }

    @Override
    public String toString() {
        return description();
    }
}
