/*
 * Lists each known device type with a display name, a transport code and a bitmask of
 * Device.Feature flags, all fixed when the enum is built and read back through the getters and
 * toString.
 */
package uk.co.galnorio.thermalib;

public enum DeviceType {
    /**
     * UNKNOWN and SIMULATED have a feature mask of 0, so checking them for any Device.Feature bit
     * gives false.
     */
    UNKNOWN       ("Unknown"            , 0xFF, 0),
    /**
     * Masks are bitwise ORs of Feature constants, e.g. BT_ONE is 0x0040 | 0x0008 | 0x0001 =
     * 0x0049, and Q_BLUE adds ALARM (0x0020) to reach 0x0069.
     */
    BT_ONE        ("BlueTherm\u00AE One", 1,    Device.Feature.SETTABLE_ALARMS | Device.Feature.DISPLAY | Device.Feature.AUTO_OFF),
    Q_BLUE        ("ThermaQ\u00AE Blue" , 1,    Device.Feature.SETTABLE_ALARMS | Device.Feature.ALARM | Device.Feature.DISPLAY | Device.Feature.AUTO_OFF),
    PEN_BLUE      ("Thermapen\u00AE Blue", 1,   Device.Feature.SETTABLE_ALARMS | Device.Feature.AUTO_OFF),
    /**
     * The two WiFi types share transport code 2 and an identical mask, and only they carry
     * POLLED_DEVICE and ASYNCHRONOUS_SETTINGS.
     */
    WIFI_Q        ("ThermaQ\u00AE WiFi"  , 2,   Device.Feature.MIN_READING | Device.Feature.MAX_READING | Device.Feature.SETTABLE_ALARMS | Device.Feature.ALARM | Device.Feature.ASYNCHRONOUS_SETTINGS | Device.Feature.DISPLAY | Device.Feature.POLLED_DEVICE),
    WIFI_TD       ("ThermaData\u00AE WiFi", 2,  Device.Feature.MIN_READING | Device.Feature.MAX_READING | Device.Feature.SETTABLE_ALARMS | Device.Feature.ALARM | Device.Feature.ASYNCHRONOUS_SETTINGS | Device.Feature.DISPLAY | Device.Feature.POLLED_DEVICE),
    RT_BLUE       ("RayTemp Blue",        1,    Device.Feature.SETTABLE_ALARMS | Device.Feature.DISPLAY | Device.Feature.EMISSIVITY | Device.Feature.AUTO_OFF),
    TEMPTEST_BLUE ("TempTest Blue",       1,    Device.Feature.SETTABLE_ALARMS | Device.Feature.DISPLAY | Device.Feature.AUTO_OFF),
    DISHTEMP_BLUE ("DishTemp Blue",       1,    Device.Feature.MAX_READING | Device.Feature.DISPLAY),
    SIMULATED     ("Simulated",           0x80, 0),
    ;

    private final String name;
    private final int transport;
    private final int features;

    DeviceType(String name, int transport, int features) {
        this.name = name;
        this.transport = transport;
        this.features = features;
    }

    public int getFeatures() { return features; }
    public int getTransport() { return transport; }
    /**
     * Returns the display name rather than the constant name, so BT_ONE prints with its
     * registered-mark character.
     */
    @Override public String toString() {
        return name;
    }
}
