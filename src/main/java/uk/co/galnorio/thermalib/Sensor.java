package uk.co.galnorio.thermalib;

/**
 * Javadoc references in this interface may point at members that do not resolve, so that lint
 * check is switched off here.
 */
@SuppressWarnings("JavadocReference")
public interface Sensor {
    Device getDevice();

    float getReading();

    float getMaxReading();
    float getMinReading();

    long getReadingTimestamp();

    void resetMaxReading();
    void resetMinReading();

    public enum LimitTrimUnit {
        LIMIT_TRIM_UNIT_UNKNOWN("(Unknown unit)"),
        LIMIT_TRIM_UNIT_DEG_CELSIUS("\u00B0C"),
        LIMIT_TRIM_UNIT_DEG_FARENHEIT("\u00B0F"),
        LIMIT_TRIM_UNIT_PERCENT_RELATIVE_HUMIDITY("% relative humidity"),
        LIMIT_TRIM_UNIT_PH("(pH)");

        private String description;

        LimitTrimUnit(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return this.description;
        }
    }

    /**
     * Each type carries its valid reading range and its generic type. The range is built once per
     * constant in the constructor.
     */
    public enum Type {
        INPUT_TYPE_UNKNOWN                   ("(Unknown type)",                      -273.0f,  500.0f, GenericType.UNKNOWN),
        INPUT_TYPE_K_THERMOCOUPLE            ("Detachable type-K Thermocouple",       -200.0f, 1372.0f, GenericType.TEMPERATURE),
        INPUT_TYPE_K_THERMOCOUPLE_FIXED      ("Fixed type-K Thermocouple",            -50.0f,  300.0f, GenericType.TEMPERATURE),
        INPUT_TYPE_INFRARED_TYPE_1           ("Infrared (Type 1)",                    -50.0f,  350.0f, GenericType.TEMPERATURE),
        INPUT_TYPE_SIMULATED                 ("Simulated",                           -200.0f, 1372.0f, GenericType.TEMPERATURE),
        /**
         * The two "External Thermistor" entries share a description, so toString() cannot tell
         * them apart. Compare the constants instead.
         */
        INPUT_TYPE_INTERNAL_THERMISTOR       ("Internal Thermistor",                   0.0f,   50.0f, GenericType.TEMPERATURE),
        INPUT_TYPE_EXTERNAL_THERMISTOR       ("External Thermistor",                 -40.0f,  125.0f, GenericType.TEMPERATURE),
        INPUT_TYPE_T_THERMOCOUPLE            ("T Thermocouple",                      -100.0f,  400.0f, GenericType.TEMPERATURE),
        INPUT_TYPE_HUMIDITY_TEMPERATURE      ("Humidity Temperature",                 -20.0f,   85.0f, GenericType.TEMPERATURE),
        INPUT_TYPE_HUMIDITY                  ("Humidity",                               0.0f, 100.0f,  GenericType.HUMIDITY),
        INPUT_TYPE_EXTERNAL_THERMISTOR_CONNECTOR("External Thermistor",              -40.0f,  125.0f, GenericType.TEMPERATURE),
        INPUT_TYPE_DISHTEMP_BLUE             ("DishTemp Blue",                         0.0f, 90.0f,   GenericType.TEMPERATURE),
        ;

        /**
         * getRange() hands out the single Range held by the constant, and its fields are public.
         * Changing it changes the range for every sensor of this type.
         */
        public GenericType getGenericType() {
            return genericType;
        }
        public Range getRange() {
            return range;
        }
        private Range range;

        private GenericType genericType;
        private String description;

        Type(String description, float minimum, float maximum, GenericType genericType) {
            this.description = description;
            range = new Range(minimum,maximum);
            this.genericType = genericType;
        }

        @Override
        public String toString() {
            return this.description;
        }
    }

    /**
     * Links a kind of measurement to the unit its readings are taken in. TEMPERATURE is read in
     * Celsius.
     */
    public enum GenericType {
        UNKNOWN   (Device.Unit.UNKNOWN),
        TEMPERATURE(Device.Unit.CELSIUS),
        HUMIDITY  (Device.Unit.RELATIVEHUMIDITY),
        ACIDITY   (Device.Unit.PH),
        ;

        Device.Unit unit;

        GenericType(Device.Unit unit) {
            this.unit = unit;
        }
        /**
         * Package-private, so client code has to go through the public accessors for units.
         */
        Device.Unit getUnit() { return unit; }
    }

    /**
     * The states a sensor can be in
     */
    public enum State {
        DISCONNECTED("disconnected"),
        CONNECTING("connecting"),
        OK("ok"),
        LOW_BATTERY("low battery"),
        FAULT("fault"),
        DISABLED("disabled");

        private String description;

        State(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * The current state of the sensor
     * @return the sensor state
     */
    public State getState();

    /**
     * The name of the sensor
     * @return sensorName
     */
    public String getName();

    /**
     * The index of the sensor
     * @return the index of the sensor
     */
    public int getIndex();

    /**
     * The limit and trim unit for the sensor
     * @return the limit and trim unit
     */
    public LimitTrimUnit getLimitTrimUnit();

    /**
     * The stored trim set date for the sensor
     * @param dateStamp The datestamp object to update with the details
     */
    public void getTrimSetDate(Device.DateStamp dateStamp);

    /**
     * The stored trim value for the sensor
     * @return the trim value for the sensor
     */
    public float getTrimValue();

    /**
     * Sets the trim set date for the sensor
     * @param dateStamp the date stamp containing details when set
     */
    public void setTrimSetDate(Device.DateStamp dateStamp);

    /**
     * Sets the trim value for the sensor
     * @param trimValue the trim value for the sensor
     */
    public void setTrimValue(float trimValue);

    /**
     * The type of the sensor
     * @return the sensor type
     */
    public Type getType();

    /**
     * Converts a value from the reading unit to the display unit
     */
    public float inCurrentUnits(float value);

    /**
     * The reading of the sensor as displayed
     * @return A string representing a reading
     */
    public String getReadingAsDisplayed();

    /**
     * Sentinel for "no reading available". Compare against it before using a reading, because
     * -9999 would otherwise pass as a value.
     */
    public static final float NO_VALUE = -9999f;
    public boolean isFault();

    /**
     * Checks if the device sensor's low alarm has been breached
     * @return true if the low alarm is breached
     */
    public boolean isLowAlarmBreached();

    /**
     * Checks if the device sensor's high alarm has been breached
     * @return true if the high alarm is breached
     */
    public boolean isHighAlarmBreached();

    /**
     * Checks if the low alarm is enabled
     * @return true if the low alarm is enabled
     */
    public boolean isLowAlarmEnabled();

    /**
     * Checks if the high alarm is enabled
     * @return true if the high alarm is enabled
     */
    public boolean isHighAlarmEnabled();

    /**
     * Get the previously set minimum alarm level for this sensor.
     * @return the minimum alarm limit
     */
    public float getLowAlarm();

    /**
     * Get the previously set maximum alarm level for this sensor.
     * @return the maximum alarm limit
     */
    public float getHighAlarm();

    /**
     * Tests if the low alarm is signalled
     * @return true if the low alarm is signalled
     */
    public boolean isLowAlarmSignalled();

    /**
     * Tests if the high alarm is signalled
     * @return true if the high alarm is signalled
     */
    public boolean isHighAlarmSignalled();

    /**
     * Setter for the minimum alarm level for this sensor.
     * @param value the minimum alarm limit
     */
    public void setLowAlarm(float value);

    /**
     * Setter for the maximum alarm level for this sensor.
     * @param value the maximum alarm limit
     */
    public void setHighAlarm(float value);

    /**
     * disables the low alarm
     */
    public void disableLowAlarm();
    /**
     * disables the high alarm
     */
    public void disableHighAlarm();

    /**
     * The unit of measurement used by the sensor's readings
     * @return the unit of measurement of the sensor
     */
    public Device.Unit getReadingUnit();
    public Device.Unit getDisplayUnit();

    /**
     * The generic type of the sensor.
     * @return the sensor generic type.
     */
    public GenericType getGenericType();

    /**
     * Returns the sensor enabled state.
     * @return Boolean for sensor enabled state. true if enabled, false otherwise.
     */
    public boolean isEnabled();

    /**
     * Attempts to set the name of a sensor.
     * @param name the name to write
     * @return whether the name was successfully changed
     */
    public boolean setName(String name);

    /**
     * The low and high values of a sensor range.
     */
    public static class Range {
        /**
         * Package-private, so clients receive Range objects only from the library.
         */
        Range(float rangeMin, float rangeMax) {
            this.low = rangeMin;
            this.high = rangeMax;
        }
        /**
         * Bounds are converted, then the low bound is rounded up and the high bound rounded down.
         * The result therefore never exceeds the original range; for example, -49.6 to 349.4
         * becomes -49 to 349. If the conversion makes low greater than high, rounding cannot fix
         * that order.
         */
        public Range rangeInUnits(Device.Unit unit) {
            Range range;
            range = new Range((float)Math.ceil(w.a(low, unit)), (float)Math.floor(w.a(high, unit)));
            return range;
        }
        public float low;
        public float high;
    }

    /**
     * Get range for sensor
     */
    public Range getRange();

    public void setEnabled(boolean enable);
}
