// Stand-in for the ThermaLib SDK's uk.co.galnorio.thermalib.RemoteSettings (the probe maker's
// library, not served). Only Device.getRemoteSettings() names it and no member of it is used;
// the simulated probes have no remote settings.
package uk.co.galnorio.thermalib;

public class RemoteSettings {
}
