// Stand-in for the OpenVPN engine's start-up: it loads the stored profiles.
package com.module.openvpn.core;

import android.content.Context;

public class OpenVpnInitializer {
    public void init(Context context) {
        ProfileManager.getInstance(context);
    }
}
