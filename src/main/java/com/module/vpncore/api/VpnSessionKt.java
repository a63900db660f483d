/*
 * isActive and isConnected ask the given session for its state, while getState returns the
 * VpnStatusManager singleton's state.
 */
package com.module.vpncore.api;

import com.module.vpncore.VpnStatusManager;

public final class VpnSessionKt {
    public static boolean isActive(VpnSession vpnSession) {
        return vpnSession.getState().isActive();
    }

    public static boolean isConnected(VpnSession vpnSession) {
        return vpnSession.getState().isConnected();
    }

    public static VpnBackend.VpnState getState(VpnSession vpnSession) {
        return VpnStatusManager.getInstance().getState();
    }
}
