package uk.co.galnorio.thermalib;

import java.util.List;
import java.util.Locale;

/**
 * Javadoc references in this interface may point at members that do not resolve, so that lint
 * check is switched off here.
 */
@SuppressWarnings("JavadocReference")
public interface Device {
    /**
     * Set the device's name.
     * @param name the name to write
     */
    public void setDeviceName(String name);

    /**
     * Get the device's name.
     * @return device name
     */
    public String getDeviceName();

    /**
     * Get the device's hardware revision.
     * @return device hardware revision
     */
    public String getHardwareRevision();

    /**
     * Get the device's software revision.
     * @return device software revision
     */
    public String getSoftwareRevision();

    /**
     * Get the device's firmware revision.
     * @return device firmware revision
     */
    public String getFirmwareRevision();

    /**
     * Get the device's serial number.
     * @return device serial number
     */
    public String getSerialNumber();

    /**
     * Get the device's protocol version.
     * @return device protocol version
     */
    public String getProtocolVersion();

    /**
     * Get the device's model number.
     * @return device model number
     */
    public String getModelNumber();

    /**
     * Get the device's manufacturer name.
     * @return manufacturer name
     */
    public String getManufacturerName();

    /**
     * Request that the device update its rssi.
     * @see Device#getRssi()
     */
    public void updateRssi();

    /**
     * Get the device rssi.
     * @return the device's rssi.
     * @see Device#RSSI_UNAVAIL
     * @see Device#updateRssi()
     */
    public int getRssi();

    /**
     * Sentinel for getRssi() when no signal strength is known. Integer.MIN_VALUE can never be a
     * real dBm reading, so compare against this constant rather than testing for zero or a
     * negative value.
     */
    public static final int RSSI_UNAVAIL = Integer.MIN_VALUE;

    /**
     * Gets the type of the device, e.g. BT_ONE or Q_BLUE.
     * @return The DeviceType of the device.
     */
    public DeviceType getDeviceType();

    /**
     * Gets the current connection state of the device.
     * @return The connection state.
     */
    public ConnectionState getConnectionState();

    /**
     * toString() returns the human-readable description rather than the constant name, so logs
     * show "Connected", not "CONNECTED".
     */
    public enum ConnectionState {
        UNKNOWN       ("Unknown"),
        UNAVAILABLE   ("Unavailable"),
        AVAILABLE     ("Available"),
        DISCONNECTED  ("Disconnected"),
        DISCONNECTING ("Disconnecting"),
        CONNECTING    ("Connecting"),
        CONNECTED     ("Connected"),
        UNSUPPORTED   ("Unsupported"),
        UNREGISTERED  ("Unregistered");

        private String description;

        ConnectionState(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return this.description;
        }
    }

    /**
     * The various battery level warning states.
     */
    public enum BatteryWarningLevel { CRITICAL, LOW, HALF, FULL }

    /**
     * @return The device address of the device.
     */
    @Deprecated public String getDeviceAddress();

    /**
     * @return A string by which the device can be identified.
     */
    public String getIdentifier();

    public enum Unit {
        FAHRENHEIT("Fahrenheit", "\u00B0F"),
        CELSIUS("Celsius", "\u00B0C"),
        RELATIVEHUMIDITY("Relative Humidity", "%rh"),
        UNKNOWN("Unknown", "(Unknown unit)"),
        PH("Acidity", "pH");

        final private String description;
        final private String unitString;

        Unit(String description, String unitString) {
            this.description = description;
            this.unitString = unitString;
        }

        public String getDesc() {
            return description;
        }

        public String getUnitString() {
            return unitString;
        }
    }

    /**
     * getter method to get the temperature unit that is currently set
     * @return the current unit
     */
    public Unit getTemperatureDisplayUnit();

    /**
     * Set the temperature unit for display
     * @param unit the new unit
     */
    public void setTemperatureDisplayUnit(Unit unit);

    /**
     * Set the temperature unit
     * @param unit the new unit
     */
    @Deprecated public void setUnit(Unit unit);

    /**
     * getter method to get the temperature unit that is currently set
     * @return the current unit
     */
    @Deprecated public Unit getUnit();

    /**
     * Set the desired unit for display of a particular sensor type
     * @param genericType The SensorType to which the desired unit applies
     * @param unit The desired unit
     */
    public void setDisplayedUnitForGenericSensorType(Sensor.GenericType genericType, Unit unit);

    /**
     * Gets the desired unit for display of a particular sensor generic type
     * @param genericType The SensorType for which a unit is required
     * @return The unit for this type of sensor
     */
    public Unit getDisplayedUnitForGenericSensorType(Sensor.GenericType genericType);

    /**
     * Converts a reading value from Celsius to the current unit.
     * @param reading a reading in Celsius
     * @return the same reading, but in the current unit
     */
    @Deprecated public float inCurrentUnits(float reading);

    /**
     * Get the measurement interval value from the device.
     * @return the measurement interval in seconds
     */
    public int getMeasurementInterval();

    /**
     * Updates the measurement interval to a new value.
     * @param measurementInterval a new measurement interval in seconds to be written to the device.
     */
    public void setMeasurementInterval(int measurementInterval);

    /**
     * Get the transmission interval value from the device
     * @return the transmission interval in seconds
     */
    public int getTransmissionInterval();

    /**
     * Updates the transmission interval to a new value.
     * @param transmissionInterval a new transmission interval in seconds to be written to the device.
     */
    public void setTransmissionInterval(int transmissionInterval);

    /**
     * Get the next transmission time for the device
     * @return the timestamp for when the next transmission is expected
     */
    public long getNextTransmissionTime();

    /**
     * Get the last transmission time for the device
     * @return the timestamp for when the last transmission was received
     */
    public long getLastTransmissionTime();

    /**
     * Get duration setting for automatic power off for this device
     * @return The number of seconds of inactivity after which the device switches off
     */
    public int getAutoOffInterval();

    /**
     * Set the duration for which a device is inactive before switching off.
     * @param seconds The number of seconds of inactivity.
     */
    public void setAutoOffInterval(int seconds);

    /**
     * Get current battery level for this device
     * @return Current battery level of the device as a percentage of full charge
     */
    public int getBatteryLevel();

    /**
     * Get battery warning level for this device
     * @return BatteryWarningLevel : the current warning state for battery level
     */
    public BatteryWarningLevel getBatteryWarningLevel();

    /**
     * Get the high auto-scale value for the device
     * @return the high auto-scale value for the device
     */
    @Deprecated public float getHighAutoScaleValue();

    /**
     * Get the low auto-scale value for the device
     * @return the low auto-scale value for the device
     */
    @Deprecated public float getLowAutoScaleValue();

    /**
     * Get the current emissivity value for this device
     * @return the emissivity value for the device
     */
    public float getEmissivity();

    /**
     * Set the current emissivity value for this device.
     * @param emissivity a new emissivity value to write to the device
     */
    public void setEmissivity(float emissivity) throws ThermaLibException;

    /**
     * @return remote settings cached for the device.
     */
    public RemoteSettings getRemoteSettings();

    /**
     * Whether the device's alarm settings are treated as limits.
     * @return true if the alarm settings are limits, false otherwise.
     */
    public boolean getAlarmSettingsAreLimits();

    /**
     * Sets whether the device's alarm settings are treated as limits.
     */
    public void setAlarmSettingsAreLimits(boolean alarmSettingsAreLimit);

    /**
     * Returns the last configuration settings update time, received from the device
     * @return long the time of the last update
     */
    public long getLastSettingsUpdateTime();

    /**
     * Initiate refresh of device state as soon as possible.
     */
    public void refresh();

    /**
     * Notification kinds are plain ints, not an enum, so values arriving from a device that are
     * not listed here still fit in the same parameter.
     */
    class NotificationType {
        public static final int NONE                = 0;
        public static final int BUTTON_PRESSED      = 1;
        public static final int SHUTDOWN            = 2;
        public static final int INVALID_SETTING     = 3;
        public static final int INVALID_COMMAND     = 4;
        public static final int COMMUNICATION_ERROR = 5;
        public static final int UNKNOWN             = 6;
        public static final int CHECKPOINT          = 7;
        public static final int REQUEST_REFRESH     = 8;

        private NotificationType() {}

        /**
         * Any value without its own case, including UNKNOWN (6) and negative numbers, maps to
         * "UNKNOWN NOTIFICATION". The strings are display text, so do not parse them back into
         * codes.
         */
        public static String toString(int notificationType) {
            String description;
            switch (notificationType) {
                case NONE:
                    description = "NONE";
                    break;
                case BUTTON_PRESSED:
                    description = "BUTTON PRESSED";
                    break;
                case SHUTDOWN:
                    description = "SHUTDOWN";
                    break;
                case INVALID_SETTING:
                    description = "INVALID SETTING";
                    break;
                case INVALID_COMMAND:
                    description = "INVALID COMMAND";
                    break;
                case COMMUNICATION_ERROR:
                    description = "COMMUNICATION_ERROR";
                    break;
                case CHECKPOINT:
                    description = "CHECKPOINT";
                    break;
                case REQUEST_REFRESH:
                    description = "REQUEST REFRESH";
                    break;
                default:
                    description = "UNKNOWN NOTIFICATION";
                    break;
            }
            return description;
        }
    }

    // Device feature flags; they can be OR'ed together
    class Feature {
        public static final int AUTO_OFF             = 0x0001;   // device has settable auto-off
        public static final int POLLED_DEVICE        = 0x0002;
        public static final int EMISSIVITY           = 0x0004;   // device has emissivity
        public static final int DISPLAY              = 0x0008;
        public static final int ASYNCHRONOUS_SETTINGS = 0x0010;
        public static final int ALARM                = 0x0020;   // device has alarms
        public static final int SETTABLE_ALARMS      = 0x0040;   // high and low alarms can be set
        public static final int MAX_READING          = 0x0080;   // device has max reading
        public static final int MIN_READING          = 0x0100;   // device has min reading
    }

    /**
     * @return OR'ed combination of Device.Feature fields
     */
    int getFeatures();

    /**
     * Check if device has the given features. Elements of Device.Feature can be OR'd
     */
    boolean hasFeature(int feature);

    /**
     * NONE is -1 so that it never collides with a real command, which counts up from 0.
     */
    class CommandType {
        public static final int NONE = -1;
        public static final int MEASURE = 0;
        public static final int IDENTIFY = 1;
        public static final int SET_DEFAULTS = 2;
        public static final int FACTORY_RESET = 3;

        private CommandType() {}
    }

    /**
     * Send a block command to the device
     */
    void sendCommand(int type, byte[] parameters);

    /**
     * Is the command type supported by the device
     * @param command A device block command
     * @return True if this command type is supported, otherwise false
     */
    boolean isSupportedCommand(int command);

    /**
     * Is this currently communicating with the device.
     * @return True if connected to the device.
     */
    boolean isConnected();

    /**
     * Is this currently communicating with the device, and device data is available.
     * @return True if connected to the device and information about the device is available
     */
    boolean isReady();

    /**
     * Returns true if the sensor is enabled
     * @param sensorIndex The index of the input to look for
     * @return boolean true if enabled and false if disabled
     */
    boolean isSensorEnabled(int sensorIndex);

    /**
     * Retrieves the sensor with the specified index
     * @param sensorIndex The index of the input to look for
     * @return the sensor at that index
     */
    Sensor getSensor(int sensorIndex);

    /**
     * Get all the sensors.
     * @return a list of sensors for the device.
     * @see Device#getMaxSensorCount()
     */
    List<Sensor> getSensors();

    /**
     * Get the maximum number of sensors for the device.
     * @return the maximum number of sensors supported
     */
    int getMaxSensorCount();

    /**
     * The year is stored as two digits offset from 2000, valid from 1 to 99, which covers 2001 to
     * 2099. The fields are public bytes, so the rules below are only enforced by set(), the
     * checked constructor and copyFrom().
     */
    public class DateStamp implements Comparable<DateStamp> {
        /**
         * Indexed by month - 1. February's 28 is not used in the check; the leap-year clause below
         * handles February instead.
         */
        static byte[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

        /**
         * The order matters: month is range-checked before DAYS_IN_MONTH[month-1] is read, and &&
         * short-circuits, so month 0 or 13 returns false rather than throwing
         * ArrayIndexOutOfBoundsException. Leap years are simply year % 4 == 0, which is exact
         * inside 2001 to 2099. So 29 February is valid for year 24 but not for year 23.
         */
        static boolean validate(byte year, byte month, byte day) {
            boolean valid =
                    (year <= 99) && (year > 0) &&
                    (month >= 1) && (month <= 12) &&
                    (day >= 1) && (month == 2 || day <= DAYS_IN_MONTH[month-1]) &&
                    (month != 2 || ((day <= 28 || year % 4 == 0) && (day <= 29)));

            return valid;
        }

        /**
         * Leaves all fields at 0, a state that validate() rejects. Such an instance cannot be
         * passed to copyFrom() until it has been set.
         */
        public DateStamp()
        {
        }

        /**
         * Resets to the all-zero state. toString() then prints "2000/00/00" and copyFrom() from
         * this instance throws.
         */
        public void clear()
        {
            day = month = year = 0;
        }

        /**
         * The date is checked before any field is written, so a rejected call leaves the previous
         * date intact.
         */
        public void set(byte year, byte month, byte day)
        {
            if (!DateStamp.validate(year, month, day))
                throw new IllegalArgumentException("Device.DateStamp validation error");

            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public String toString()
        {
            // The year is widened back to four digits. For example, year 24, month 3, day 5 gives
            // "2024/03/05". Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%04d/%02d/%02d", 2000 + year, month, day);
        }

        public DateStamp(byte year, byte month, byte day)
        {
            if (!DateStamp.validate(year, month, day))
                throw new IllegalArgumentException("Device.DateStamp validation error");

            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Returns -1 when the argument is earlier than this date. Sorting with this comparator
         * therefore puts later dates first. Comparison runs year, then month, then day.
         */
        @Override
        public int compareTo(DateStamp ds)
        {
            if (ds.year < this.year) return -1; if (ds.year > this.year) return 1;
            if (ds.month < this.month) return -1; if (ds.month > this.month) return 1;
            if (ds.day < this.day) return -1; if (ds.day > this.day) return 1;
            return 0;
        }

        /**
         * Writing these fields directly bypasses validate().
         */
        public byte year;
        public byte month;
        public byte day;

        /**
         * Goes through set(), so it throws IllegalArgumentException if fs is cleared or holds an
         * invalid date.
         */
        void copyFrom(DateStamp fs)
        {
            set(fs.year, fs.month, fs.day);
        }
    }

    /**
     * Gets the number of seconds between polls for a polled device
     * @return the number of seconds between polls for the device
     */
    public int getPollInterval();

    /**
     * Sets the number of seconds between polls on a polled device
     * @param secondsInterval
     * @throws ThermaLibException
     */
    public void setPollInterval(int secondsInterval) throws ThermaLibException;

    /**
     * Make the device disconnect from the lib
     */
    public void requestDisconnection() throws IllegalStateException;

    /**
     * Make the device connect to the lib
     */
    public void requestConnection(int maximumConnectionRetries) throws IllegalStateException, ThermaLibException;
    /**
     * The overload without a retry count leaves the retry policy to the implementation.
     */
    public void requestConnection() throws IllegalStateException, ThermaLibException;

    /**
     * Get a text description of the device and its state.
     * @return A text description of the device object state (for debugging)
     */
    String description();

    /**
    * Get the transport type for the device
     * @return identifier for the type of transport
    */
    int getTransportType();
}
