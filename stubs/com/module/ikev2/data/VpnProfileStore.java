// Stand-in for the IKEv2 engine's profile store, kept in memory.
package com.module.ikev2.data;

import java.util.ArrayList;
import java.util.List;

public class VpnProfileStore {
    private static final VpnProfileStore instance = new VpnProfileStore();
    private final List<VpnProfile> profiles = new ArrayList<>();

    public static VpnProfileStore getInstance() {
        return instance;
    }

    public synchronized void clear() {
        profiles.clear();
    }

    public synchronized void addProfiles(List<VpnProfile> list) {
        profiles.addAll(list);
    }

    public synchronized VpnProfile get(String name) {
        for (VpnProfile profile : profiles) {
            if (profile.getName() != null && profile.getName().equals(name)) return profile;
        }
        return null;
    }
}
