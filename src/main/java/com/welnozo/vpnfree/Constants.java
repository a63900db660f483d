/*
 * Holds one shared integer constant, assigned zero when the class initializes.
 */
package com.welnozo.vpnfree;

public final class Constants {

    public static final int ZERO;

    static {
        ZERO = 0;
    }
}
