// Stand-in for the OpenVPN engine's profile: its name, servers and options, and the intent that
// starts the engine on it.
package vendor.vpn.openvpn;

import android.content.Context;
import android.content.Intent;

import com.module.openvpn.core.OpenVPNService;
import com.module.openvpn.core.ServerConnection;

import java.util.UUID;

public class OpenVpnProfile {
    public static final String EXTRA_PROFILE_UUID = "profileUUID";

    public final String uuid = UUID.randomUUID().toString();
    public String name;
    public ServerConnection[] connections = new ServerConnection[0];
    public String ca;
    public boolean useAuth;

    public OpenVpnProfile(String name) {
        this.name = name;
    }

    public Intent getStartIntent(Context context) {
        return new Intent(context, OpenVPNService.class).putExtra(EXTRA_PROFILE_UUID, uuid);
    }

    public ServerConnection firstServer() {
        for (ServerConnection connection : connections) {
            if (connection.enabled && connection.serverName != null && !connection.serverName.isEmpty()) return connection;
        }
        return null;
    }
}
