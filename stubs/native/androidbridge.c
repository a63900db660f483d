/* Stand-in for the IKEv2 engine's native library libandroidbridge (device-level, not rebuilt here):
 * empty, so that Ikev2VpnFactory's System.loadLibrary("androidbridge") loads on this machine. */
