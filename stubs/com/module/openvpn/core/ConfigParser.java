// Stand-in for the OpenVPN engine's config parser: reads the options of an OpenVPN profile text
// (one option a line, inline <tag>...</tag> blocks, # and ; comments) and builds the profile.
package com.module.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vendor.vpn.openvpn.OpenVpnProfile;

public class ConfigParser {
    public static class ConfigParseException extends Exception {
        public ConfigParseException(String message) {
            super(message);
        }
    }

    private final Map<String, List<List<String>>> options = new LinkedHashMap<>();
    private final Map<String, String> inlineBlocks = new LinkedHashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseException {
        BufferedReader lines = new BufferedReader(reader);
        String line;
        while ((line = lines.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                String inner;
                while ((inner = lines.readLine()) != null && !inner.trim().equals("</" + tag + ">")) {
                    body.append(inner).append('\n');
                }
                if (inner == null) throw new ConfigParseException("No closing tag found for <" + tag + ">");
                inlineBlocks.put(tag, body.toString());
                continue;
            }
            List<String> words = new ArrayList<>(Arrays.asList(line.split("\\s+")));
            String option = words.remove(0).toLowerCase();
            options.computeIfAbsent(option, k -> new ArrayList<>()).add(words);
        }
    }

    public OpenVpnProfile buildProfile() throws ConfigParseException {
        OpenVpnProfile profile = new OpenVpnProfile("converted Profile");
        String defaultPort = last("port", "1194");
        boolean defaultUdp = !last("proto", "udp").startsWith("tcp");
        List<ServerConnection> connections = new ArrayList<>();
        for (List<String> remote : options.getOrDefault("remote", new ArrayList<>())) {
            if (remote.isEmpty()) throw new ConfigParseException("remote needs a host");
            ServerConnection connection = new ServerConnection();
            connection.serverName = remote.get(0);
            connection.serverPort = remote.size() > 1 ? remote.get(1) : defaultPort;
            if (!connection.serverPort.matches("\\d+")) throw new ConfigParseException("Bad port: " + connection.serverPort);
            connection.useUdp = remote.size() > 2 ? !remote.get(2).startsWith("tcp") : defaultUdp;
            connections.add(connection);
        }
        profile.connections = connections.toArray(new ServerConnection[0]);
        profile.ca = inlineBlocks.get("ca");
        profile.useAuth = options.containsKey("auth-user-pass");
        return profile;
    }

    private String last(String option, String fallback) {
        List<List<String>> values = options.get(option);
        if (values == null || values.get(values.size() - 1).isEmpty()) return fallback;
        return values.get(values.size() - 1).get(0);
    }
}
