package com.module.vpncore.ikev2;

import android.content.Context;

import com.module.vpncore.api.VpnBackend;
import com.module.vpncore.api.factory.VpnModule;

import java.security.Security;

import vendor.vpn.ikev2.security.CertificateStoreProvider;
import vendor.vpn.ikev2.security.SecurityInitializer;

/**
 * Backend factory for the IKEv2 VPN module.
 * Registers the certificate store security provider and loads the native androidbridge library.
 */
public class Ikev2VpnFactory implements VpnModule {
    static {
        // Runs once, when the class loads, before any backend is created.
        Security.addProvider(new CertificateStoreProvider());
        System.loadLibrary("androidbridge");
    }

    @Override
    public void initialize(Context context) {
        // Uses the application context so no shorter-lived context is retained.
        SecurityInitializer.init(context.getApplicationContext());
    }

    @Override
    public VpnBackend getBackend() {
        return new Ikev2VpnConnection();
    }
}
