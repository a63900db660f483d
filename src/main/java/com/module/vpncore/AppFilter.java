/*
 * Decides which apps a VpnService.Builder routes through the tunnel, using two string sets from
 * the "app_filter" preferences and the package set from AppPackageRegistry. With no allow list,
 * every filtered package is excluded. With an allow list, only the allowed apps plus this app are
 * included, minus the filtered packages.
 */
package com.module.vpncore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;

import com.module.vpncore.util.AppPackageRegistry;

import java.util.HashSet;
import java.util.Set;

public class AppFilter {
    private String packageName;

    public AppFilter(String str) {
        packageName = str;
    }

    public void applyAppFilter(Context context, VpnService.Builder builder) {
        Set<String> allowApps = context.getSharedPreferences("app_filter", 0).getStringSet("allow_apps", new HashSet());
        Set<String> packageFilterApps = AppPackageRegistry.getPackages();
        Set<String> blackApps = null;
        try {
            blackApps = context.getSharedPreferences("app_filter", 0).getStringSet("app_black_list", new HashSet());
        } catch (Throwable th) {
        }
        // Blacklisted packages are merged into the filtered set, so they are excluded in both
        // branches below.
        if (blackApps != null && !blackApps.isEmpty()) {
            packageFilterApps.addAll(blackApps);
        }
        if (allowApps == null || allowApps.size() <= 0) {
            for (String packageName : packageFilterApps) {
                try {
                    // Packages that are not installed throw NameNotFoundException and are skipped.
                    builder.addDisallowedApplication(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            return;
        }
        Set<String> allowedApps = new HashSet<>();
        // The app's own package is added first, so the allow list is never empty. A package that
        // is on both lists is left out.
        allowedApps.add(context.getPackageName());
        for (String app : allowApps) {
            if (!packageFilterApps.contains(app)) {
                allowedApps.add(app);
            }
        }
        for (String app : allowedApps) {
            try {
                builder.addAllowedApplication(app);
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
    }
}
