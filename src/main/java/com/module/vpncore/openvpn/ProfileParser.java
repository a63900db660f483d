package com.module.vpncore.openvpn;

import com.module.openvpn.core.ConfigParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import vendor.vpn.openvpn.OpenVpnProfile;

/**
 * Singleton parser for OpenVPN profile strings.
 * Parses the raw config text into an {@link OpenVpnProfile} object that the OpenVPN core can use to start a connection.
 */
public class ProfileParser {
    /**
     * Null until the first parseProfile call. Each parse replaces it, and setServers edits it in
     * place, so parse before setting servers.
     */
    OpenVpnProfile profile;

    /** Parses the config string {@code config} and stores the resulting profile; on failure stores an empty profile. */
    public static void parseProfile(String config) {
        // A null config throws here. The bytes use the platform default charset.
        InputStreamReader simpleReader = new InputStreamReader(new ByteArrayInputStream(config.getBytes()));
        ConfigParser parser = new ConfigParser();
        try {
            parser.parseConfig(simpleReader);
            simpleReader.close();
            SingleInstance.INSTANCE.profile = parser.buildProfile();
        } catch (IOException | ConfigParser.ConfigParseException ioe) {
            ioe.printStackTrace();
            // After any parse call the profile is never null, so start() starts this empty profile
            // rather than reporting CONNECT_FAIL.
            SingleInstance.INSTANCE.profile = new OpenVpnProfile("Profile");
        }
    }

    /**
     * The JVM creates INSTANCE lazily and only once, on first access to this holder.
     */
    static class SingleInstance {
        static final ProfileParser INSTANCE = new ProfileParser();
    }
}
