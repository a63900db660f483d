// Stand-in for the IKEv2 engine (device-level, not rebuilt here): the authentication types of a profile.
package com.module.ikev2.data;

public enum VpnType {
    IKEV2_EAP,
    IKEV2_CERT
}
