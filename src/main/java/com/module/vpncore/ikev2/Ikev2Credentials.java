package com.module.vpncore.ikev2;

import com.module.ikev2.logic.CertificateManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Global credential store for the IKEv2 module.
 * Holds the username/password and installs certificates into the LocalCertificateStore.
 */
public class Ikev2Credentials {
    /**
     * Global and unsynchronized; Ikev2VpnConnection.start reads these at each start.
     */
    public static String username;
    public static String password;
    public static String identity;

    /** Parses a certificate string into a {@link X509Certificate} and installs it in the LocalCertificateStore. */
    public static void installCertificate(String certificate){
        X509Certificate cert = null;
        // Encodes the text with the platform default charset before parsing.
        try (InputStream is = new ByteArrayInputStream(certificate.getBytes())) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
        } catch (CertificateException | IOException e) {
            // A parse failure is only printed; the method never throws, so callers get no failure
            // signal.
            e.printStackTrace();
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("LocalCertificateStore");
            // Loading with null initializes the store without reading any stream.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(null, cert);
            // Reloaded after the entry is added so the certificate manager sees the new
            // certificate.
            CertificateManager.getInstance().reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
