// Stand-in for the OpenVPN engine's default settings: it stores the defaults the engine starts with.
package vendor.vpn.openvpn.settings;

import android.content.Context;

public class AppDefaults {
    private static AppDefaults instance;

    public static synchronized AppDefaults getInstance(Context context) {
        if (instance == null) instance = new AppDefaults();
        return instance;
    }

    public void apply(Context context) {
        context.getSharedPreferences("openvpn_defaults", 0).edit()
                .putBoolean("usesystemproxy", true)
                .putBoolean("restartvpnonboot", false)
                .apply();
    }
}
