/*
 * Callback for the permission fragment that holds the VpnHelper waiting for the user's consent.
 */
package com.module.vpncore;

import com.module.vpncore.permission.VpnPermissionFragment;

public final class PermissionCallback implements VpnPermissionFragment.Callback {

    public final VpnHelper helper;

    public PermissionCallback(VpnHelper vpnHelper) {
        helper = vpnHelper;
    }
}
