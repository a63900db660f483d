// Stand-in for the OpenVPN engine's service (a device-level engine, not rebuilt here): it takes the
// profile it is started for, tries its first enabled server, builds the tunnel with AppFilter applied
// as the device's engine does, reports the engine's levels and byte counts to OpenVpnStatus, and stops
// on request. With no server to try it reports NOT_CONNECTED.
package com.module.openvpn.core;

import android.content.Intent;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.module.vpncore.AppFilter;

import vendor.vpn.TunnelBuilder;
import vendor.vpn.openvpn.OpenVpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "com.module.openvpn.START_SERVICE";
    static final long HANDSHAKE_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The tunnel of the running connection, null while stopped. */
    public TunnelBuilder tunnel;
    private long startRx, startTx;
    private boolean connected;

    private final OpenVpnServiceControl.Stub control = new OpenVpnServiceControl.Stub() {
        @Override
        public boolean stopVpn(boolean replaceConnection) {
            stopTunnel();
            return true;
        }
    };

    private final Runnable byteCounter = new Runnable() {
        @Override
        public void run() {
            int uid = Process.myUid();
            OpenVpnStatus.updateByteCount(Math.max(0, TrafficStats.getUidRxBytes(uid) - startRx),
                    Math.max(0, TrafficStats.getUidTxBytes(uid) - startTx));
            if (connected) handler.postDelayed(this, 2000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) return control;
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OpenVpnProfile profile = intent == null ? null
                : ProfileManager.getInstance(this).get(intent.getStringExtra(OpenVpnProfile.EXTRA_PROFILE_UUID));
        OpenVpnStatus.updateState("START", "starting", ConnectionLevel.START);
        ServerConnection server = profile == null ? null : profile.firstServer();
        if (server == null) {
            OpenVpnStatus.updateState("NOPROCESS", "no server to connect to", ConnectionLevel.NOT_CONNECTED);
            stopSelf();
            return START_NOT_STICKY;
        }
        OpenVpnStatus.updateState("CONNECTING", server.serverName + ":" + server.serverPort, ConnectionLevel.CONNECTING_NO_SERVER_REPLY);
        // The handshake with the server takes a moment, as on the device.
        handler.postDelayed(() -> startTunnel(profile, server), HANDSHAKE_MILLIS);
        return START_NOT_STICKY;
    }

    private void startTunnel(OpenVpnProfile profile, ServerConnection server) {
        TunnelBuilder builder = new TunnelBuilder(this);
        builder.setSession(profile.name);
        builder.addAddress("10.8.0.2", 24);
        builder.addRoute("0.0.0.0", 0);
        new AppFilter(getPackageName()).applyAppFilter(this, builder);
        builder.establish();
        tunnel = builder;
        int uid = Process.myUid();
        startRx = TrafficStats.getUidRxBytes(uid);
        startTx = TrafficStats.getUidTxBytes(uid);
        connected = true;
        OpenVpnStatus.updateState("CONNECTED", server.serverName, ConnectionLevel.CONNECTED);
        byteCounter.run();
    }

    /** The service ends with its process: the running connection goes with it, unreported. */
    @Override
    public void onDestroy() {
        dropTunnel();
        super.onDestroy();
    }

    private void stopTunnel() {
        dropTunnel();
        OpenVpnStatus.updateState("NOPROCESS", "stopped", ConnectionLevel.NOT_CONNECTED);
        stopSelf();
    }

    /** Ends the running connection with its pending handshake and byte count. */
    private void dropTunnel() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
        tunnel = null;
    }
}
