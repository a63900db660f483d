// Stand-in for the IKEv2 engine's service (a device-level engine, not rebuilt here): it connects to the
// profile named in the request, builds the tunnel with AppFilter applied as the device's engine does,
// reports its state to the registered listeners, and disconnects on request. A request whose profile has
// no gateway ends in an error state.
package com.module.ikev2.logic;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.module.ikev2.data.VpnProfile;
import com.module.ikev2.data.VpnProfileStore;
import com.module.vpncore.AppFilter;

import vendor.vpn.TunnelBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStateService extends VpnService {
    public static boolean stopRequested;

    public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

    public enum ErrorState { NO_ERROR, AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR }

    public interface VpnStateListener {
        void onStateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VpnStateListener> listeners = new CopyOnWriteArrayList<>();
    private State state = State.DISABLED;
    private ErrorState errorState = ErrorState.NO_ERROR;
    /** The tunnel of the running connection, null while stopped. */
    public TunnelBuilder tunnel;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public void connect(Bundle profileInfo, boolean fromScratch) {
        VpnProfile profile = profileInfo == null ? null : VpnProfileStore.getInstance().get(profileInfo.getString("PROFILE_NAME"));
        errorState = ErrorState.NO_ERROR;
        setState(State.CONNECTING);
        if (profile == null || profile.getGateway() == null || profile.getGateway().isEmpty()) {
            errorState = ErrorState.LOOKUP_FAILED;
            setState(State.DISABLED);
            return;
        }
        // The handshake with the gateway takes a moment, as on the device.
        handler.postDelayed(() -> {
            if (stopRequested) return;
            TunnelBuilder builder = new TunnelBuilder(this);
            builder.setSession(profile.getName());
            builder.addAddress("10.10.0.2", 32);
            builder.addRoute("0.0.0.0", 0);
            new AppFilter(getPackageName()).applyAppFilter(this, builder);
            builder.establish();
            tunnel = builder;
            setState(State.CONNECTED);
        }, 1000);
    }

    /** The service ends with its process: the running connection goes with it, unreported. */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        tunnel = null;
        super.onDestroy();
    }

    public void disconnect() {
        stopRequested = true;
        setState(State.DISCONNECTING);
        tunnel = null;
        setState(State.DISABLED);
    }

    private void setState(State newState) {
        state = newState;
        for (VpnStateListener listener : listeners) {
            listener.onStateChanged();
        }
    }
}
