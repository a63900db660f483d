/*
 * Defines what a VPN protocol backend must do: take a server list, start and stop, and attach to
 * or detach from a VpnStatusService. It also carries the shared state enum, the state and traffic
 * callback types, and an immutable profile type.
 */
package com.module.vpncore.api;

import com.module.vpncore.VpnStatusService;
import com.module.vpncore.model.ServerConfig;

import java.util.List;

public interface VpnBackend {
    enum VpnState {
        CONNECTED,
        CONNECTING,
        CONNECT_FAIL,
        DISCONNECTING,
        NOT_CONNECTED;

        /**
         * Active means connected or connecting. DISCONNECTING is neither active nor idle, so code
         * that tests isActive and isIdle must allow for that gap.
         */
        public boolean isActive(){
            return this == CONNECTED || this == CONNECTING;
        }

        public boolean isConnected(){
            return this == CONNECTED;
        }

        public boolean isIdle(){
            return this == NOT_CONNECTED || this == CONNECT_FAIL;
        }
    }

    interface StateListener {
        void onStateChanged(VpnState state);
    }

    interface TrafficObserver {
        void onTrafficUpdate(long dataIn, long dataOut, long inSpeed, long outSpeed);
    }

    /**
     * A profile is immutable: every field is final and set only in the constructor.
     */
    class VpnProfile {
        private final String title;
        private final String subtitle;
        private final boolean enabled;
        private final long duration;
        private final boolean secure;

        public VpnProfile(String title, String subtitle, boolean enabled, long duration, boolean secure) {
            this.title = title;
            this.subtitle = subtitle;
            this.enabled = enabled;
            this.duration = duration;
            this.secure = secure;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public long getDuration() {
            return duration;
        }

        public boolean isSecure() {
            return secure;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    void stop();

    void detachService();

    void setServers(List<ServerConfig> servers);

    void start();

    boolean isRunning();

    void attachService(VpnStatusService service);
}
