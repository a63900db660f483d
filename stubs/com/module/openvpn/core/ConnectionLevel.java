// Stand-in for the OpenVPN engine (a device-level engine with a TUN device and native code, not
// rebuilt here): the connection levels the engine reports, which OpenVpnConnection maps onto VpnState.
package com.module.openvpn.core;

public enum ConnectionLevel {
    CONNECTED,
    PAUSED,
    CONNECTING_SERVER_REPLIED,
    CONNECTING_NO_SERVER_REPLY,
    NO_NETWORK,
    NOT_CONNECTED,
    START,
    AUTH_FAILED
}
