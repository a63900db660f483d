// Stand-in for the IKEv2 engine's certificate manager: it reads the CA certificates that the engine trusts
// from the local certificate store on each reload.
package com.module.ikev2.logic;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CertificateManager {
    private static final CertificateManager instance = new CertificateManager();
    private Map<String, X509Certificate> caCertificates = new HashMap<>();

    public static CertificateManager getInstance() {
        return instance;
    }

    public synchronized void reload() throws Exception {
        KeyStore store = KeyStore.getInstance("LocalCertificateStore");
        store.load(null, null);
        Map<String, X509Certificate> loaded = new HashMap<>();
        for (String alias : Collections.list(store.aliases())) {
            loaded.put(alias, (X509Certificate) store.getCertificate(alias));
        }
        caCertificates = loaded;
    }
}
