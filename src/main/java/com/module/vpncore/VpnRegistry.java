/*
 * Process-wide static registry of VPN backend factories and of the notification hooks the service
 * uses. Factories are keyed by lower-cased name in insertion order, and createVpn or
 * createDefaultVpn asks a factory for a backend. The notification factory, notification provider
 * and activity class are plain static slots that stay null until set.
 */
package com.module.vpncore;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.module.vpncore.api.VpnBackend;
import com.module.vpncore.api.factory.NotificationFactory;
import com.module.vpncore.api.factory.VpnModule;
import com.module.vpncore.notification.NotificationProvider;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * registry for vpn backend factory
 */
public class VpnRegistry {

    /**
     * The LinkedHashMap keeps registration order, which decides the default backend. Names are
     * lower-cased on both put and get, so lookups ignore case.
     */
    private static final Map<String, VpnModule<?>> factories = new LinkedHashMap<>();

    private static NotificationFactory statusListener;
    private static NotificationProvider notificationProvider;
    public static Class<?> activityClass;

    public static void registerFactory(String name, VpnModule<?> factory) {
        // Registering a name again replaces the factory it had.
        factories.put(name.toLowerCase(), factory);
    }

    public static PendingIntent createContentIntent(Context context) {
        PendingIntent intent;

        if (activityClass == null) {
            // Null until activityClass is set, so callers must accept no content intent.
            return null;
        }

        Intent activityIntent = new Intent(context, activityClass);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent and updates it
        // in place instead of creating another.
        intent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return intent;
    }

    public static VpnBackend createDefaultVpn() {
        String defaultName = null;
        if(!TextUtils.isEmpty(defaultName)) {
            return createVpn(defaultName);
        }

        // defaultName is null here, so the backend comes from the first registered factory. An
        // empty registry throws NoSuchElementException.
        VpnModule<?> factory = null;
        Iterator<VpnModule<?>> fIter = factories.values().iterator();
        if(fIter.hasNext()) {
            factory = fIter.next();
        }

        if(factory == null) {
            throw new NoSuchElementException("can`t find default VpnFactory");
        }

        return factory.getBackend();
    }

    public static NotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    public static NotificationFactory getStatusListener() {
        return statusListener;
    }

    public static VpnBackend createVpn(String name) {
        VpnModule<?> factory = factories.get(name.toLowerCase());

        if(factory == null) {
            throw new NoSuchElementException("can`t find VpnFactory, name=" + name);
        }

        return factory.getBackend();
    }

    public static Map<String, VpnModule<?>> getFactories() {
        return factories;
    }

    public static void setNotificationProvider(NotificationProvider provider) {
        notificationProvider = provider;
    }

    public static void setStatusListener(NotificationFactory notificationFactory) {
        statusListener = notificationFactory;
    }
}
