/*
 * Holds the process-wide VPN status: the current state, the latest traffic counters and speeds, a
 * profile list, and the state and traffic listeners. Package code pushes values in through
 * setState and updateTraffic. State changes reach listeners on the main thread, while traffic
 * updates go out on whatever thread calls updateTraffic.
 */
package com.module.vpncore;

import android.os.Handler;
import android.os.Looper;

import com.module.vpncore.api.VpnBackend;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VpnStatusManager {
    public static VpnStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {
        static final VpnStatusManager INSTANCE = new VpnStatusManager();
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The last stored counters are replayed at once on the caller's thread, so a new observer need
     * not wait; before any update it gets four zeros.
     */
    public void addTrafficObserver(VpnBackend.TrafficObserver trafficObserver) {
        trafficObservers.add(trafficObserver);
        trafficObserver.onTrafficUpdate(downloadBytes, uploadBytes, downloadSpeed,
                uploadSpeed);
    }

    /**
     * The current state is delivered at once on the caller's thread; it is NOT_CONNECTED until
     * setState changes it.
     */
    public void addStateListener(VpnBackend.StateListener stateListener) {
        stateListeners.add(stateListener);
        stateListener.onStateChanged(state);
    }

    void updateTraffic(long dataIn, long dataOut, long inSpeed, long outSpeed) {
        this.downloadBytes = dataIn;
        this.uploadBytes = dataOut;
        this.downloadSpeed = inSpeed;
        this.uploadSpeed = outSpeed;
        for (VpnBackend.TrafficObserver trafficObserver : trafficObservers) {
            trafficObserver.onTrafficUpdate(dataIn, dataOut, inSpeed, outSpeed);
        }
    }

    /**
     * This returns the backing list itself, so a caller's changes are seen by everyone.
     */
    public List<VpnBackend.VpnProfile> getProfiles() {
        return profiles;
    }

    private long downloadBytes;
    private long uploadBytes;
    private long downloadSpeed;
    private long uploadSpeed;
    private VpnBackend.VpnState state = VpnBackend.VpnState.NOT_CONNECTED;

    private final List<VpnBackend.StateListener> stateListeners = new LinkedList<>();
    private final List<VpnBackend.VpnProfile> profiles = new ArrayList<>();
    private final List<VpnBackend.TrafficObserver> trafficObservers = new LinkedList<>();

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public long getUploadBytes() {
        return uploadBytes;
    }

    public VpnBackend.VpnState getState() {
        return state;
    }

    public void removeTrafficObserver(VpnBackend.TrafficObserver trafficObserver) {
        trafficObservers.remove(trafficObserver);
    }

    public void removeStateListener(VpnBackend.StateListener stateListener) {
        stateListeners.remove(stateListener);
    }

    /**
     * Setting the same state again is ignored. A change is stored at once but announced later on
     * the main looper, and each posted task carries its own newState, so listeners see every
     * change in order.
     */
    void setState(VpnBackend.VpnState newState) {
        if (state != newState) {
            state = newState;
            mainHandler.post(() -> {
                for (VpnBackend.StateListener listener : stateListeners) {
                    listener.onStateChanged(newState);
                }
            });

        }
    }

}
