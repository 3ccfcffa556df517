// Stand-in for the ThermaLib SDK's uk.co.galnorio.thermalib.ThermaLibException (the probe maker's
// library, not served), written from this app's callers.
package uk.co.galnorio.thermalib;

public class ThermaLibException extends Exception {

    public ThermaLibException(String message) {
        super(message);
    }
}
