/*
 * Turns a VPN state, with or without traffic counters and speeds, into the Notification shown for
 * it.
 */
package com.module.vpncore.api.factory;

import android.app.Notification;
import android.content.Context;

import com.module.vpncore.api.VpnBackend;

public interface NotificationFactory {
    Notification createNotification(Context context, VpnBackend.VpnState state, long dataIn, long dataOut, long inSpeed, long outSpeed);
    Notification createSimpleNotification(Context context, VpnBackend.VpnState state);
}
