/*
 * A protocol module is initialized with the application context and hands out its backend.
 */
package com.module.vpncore.api.factory;

import android.content.Context;

import com.module.vpncore.api.VpnBackend;

public interface VpnModule<T extends VpnBackend> {
    void initialize(Context appContext);
    T getBackend();
}
