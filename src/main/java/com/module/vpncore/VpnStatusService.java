/*
 * Bound and started service that owns the active VpnBackend and the status notification. VpnHelper
 * reaches it through LocalBinder and the static startConnection, stopConnection and
 * pushConnections helpers. The backend reports back through onStatusChanged and updateTraffic,
 * which write to the VpnStatusManager singleton and refresh notification 876. onCreate attaches
 * the default backend, so vpn is set before any bound client calls in.
 */
package com.module.vpncore;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationManagerCompat;

import com.module.vpncore.api.VpnBackend;
import com.module.vpncore.model.ServerConfig;

import java.util.List;

public class VpnStatusService extends Service {

    private VpnBackend vpn;

    private NotificationManagerCompat notificationManager;

    private Handler handler;

    private List<ServerConfig> servers;

    /**
     * Time in elapsedRealtime milliseconds when the current attempt began; recordAttempt measures
     * each attempt's duration from it.
     */
    private long attemptStart;

    static void startConnection(VpnStatusService vpnStatusService) {
        // A new attempt clears the recorded profiles, so they describe only the attempt started
        // here.
        VpnStatusManager.getInstance().getProfiles().clear();
        vpnStatusService.attemptStart = SystemClock.elapsedRealtime();

        vpnStatusService.vpn.start();
    }

    static void stopConnection(VpnStatusService vpnStatusService) {
        vpnStatusService.vpn.stop();
    }

    static void pushConnections(VpnStatusService vpnStatusService, List<ServerConfig> servers) {
        // The list is kept for recordAttempt as well as handed to the backend.
        vpnStatusService.servers = servers;
        vpnStatusService.vpn.setServers(servers);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onCreate() {
        super.onCreate();
        notificationManager = NotificationManagerCompat.from(this);
        // A null name selects the backend of the first registered factory, which throws if none is
        // registered.
        selectVpn(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(vpn != null) {
            vpn.detachService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null) {
            // A null intent gets only the default handling, with no notification.
            return super.onStartCommand(null, flags, startId);
        } else {
            String action = intent.getAction();
            if("ACTION_START_SERVICE".equals(action)) {
                VpnBackend.VpnState state = VpnStatusManager.getInstance()
                    .getState();
                Notification notification = VpnRegistry.getStatusListener()
                    .createSimpleNotification(this, state);
                // Every notify here uses id 876, so status and traffic updates replace the
                // foreground notification instead of adding new ones.
                notificationManager.notify(876, notification);
                startForeground(876, notification);
                // START_NOT_STICKY tells the system not to recreate the service after killing it.
                return START_NOT_STICKY;
            } else {
                return START_NOT_STICKY;
            }
        }
    }

    public VpnStatusService() {
        this.binder = new LocalBinder();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A running backend is kept and false returned. Otherwise the old one is detached before
     * replacement, and a null name picks the default factory.
     */
    final boolean selectVpn(String name) {
        if(this.vpn != null) {
            if(this.vpn.isRunning()) {
                return false;
            }
            this.vpn.detachService();
        }

        if(name == null) {
            this.vpn = VpnRegistry.createDefaultVpn();
        } else {
            this.vpn = VpnRegistry.createVpn(name);
        }
        this.vpn.attachService(this);
        return true;
    }

    public void updateNotification(VpnBackend.VpnState state) {
        Notification notification = VpnRegistry.getStatusListener().createSimpleNotification(this, state);
        notificationManager.notify(876, notification);
    }

    public void updateTraffic(long recv, long trans, long recvSpeed, long transSpeed) {
        VpnBackend.VpnState state = VpnStatusManager.getInstance().getState();
        Notification notification = VpnRegistry.getStatusListener().createNotification(this, state, recv, trans, recvSpeed, transSpeed);
        notificationManager.notify(876, notification);
        VpnStatusManager.getInstance().updateTraffic(recv, trans, recvSpeed, transSpeed);
    }

    public void onStatusChanged(VpnBackend.VpnState state) {
        // recordAttempt runs before setState because it compares against the still-current
        // previous state to skip repeats. The notification is then updated on the main looper
        // through handler.
        recordAttempt(state);
        VpnStatusManager.getInstance().setState(state);
        handler.post(() -> updateNotification(state));
    }

    /**
     * An attempt that ends in CONNECTED or CONNECT_FAIL is recorded for the server it used (the
     * engines start with the first one pushed), before the listeners hear of the state.
     */
    private void recordAttempt(VpnBackend.VpnState state) {
        // For example, a start at 10,000 ms followed by CONNECTED at 12,500 ms records 2,500 ms
        // with success true. A repeated CONNECTED, or any other state, adds nothing.
        if (state == VpnStatusManager.getInstance().getState() || servers == null || servers.isEmpty()
                || (state != VpnBackend.VpnState.CONNECTED && state != VpnBackend.VpnState.CONNECT_FAIL)) return;
        ServerConfig server = servers.get(0);
        VpnStatusManager.getInstance().getProfiles().add(new VpnBackend.VpnProfile(server.getName(), server.getUsername(),
                server.isEnabled(), SystemClock.elapsedRealtime() - attemptStart, state == VpnBackend.VpnState.CONNECTED));
    }

    /**
     * Clients in the same process cast the returned binder to this class and call the service
     * object directly.
     */
    public class LocalBinder extends Binder {

        public VpnStatusService getService() {
            return VpnStatusService.this;
        }

        public LocalBinder() {
        }
    }

    private LocalBinder binder;
}
