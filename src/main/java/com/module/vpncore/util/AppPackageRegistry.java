/*
 * Keeps a static set of package names filled once from a PackageSource; getPackages hands out
 * copies.
 */
package com.module.vpncore.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPackageRegistry {
    private static final Set<String> packages = new HashSet<>();
    private static volatile boolean initialized = false;

    public interface PackageSource {
        List<String> getPackageNames();
    }

    public static Set<String> getPackages() {
        return new HashSet<>(packages);
    }

    /**
     * Double-checked locking on the volatile flag runs a source at most once; later calls are
     * ignored, and an empty list still counts as done.
     */
    public static void initialize(PackageSource source) {
        if (initialized) return;
        synchronized (AppPackageRegistry.class) {
            if (initialized) return;
            List<String> list = source.getPackageNames();
            if (!list.isEmpty())
                packages.addAll(list);
            initialized = true;
        }
    }
}
