/*
 * Acts as the fallback status listener. createNotification always throws
 * NotificationFactoryException, and createSimpleNotification routes through NotificationBuilderKt
 * back into createNotification, so it throws too.
 */
package com.module.vpncore.notification;

import android.app.Notification;
import android.content.Context;

import com.module.vpncore.api.VpnBackend;
import com.module.vpncore.api.factory.NotificationBuilderKt;
import com.module.vpncore.api.factory.NotificationFactory;

public class DefaultNotificationFactory implements NotificationFactory {
    @Override
    public Notification createNotification(Context context, VpnBackend.VpnState state, long dataIn, long dataOut, long inSpeed, long outSpeed) {
        throw new NotificationFactoryException("The notification icon is not set");
    }

    @Override
    public Notification createSimpleNotification(Context context, VpnBackend.VpnState state) {
        return NotificationBuilderKt.buildNotification(this, context, state);
    }

    /**
     * The exception is unchecked, so it leaves notification code without being declared.
     */
    static class NotificationFactoryException extends RuntimeException {
        public NotificationFactoryException(String message) {
            super(message);
        }
    }
}
