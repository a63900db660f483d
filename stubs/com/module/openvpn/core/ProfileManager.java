// Stand-in for the OpenVPN engine's profile store: profiles by UUID, the list of UUIDs kept in
// preferences.
package com.module.openvpn.core;

import android.content.Context;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import vendor.vpn.openvpn.OpenVpnProfile;

public class ProfileManager {
    private static ProfileManager instance;
    private final Map<String, OpenVpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public void addProfile(OpenVpnProfile profile) {
        profiles.put(profile.uuid, profile);
    }

    public OpenVpnProfile get(String uuid) {
        return profiles.get(uuid);
    }

    public void saveProfileList(Context context) {
        context.getSharedPreferences("openvpn_profiles", 0).edit()
                .putStringSet("uuids", new HashSet<>(profiles.keySet())).apply();
    }

    public void saveProfile(Context context, OpenVpnProfile profile) {
        context.getSharedPreferences("openvpn_profiles", 0).edit()
                .putString(profile.uuid, profile.name).apply();
    }
}
