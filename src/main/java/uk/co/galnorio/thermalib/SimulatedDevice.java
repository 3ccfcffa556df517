/*
 * Extends Device with setters for identity, revision, battery, availability and sensor-count
 * values, plus per-sensor reading parameters fetched by index.
 */
package uk.co.galnorio.thermalib;

@SuppressWarnings("JavadocReference")
public interface SimulatedDevice extends Device {
    /**
     * Parameters for a simulated sensor's readings
     */
    public static class SensorParameters {
        /**
         * Defaults give a start of 20.0 with step 0.1 and variation 0.2; the fields are public and
         * mutable, so callers change them in place.
         */
        public float initialReading = 20.0f;
        public float readingStep    = 0.1f;
        public float randomVariation= 0.2f;
    }

    public SensorParameters getSensorParameters(int index);

    public void setFirmwareRevision(String firmwareRevision);
    public void setSoftwareRevision(String softwareRevision);
    public void setModelNumber(String modelNumber);

    public void setBatteryLevel(int batteryLevel);
    /**
     * whether the device is available
     */
    public boolean isAvailable();
    public void setAvailable(boolean available);

    public void setDeviceAddress(String address);
    @Override
    public void setDeviceName(String deviceName);

    public void setMaxSensorCount(int maxSensorCount);

    void setProtocolVersion(String protocolVersion);

    void setManufacturerName(String manufacturerName);

    void setHardwareRevision(String hardwareRevision);
    void setSerialNumber(String serialNumber);
}
