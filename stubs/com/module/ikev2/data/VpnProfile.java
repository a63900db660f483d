// Stand-in for the IKEv2 engine's profile: one server with its credentials.
package com.module.ikev2.data;

public class VpnProfile {
    private int id, flags, port;
    private VpnType vpnType;
    private String username, password, identity, name, gateway;

    public void setId(int id) { this.id = id; }
    public void setFlags(int flags) { this.flags = flags; }
    public void setVpnType(VpnType vpnType) { this.vpnType = vpnType; }
    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
    public void setIdentity(String identity) { this.identity = identity; }
    public void setName(String name) { this.name = name; }
    public void setGateway(String gateway) { this.gateway = gateway; }
    public void setPort(int port) { this.port = port; }
    public String getName() { return name; }
    public String getGateway() { return gateway; }
    public String getUsername() { return username; }
}
