// Stand-in for the ThermaLib SDK's obfuscated helper uk.co.galnorio.thermalib.w (the probe
// maker's library, not served), written from its callers in this package: Sensor.Range converts
// Celsius limits with a(), LoggingClientCallbacks names a transport with b().
package uk.co.galnorio.thermalib;

class w {

    private w() {
    }

    /**
     * A Celsius value in the given unit: Fahrenheit is converted, any other unit is returned
     * unchanged.
     */
    static float a(float celsius, Device.Unit unit) {
        if (unit == Device.Unit.FAHRENHEIT) {
            return celsius * 9f / 5f + 32f;
        }
        return celsius;
    }

    /**
     * Display name of a transport type, numbered as in DeviceType.
     */
    static String b(int transportType) {
        switch (transportType) {
            case 1:
                return "Bluetooth LE";
            case 2:
                return "WiFi";
            case 0x80:
                return "Simulated";
            default:
                return "Unknown transport " + transportType;
        }
    }
}
