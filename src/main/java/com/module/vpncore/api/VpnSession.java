package com.module.vpncore.api;

import com.module.vpncore.model.ServerConfig;

import java.util.List;

/**
 * Lightweight interface for querying VPN session state and performing basic control operations.
 */
public interface VpnSession {

    boolean isConnected();

    void stop();

    void setServers(List<ServerConfig> servers);

    boolean selectVpn(String name);

    void reconnect();

    /**
     * VpnSessionKt.getState reads the shared status instead of calling this.
     */
    VpnBackend.VpnState getState();
}
