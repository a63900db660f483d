/*
 * Sets up the VPN core once per process. It runs queued setup callbacks, then fills in a default
 * notification provider and status listener in VpnRegistry when none is set. It registers the
 * OpenVPN and IKEv2 factories under their VpnType labels and initializes every module the registry
 * returns with the application context. On Android 8.0 and later it then creates the quiet
 * notification channel whose id comes from the provider. All state is static, and the callback
 * lists are discarded once the run completes.
 */
package com.module.vpncore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.module.vpncore.api.factory.NotificationFactory;
import com.module.vpncore.api.factory.VpnModule;
import com.module.vpncore.notification.DefaultNotificationFactory;
import com.module.vpncore.notification.NotificationProvider;
import com.module.vpncore.ikev2.Ikev2VpnFactory;
import com.module.vpncore.openvpn.OpenVpnFactory;
import com.welnozo.vpnfree.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VpnInitializer {
    /**
     * This only takes effect if called before initialize and while the registry has no status
     * listener; otherwise the stored factory is never read.
     */
    public static void setNotificationFactory(NotificationFactory notificationFactory) {
        VpnInitializer.notificationFactory = notificationFactory;
    }

    public interface InitCallback {
        void onInitialize(Context context);
    }

    private static NotificationFactory notificationFactory;
    private static List<InitCallback> initCallbacks = new ArrayList<>();
    private static List<InitCallback> postInitCallbacks = new ArrayList<>();
    private static boolean initialized = false;

    /**
     * Calls made after initialize completes are dropped, so callbacks must be queued before the
     * first initialize call.
     */
    public static void addInitCallback(InitCallback callback) {
        if (!initialized && initCallbacks != null)
            initCallbacks.add(callback);
    }

    /**
     * Each callback is removed right after it runs, so a callback that already ran is skipped if
     * initialize is retried after a later step throws.
     */
    private static void runCallbacks(List<InitCallback> callbacks, Context context) {
        if (callbacks != null && !callbacks.isEmpty()) {
            Iterator<InitCallback> iter = callbacks.iterator();
            while (iter.hasNext()) {
                iter.next().onInitialize(context);
                iter.remove();
            }
        }
    }

    public static void initialize(Context context) {
        if (initialized)
            return;

        Context appContext = context.getApplicationContext();

        // This runs before the registry defaults below, so a callback can install its own provider
        // or status listener and have it kept; callbacks get the original context, not appContext.
        runCallbacks(initCallbacks, context);


        if (VpnRegistry.getNotificationProvider() == null)
            VpnRegistry.setNotificationProvider(new NotificationProvider());


        // The status listener is a NotificationFactory: the one from setNotificationFactory if
        // given, else DefaultNotificationFactory.
        if (VpnRegistry.getStatusListener() == null)
            if (notificationFactory == null)
                VpnRegistry.setStatusListener(new DefaultNotificationFactory());
            else
                VpnRegistry.setStatusListener(notificationFactory);

        VpnRegistry.registerFactory(VpnType.OpenVPN.getLabel(), new OpenVpnFactory());
        VpnRegistry.registerFactory(VpnType.IKEV2.getLabel(), new Ikev2VpnFactory());

        for (VpnModule vpnModule : VpnRegistry.getFactories().values()) {
            vpnModule.initialize(appContext);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = VpnRegistry.getNotificationProvider().getChannelId(appContext);
            final NotificationChannel channel = new NotificationChannel(
                    id,
                    "VPN State",
                    android.app.NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.BLUE);
            channel.setDescription(appContext.getString(R.string.permanent_notification_description));
            // Low importance with lights and vibration off keeps the status notification quiet,
            // and VISIBILITY_SECRET hides it on the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            final NotificationManagerCompat manager = NotificationManagerCompat
                    .from(appContext);
            manager.createNotificationChannel(channel);
        }

        runCallbacks(postInitCallbacks, context);

        // The flag is set last, so if any earlier step throws it stays false and a later
        // initialize call runs the steps again.
        initialized = true;
        initCallbacks = null;
        postInitCallbacks = null;
    }

}
