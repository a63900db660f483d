package com.module.vpncore.openvpn;

import android.content.Context;

import com.module.openvpn.core.NativeLibraryLoader;
import com.module.openvpn.core.OpenVpnInitializer;
import com.module.vpncore.api.VpnBackend;
import com.module.vpncore.api.factory.VpnModule;

import vendor.vpn.openvpn.settings.AppDefaults;

/**
 * Backend factory for OpenVPN.
 * Initializes the OpenVPN core before returning a {@link OpenVpnConnection}.
 */
public class OpenVpnFactory implements VpnModule {
	@Override
	public void initialize(Context context) {
		// reading the field initializes its class
		int loadOpenSSL = NativeLibraryLoader.status;
		// The native library class is initialized before the core; the defaults are applied after
		// it.
		new OpenVpnInitializer().init(context.getApplicationContext());
		AppDefaults.getInstance(context).apply(context);
	}

	@Override
	public VpnBackend getBackend() {
		return new OpenVpnConnection();
	}
}
