// Stand-in for the OpenVPN engine's status hub: the engine reports its state and byte counts here,
// and every registered listener hears them.
package com.module.openvpn.core;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpenVpnStatus {
    public interface StateListener {
        void onVpnStateChanged(String state, String message, int resId, ConnectionLevel level, Intent intent);

        void onLogMessage(String message);
    }

    public interface ByteCountListener {
        void updateTraffic(long inTotal, long outTotal, long inDiff, long outDiff);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static long lastIn, lastOut;

    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    static void updateState(String state, String message, ConnectionLevel level) {
        for (StateListener listener : stateListeners) {
            listener.onVpnStateChanged(state, message, 0, level, null);
            listener.onLogMessage(state + ": " + message);
        }
    }

    static void updateByteCount(long in, long out) {
        long inDiff = Math.max(0, in - lastIn), outDiff = Math.max(0, out - lastOut);
        lastIn = in;
        lastOut = out;
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateTraffic(in, out, inDiff, outDiff);
        }
    }
}
