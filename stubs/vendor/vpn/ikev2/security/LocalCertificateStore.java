// Stand-in for the IKEv2 engine's local certificate store (native and not rebuilt here): an in-memory
// KeyStore of CA certificates, shared by every instance, as the engine's store is one per device. An
// entry added without an alias is named from its certificate.
package vendor.vpn.ikev2.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalCertificateStore extends KeyStoreSpi {
    private static final Map<String, Certificate> certificates = new ConcurrentHashMap<>();

    /** The name of a certificate's entry: "local:" and the SHA-1 of its subject, in hex. */
    static String aliasOf(Certificate cert) throws KeyStoreException {
        try {
            byte[] subject = ((X509Certificate) cert).getSubjectX500Principal().getEncoded();
            return "local:" + String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(subject)));
        } catch (NoSuchAlgorithmException | ClassCastException e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        if (cert == null) throw new KeyStoreException("no certificate");
        certificates.put(alias != null ? alias : aliasOf(cert), cert);
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        return certificates.get(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(certificates.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return certificates.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return certificates.size();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return certificates.containsKey(alias);
    }

    @Override
    public void engineDeleteEntry(String alias) {
        certificates.remove(alias);
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("the store holds CA certificates only");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("the store holds CA certificates only");
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, Certificate> entry : certificates.entrySet()) {
            if (entry.getValue().equals(cert)) return entry.getKey();
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
    }
}
