/*
 * Lifecycle dispatch for VpnHelper. ON_CREATE calls bindVpn and ON_DESTROY calls unbindVpn, while
 * all other events and ON_ANY passes are ignored.
 */
package com.module.vpncore;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * LifecycleAdapter for VpnHelper
 */
public class VpnHelper_LifecycleAdapter implements GeneratedAdapter {

    final VpnHelper helper;

    VpnHelper_LifecycleAdapter(VpnHelper vpnHelper) {
        helper = vpnHelper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_CREATE) {
                // When a logger is present, a handler runs only if approveCall allows it, so one
                // event does not invoke the same method twice.
                if (!(hasLogger ) || logger.approveCall("bindVpn", 1)) {
                    helper.bindVpn();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                if (!(hasLogger ) || logger.approveCall("unbindVpn", 1)) {
                    helper.unbindVpn();
                }
            }
        }
    }
}
