/*
 * The channel id is the app's package name followed by ".vpn".
 */
package com.module.vpncore.notification;

import android.content.Context;

public class NotificationProvider {

    public String getChannelId(Context context) {
        return context.getPackageName() + ".vpn";
    }
}
