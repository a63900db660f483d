/*
 * Plain holder for one server entry: a name, server, username, enabled flag and timeout.
 */
package com.module.vpncore.model;

public class ServerConfig {
    private String name;
    private String username;
    private String server;
    /**
     * These defaults remain with the no-argument and four-argument constructors, so entries start
     * enabled with timeout 15.
     */
    private boolean enabled = true;
    private int timeout = 15;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getServer() {
        return server;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ServerConfig() {
    }

    /**
     * Arguments go name, server, username, unlike the field order; timeout stays 15.
     */
    public ServerConfig(String name, String server, String username, boolean enabled) {
        this.name = name;
        this.server = server;
        this.username = username;
        this.enabled = enabled;
    }

    public ServerConfig(String name, String server, String username, boolean enabled, int timeout) {
        this.name = name;
        this.server = server;
        this.username = username;
        this.enabled = enabled;
        this.timeout = timeout;
    }
}
