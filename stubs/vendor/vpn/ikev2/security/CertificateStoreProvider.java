// Stand-in for the IKEv2 engine's security provider: it offers the engine's local certificate store as
// the "LocalCertificateStore" KeyStore (the engine's own store is native and not rebuilt here).
package vendor.vpn.ikev2.security;

import java.security.Provider;

public class CertificateStoreProvider extends Provider {
    public CertificateStoreProvider() {
        super("LocalCertificateStoreProvider", "1.0", "Local certificate store of the IKEv2 engine");
        put("KeyStore.LocalCertificateStore", LocalCertificateStore.class.getName());
    }
}
