// Stand-in for the OpenVPN engine: one remote server of a profile.
package com.module.openvpn.core;

public class ServerConnection {
    public String serverName = "";
    public String serverPort = "1194";
    public boolean useUdp = true;
    public boolean enabled = true;
    public int timeout = 15;
}
