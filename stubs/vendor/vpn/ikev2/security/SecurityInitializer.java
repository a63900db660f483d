// Stand-in for the IKEv2 engine's security set-up: it makes sure the engine's provider is installed.
package vendor.vpn.ikev2.security;

import android.content.Context;

import java.security.Security;

public class SecurityInitializer {
    public static void init(Context context) {
        if (Security.getProvider("LocalCertificateStoreProvider") == null) {
            Security.addProvider(new CertificateStoreProvider());
        }
    }
}
