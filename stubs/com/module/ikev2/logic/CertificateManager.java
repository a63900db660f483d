// Stand-in for the IKEv2 engine's certificate manager: it counts its reloads of the installed CAs.
package com.module.ikev2.logic;

public class CertificateManager {
    private static final CertificateManager instance = new CertificateManager();
    private int reloads;

    public static CertificateManager getInstance() {
        return instance;
    }

    public synchronized void reload() {
        reloads++;
    }
}
