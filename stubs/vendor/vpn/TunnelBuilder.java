// Stand-in for the tunnel the VPN engines build on the device (no TUN device here): a VpnService.Builder
// that keeps its addresses, routes and the apps it is told to allow or disallow, checking that each is installed as the device
// does, and establishes nothing.
package vendor.vpn;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TunnelBuilder extends VpnService.Builder {
    private final VpnService service;
    public final Set<String> allowedApplications = new LinkedHashSet<>();
    public final Set<String> disallowedApplications = new LinkedHashSet<>();
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();

    public TunnelBuilder(VpnService service) {
        service.super();
        this.service = service;
    }

    @Override
    public VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        service.getPackageManager().getApplicationInfo(packageName, 0);
        allowedApplications.add(packageName);
        return this;
    }

    @Override
    public VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        service.getPackageManager().getApplicationInfo(packageName, 0);
        disallowedApplications.add(packageName);
        return this;
    }

    @Override
    public VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return this;
    }

    @Override
    public VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return this;
    }

    @Override
    public ParcelFileDescriptor establish() {
        return null;
    }
}
