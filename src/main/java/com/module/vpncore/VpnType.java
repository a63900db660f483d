/*
 * Each label is the key its protocol's factory is registered under.
 */
package com.module.vpncore;

public enum VpnType {
    OpenVPN("OpenVPN"),
    IKEV2("IKEV2");

    private String label;
    VpnType(String label) {
        this.label=label;
    }

    public String getLabel() {
        return label;
    }
}
