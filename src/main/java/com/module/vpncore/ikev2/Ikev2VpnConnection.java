/*
 * Adapts an IKEv2 engine, reached through a locally bound VpnStateService, to the VpnBackend
 * interface. When start or stop is called before a binder is held, the call binds the service and
 * sets a pending flag, and the ServiceConnection replays that request once connected. After
 * binding, this instance listens for engine state changes, maps each one to a VpnState through
 * resolveState, and forwards it to the attached VpnStatusService; CONNECTED and inactive states
 * also start or stop a TrafficMonitor, whose updates are forwarded as well. attachService must run
 * before start or stop, because binding uses the attached service as its Context.
 */
package com.module.vpncore.ikev2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.module.ikev2.data.VpnProfileStore;
import com.module.ikev2.data.VpnType;
import com.module.ikev2.logic.VpnStateService;
import com.module.vpncore.VpnStatusService;
import com.module.vpncore.api.VpnBackend;
import com.module.vpncore.model.ServerConfig;
import com.module.vpncore.util.TrafficMonitor;

import java.util.ArrayList;
import java.util.List;

public class Ikev2VpnConnection implements VpnBackend, VpnStateService.VpnStateListener, TrafficMonitor.TrafficListener {
    /**
     * One monitor exists per instance, and this instance listens to it from construction;
     * onStateChanged and detachService start and stop it.
     */
    private final TrafficMonitor trafficMonitor = new TrafficMonitor();
    private VpnStatusService statusService;
    private VpnStateService stateService;
    private List<ServerConfig> servers;
    /**
     * Set when a request arrives before the binder exists, and read by onServiceConnected.
     */
    private boolean pendingStop;
    private boolean pendingStart;

    public Ikev2VpnConnection() {
        trafficMonitor.addListener(this);
    }

    /**
     * Returns null while unbound, which isRunning treats as inactive and onStateChanged ignores.
     * Any error state wins over the engine state, so an error reported while CONNECTED still maps
     * to CONNECT_FAIL.
     */
    private VpnState resolveState() {
        if (stateService == null) return null;
        if (stateService.getErrorState() != VpnStateService.ErrorState.NO_ERROR) {
            return VpnState.CONNECT_FAIL;
        }
        // Any other engine state reads as NOT_CONNECTED.
        switch (stateService.getState()) {
            case CONNECTING:
                return VpnState.CONNECTING;
            case CONNECTED:
                return VpnState.CONNECTED;
            case DISCONNECTING:
                return VpnState.DISCONNECTING;
        }
        return VpnState.NOT_CONNECTED;
    }

    @Override
    public void onTrafficUpdate(long inBytes, long outBytes, long inRate, long outRate) {
        // Updates that arrive after detachService find statusService null and are dropped.
        if (statusService != null) {
            statusService.updateTraffic(inBytes, outBytes, inRate, outRate);
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VpnStateService.LocalBinder binder = (VpnStateService.LocalBinder) service;
            // The cast requires the bound service to hand back VpnStateService's local binder,
            // which holds only within the same process.
            stateService = binder.getService();
            // Registered before the pending requests are replayed, so state changes they cause are
            // reported. At most one flag is set: each request cancels the other's deferral.
            stateService.registerListener(Ikev2VpnConnection.this);
            if (pendingStop) {
                stop();
            }

            if (pendingStart) {
                start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public boolean isRunning() {
        VpnState state = resolveState();
        // An unbound service gives a null state and therefore false.
        return state != null && state.isActive();
    }

    @Override
    public void stop() {
        // Without a binder, this binds and defers the request to onServiceConnected. A later stop
        // cancels any deferred start.
        pendingStart = false;
        if (stateService == null) {
            pendingStop = true;
            Intent service = new Intent(statusService, VpnStateService.class);
            statusService.bindService(service, connection, Context.BIND_AUTO_CREATE);
        } else {
            // The resulting state changes arrive later through onStateChanged.
            stateService.disconnect();
        }
    }

    @Override
    public void detachService() {
        // A repeated call finds statusService already cleared and does nothing.
        if (statusService == null) return;
        // The monitor stops first so that it produces no further updates for a service that is
        // being detached.
        trafficMonitor.stop();
        try {
            // unbindService throws IllegalArgumentException when nothing is bound.
            statusService.unbindService(connection);
        } catch (IllegalArgumentException ignore) {
        }
        if (stateService != null) {
            stateService.unregisterListener(this);
            // Clearing the reference makes the next start or stop bind again.
            stateService = null;
        }
        statusService = null;
    }

    @Override
    public void setServers(List<ServerConfig> servers) {
        // The list is only stored here; start reads it to build profiles.
        this.servers = servers;
    }

    @Override
    public void onStateChanged() {
        VpnState state = resolveState();
        if (state != null) {
            // Traffic reporting runs from CONNECTED until the connection is no longer active;
            // CONNECTING leaves the monitor as it is.
            if (state == VpnState.CONNECTED) {
                trafficMonitor.start();
            } else if (!state.isActive()) {
                trafficMonitor.stop();
            }
            if (statusService != null) {
                // After detachService, state changes are still mapped but not forwarded.
                statusService.onStatusChanged(state);
            }
        }
    }

    @Override
    public void start() {
        // A later start cancels any deferred stop request, so the binder callback only replays
        // the start.
        pendingStop = false;
        if (stateService == null) {
            pendingStart = true;
            Intent service = new Intent(statusService, VpnStateService.class);
            statusService.bindService(service, connection, Context.BIND_AUTO_CREATE);
        } else {
            pendingStart = false;

            // Credentials are read from Ikev2Credentials on every start, so they must be set
            // before start().
            String username = Ikev2Credentials.username;
            String password = Ikev2Credentials.password;
            String certificateName = Ikev2Credentials.identity;

            // Each server gets one profile with an id equal to its list index (0..n-1), and all
            // profiles share the same credentials and the IKEV2_EAP type. A null list gives no
            // profiles.
            ArrayList<com.module.ikev2.data.VpnProfile> profileList = new ArrayList<>();
            if (servers != null) {
                for (int i = 0; i < servers.size(); i++) {
                    ServerConfig config = servers.get(i);
                    com.module.ikev2.data.VpnProfile profile = new com.module.ikev2.data.VpnProfile();
                    profile.setId(i);
                    profile.setFlags(0);
                    profile.setVpnType(VpnType.IKEV2_EAP);
                    profile.setUsername(username);
                    profile.setPassword(password);
                    profile.setIdentity(certificateName);
                    profile.setName(config.getName());
                    profile.setGateway(config.getServer());
                    // The port is parsed from the config's getUsername value, e.g. "4500" becomes
                    // 4500. A non-numeric value throws NumberFormatException out of start before
                    // the profile store is touched.
                    profile.setPort(Integer.parseInt(config.getUsername()));
                    profileList.add(profile);
                }
            }

            VpnProfileStore profileStore = VpnProfileStore.getInstance();
            // Clearing before adding replaces the previous profile set instead of appending to it.
            profileStore.clear();
            profileStore.addProfiles(profileList);

            Bundle vpnBundle = new Bundle();
            vpnBundle.putString("username", username);
            vpnBundle.putString("password", password);
            if (servers != null && !servers.isEmpty()) {
                // The first server names the profile; a null or empty list leaves PROFILE_NAME
                // unset.
                vpnBundle.putString("PROFILE_NAME", servers.get(0).getName());
            }

            VpnStateService.stopRequested = false;
            stateService.connect(vpnBundle, true);
        }
    }

    @Override
    public void attachService(VpnStatusService vpnStatusService) {
        // Only stores the reference; binding waits until the first start or stop.
        statusService = vpnStatusService;
    }
}
