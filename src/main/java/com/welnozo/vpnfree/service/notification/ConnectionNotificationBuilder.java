/*
 * Implements the vpncore NotificationFactory to build the VPN status notification. The two static
 * fields are shared by every instance and must be set beforehand: iconResId is required, while
 * vpnName only changes the connected title. createNotification maps the state to a status string,
 * then picks the small icon, title and text depending on whether the state is CONNECTED. It
 * attaches a content intent only when the registry supplies one. createSimpleNotification hands
 * this factory to the module's Kotlin builder.
 */
package com.welnozo.vpnfree.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.module.vpncore.VpnRegistry;
import com.module.vpncore.util.TrafficMonitor;
import com.module.vpncore.api.factory.NotificationBuilderKt;
import com.module.vpncore.api.factory.NotificationFactory;
import com.module.vpncore.api.VpnBackend.VpnState;
import com.welnozo.vpnfree.R;

public class ConnectionNotificationBuilder implements NotificationFactory {

    /**
     * Drawable id decoded as the large icon; createNotification throws IconNotSetException while
     * it is still 0.
     */
    public static int iconResId;
    /**
     * When non-empty, the connected title reads, for example, "Tokyo is Connected"; when empty,
     * the title is just the status text.
     */
    public static String vpnName = "";

    @Override
    public Notification createNotification(Context context, VpnState vpnState,
                                           long currentRxBytes, long currentTxBytes,
                                           long lastRxBytes, long lastTxBytes) {

        if (iconResId == 0) {
            throw new IconNotSetException("The notification icon is not set");
        }

        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, VpnRegistry.getNotificationProvider().getChannelId(context));

        // The status text is picked by the state's position in its enum.
        String statusString;
        // Only the ordinal is used, so reordering the VpnState constants changes which text each
        // state shows.
        switch (vpnState.ordinal()) {
            case 0:
                statusString = context.getString(R.string.vpn_connected);
                break;
            case 1:
                statusString = context.getString(R.string.vpn_connecting);
                break;
            case 2:
                statusString = context.getString(R.string.vpn_connect_fail);
                break;
            case 3:
                statusString = context.getString(R.string.disconnect);
                break;
            case 4:
                statusString = context.getString(R.string.vpn_not_connected_2);
                break;
            default:
                statusString = context.getString(0);
                break;
        }

        String title;
        String info;
        if (vpnState == VpnState.CONNECTED) {
            builder.setSmallIcon(R.drawable.ic_notificate_connect);
            title = TextUtils.isEmpty(vpnName) ? statusString : vpnName + " is " + statusString;
            // Counters are passed as the received pair and then the sent pair, not in this
            // method's parameter order.
            info = TrafficMonitor.buildStatusLine(context, currentRxBytes, lastRxBytes, currentTxBytes, lastTxBytes);
        } else {
            // Every state except CONNECTED, connecting included, takes this branch: the title is
            // the app label plus " is off" and the body is the status text.
            builder.setSmallIcon(R.drawable.ic_notificate_disconnect);
            String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
            info = statusString;
            title = appName + " is off";
        }
        builder.setLargeIcon(iconBitmap);
        builder.setContentTitle(title);
        builder.setContentText(info);
        builder.setVibrate(new long[]{0});
        builder.setStyle(new NotificationCompat.BigTextStyle());
        builder.setPriority(0);
        // When the registry returns null, tapping the notification opens nothing.
        PendingIntent intent = VpnRegistry.createContentIntent(context);
        if (intent != null) {
            builder.setContentIntent(intent);
        }

        return builder.build();
    }

    static class IconNotSetException extends RuntimeException {
        public IconNotSetException(String msg) {
            super(msg);
        }
    }

    @Override
    public Notification createSimpleNotification(Context context, VpnState vpnState) {
        return NotificationBuilderKt.buildNotification(this, context, vpnState);
    }
}
