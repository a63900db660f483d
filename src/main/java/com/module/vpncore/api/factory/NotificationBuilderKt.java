/*
 * Builds a status notification by passing the given state plus the latest counters and speeds from
 * the VpnStatusManager singleton to the factory's createNotification, so callers need supply only
 * a state.
 */
package com.module.vpncore.api.factory;

import android.app.Notification;
import android.content.Context;

import com.module.vpncore.VpnStatusManager;
import com.module.vpncore.api.VpnBackend;

public final class NotificationBuilderKt {

    public static Notification buildNotification(NotificationFactory listener, Context context, VpnBackend.VpnState state) {
        VpnStatusManager manager = VpnStatusManager.getInstance();
        return listener.createNotification(context, state, manager.getDownloadBytes(), manager.getUploadBytes(),
                manager.getDownloadSpeed(), manager.getUploadSpeed());
    }
}
