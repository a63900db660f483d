// Stand-in for the OpenVPN engine's native loader: there is no native library here, reading status
// only initialises this class.
package com.module.openvpn.core;

public class NativeLibraryLoader {
    public static int status = 0;
}
