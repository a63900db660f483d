// Stand-in for the OpenVPN engine's control interface, handed out by OpenVPNService's binder.
package com.module.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface OpenVpnServiceControl {
    boolean stopVpn(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements OpenVpnServiceControl {
        public static OpenVpnServiceControl asInterface(IBinder binder) {
            return (OpenVpnServiceControl) binder;
        }
    }
}
