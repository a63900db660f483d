/*
 * Adapts an OpenVPN core to the VpnBackend interface. attachService subscribes to the core's
 * static state and byte-count notifications and binds OpenVPNService for control. start saves the
 * profile held by ProfileParser's singleton through ProfileManager and launches the service with
 * that profile's start intent. stop goes through the bound control interface, deferring itself
 * through pendingAction when no binder exists yet. onVpnStateChanged maps core connection levels
 * into the state field, which drives isRunning and is forwarded to the status service.
 * ProfileParser.parseProfile, then setServers, must run before start.
 */
package com.module.vpncore.openvpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.module.openvpn.core.ConnectionLevel;
import com.module.openvpn.core.OpenVPNService;
import com.module.openvpn.core.OpenVpnServiceControl;
import com.module.openvpn.core.OpenVpnStatus;
import com.module.openvpn.core.ProfileManager;
import com.module.openvpn.core.ServerConnection;
import com.module.vpncore.VpnStatusService;
import com.module.vpncore.api.VpnBackend;
import com.module.vpncore.model.ServerConfig;

import java.util.List;

import vendor.vpn.openvpn.OpenVpnProfile;

public class OpenVpnConnection implements VpnBackend, OpenVpnStatus.StateListener, OpenVpnStatus.ByteCountListener {
    /**
     * Null until the first mapped notification or start failure, so isRunning is false before
     * then.
     */
    private VpnState state;
    private OpenVpnServiceControl service;
    private VpnStatusService statusService;
    /**
     * Holds one deferred action; assigning again replaces the earlier one.
     */
    private Runnable pendingAction;

    private void bindOpenVpnService() {
        // Uses statusService as the Context, so attachService must have run first.
        Intent intent = new Intent(statusService, OpenVPNService.class);
        intent.setAction("com.module.openvpn.START_SERVICE");
        statusService.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private OpenVpnProfile getProfile() {
        // Null until ProfileParser.parseProfile has run.
        return ProfileParser.SingleInstance.INSTANCE.profile;
    }

    @Override
    public void updateTraffic(long inTotal, long outTotal, long inDiff, long outDiff) {
        statusService.updateTraffic(inTotal, outTotal, inDiff, outDiff);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            service = OpenVpnServiceControl.Stub.asInterface(iBinder);
            // The action runs after service is set, so a deferred stop reaches stopVpn on its
            // replay.
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    public boolean isRunning() {
        return state != null && state.isActive();
    }

    @Override
    public void stop() {
        // When the state is not active, the call does nothing.
        if(isRunning()) {
            if (service == null) {
                pendingAction = this::stop;
                bindOpenVpnService();
            } else {
                try {
                    // DISCONNECTING is stored and reported before stopVpn, so listeners see it
                    // before the core's later notifications arrive.
                    state = VpnState.DISCONNECTING;
                    if (statusService != null)
                        statusService.onStatusChanged(state);
                    service.stopVpn(true);
                } catch (RemoteException e) {
                    // If the remote call fails, the state stays DISCONNECTING.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void detachService() {
        // A repeated call finds statusService already cleared and does nothing.
        if (statusService == null) return;
        try {
            // unbindService throws IllegalArgumentException when nothing is bound.
            statusService.unbindService(serviceConnection);
        } catch (IllegalArgumentException ignore) {
        }
        statusService = null;
        // The static listeners are removed after the binding is released.
        OpenVpnStatus.removeStateListener(this);
        OpenVpnStatus.removeByteCountListener(this);
    }

    @Override
    public void setServers(List<ServerConfig> servers) {
        OpenVpnProfile profile = getProfile();
        // Without a parsed profile the servers are not applied anywhere.
        if (profile == null)
            return;
        // An empty list gives an empty connections array and leaves the profile name unchanged.
        ServerConnection[] connections = new ServerConnection[servers.size()];
        for (int i = 0; i < servers.size(); i++) {
            ServerConfig server = servers.get(i);
            ServerConnection conn = new ServerConnection();
            conn.serverName = server.getServer();
            // The port string is taken directly from the config's getUsername value.
            conn.serverPort =
                    server.getUsername();
            // ServerConfig carries the protocol in its enabled flag: true is UDP, false is TCP.
            conn.useUdp = server.isEnabled();
            conn.timeout = server.getTimeout();
            connections[i] = conn;
        }
        if (!servers.isEmpty()) {
            profile.name = servers.get(0).getName();
        }
        profile.connections = connections;
    }

    @Override
    public void start() {
        // When already active, start does nothing.
        if(!isRunning()) {
            if (getProfile() == null) {
                state = VpnState.CONNECT_FAIL;
                if (statusService != null)
                    statusService.onStatusChanged(state);
            } else {
                // The profile is registered and saved before the start intent is built, so the
                // service can load it.
                ProfileManager manager = ProfileManager.getInstance(statusService.getApplicationContext());
                manager.addProfile(getProfile());
                manager.saveProfileList(statusService.getApplicationContext());
                manager.saveProfile(statusService.getApplicationContext(), getProfile());

                Intent startVpn = getProfile().getStartIntent(statusService);
                statusService.startService(startVpn);
            }
        }
    }

    @Override
    public void attachService(VpnStatusService vpnStatusService) {
        statusService = vpnStatusService;

        OpenVpnStatus.addStateListener(this);
        OpenVpnStatus.addByteCountListener(this);
        // Binding at attach time lets a later stop normally find the control interface ready.
        bindOpenVpnService();
    }

    @Override
    public void onVpnStateChanged(String state, String message, int resId, ConnectionLevel level, Intent intent) {
        VpnState newState = null;
        // Levels not listed here leave newState null and are ignored.
        switch (level) {
            case CONNECTED:
                newState = VpnState.CONNECTED;
                break;

            case CONNECTING_SERVER_REPLIED:
            case CONNECTING_NO_SERVER_REPLY:
            case START:
                newState = VpnState.CONNECTING;
                break;

            case NOT_CONNECTED:
                newState = VpnState.NOT_CONNECTED;
                break;

            case AUTH_FAILED:
                newState = VpnState.CONNECT_FAIL;
                break;
        }
        // Repeated levels that map to the current state are not reported again.
        if (newState != null && this.state != newState) {
            if (this.state == VpnState.CONNECTING && newState == VpnState.NOT_CONNECTED)
                newState = VpnState.CONNECT_FAIL;
            this.state = newState;
            if (statusService != null)
                statusService.onStatusChanged(newState);
        }
    }

    @Override
    public void onLogMessage(String s) {
    }
}
