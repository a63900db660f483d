/*
 * Client-side VPN session tied to an activity's lifecycle, which binds VpnStatusService on
 * ON_CREATE and unbinds it on ON_DESTROY. Commands such as setServers, selectVpn, startVpn and
 * stop act directly on the bound service. Before a binder exists, each command is queued in
 * pendingActions and a bind is requested, and the queue is replayed when the connection arrives.
 * startVpn and stop write CONNECTING or DISCONNECTING to VpnStatusManager before they call the
 * service.
 */
package com.module.vpncore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.module.vpncore.api.VpnBackend;
import com.module.vpncore.api.VpnSession;
import com.module.vpncore.api.VpnSessionKt;
import com.module.vpncore.permission.VpnPermissionFragment;
import com.module.vpncore.model.ServerConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VpnHelper implements LifecycleObserver, VpnSession {

    private final Context context;

    private VpnStatusService.LocalBinder binder;

    /**
     * Guarded by its own monitor. It fills while unbound and is drained in insertion order once
     * connected.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    public VpnHelper(final FragmentActivity activity) {
        this.context = activity;
        activity.getLifecycle()
            .addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void bindVpn() {
        // After ON_DESTROY the activity binds no more, as nothing would unbind it.
        if (((FragmentActivity) context).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        Intent intent = new Intent(context, VpnStatusService.class);
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void postPending(Runnable runnable) {
        synchronized(pendingActions) {
            pendingActions.add(runnable);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unbindVpn() {
        context.unbindService(connection);
        // With binder cleared, later calls queue instead of reaching a released service; the
        // destroyed activity does not bind again.
        binder = null;
    }

    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            binder = (VpnStatusService.LocalBinder) service;

            // binder is set first so the replayed actions take the bound path instead of queueing
            // themselves again.
            runPendingActions(VpnHelper.this);

            // Starting the service as well as binding it keeps the service alive beyond this
            // binding. The ACTION_START_SERVICE action makes it call startForeground, which
            // startForegroundService requires on Android O and later.
            Intent runService = new Intent(context, VpnStatusService.class);
            runService.setAction("ACTION_START_SERVICE");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(runService);
            } else {
                context.startService(runService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    static void runPendingActions(VpnHelper vpnHelper) {
        synchronized(vpnHelper.pendingActions) {
            Iterator<Runnable> iterator = vpnHelper.pendingActions.iterator();
            while (iterator.hasNext()) {
                iterator.next()
                        .run();
                iterator.remove();
            }
        }
    }

    @Override
    public void setServers(List<ServerConfig> servers) {
        if(isBound()) {
            VpnStatusService.pushConnections(binder.getService(), servers);
        } else {
            postPending(() -> setServers(servers));
        }
    }

    @Override
    public void reconnect() {
        // prepare returns an intent only while the user has not yet consented to this app's VPN. A
        // null result means consent is held, so the VPN can start at once.
        final Intent intent = VpnService.prepare(context);
        if(intent != null) {
            if(context instanceof FragmentActivity) {
                // Only a FragmentActivity gets the VpnPermissionFragment flow with a callback for
                // this helper. Other contexts launch the system intent and get no result back
                // here.
                VpnPermissionFragment.show(((FragmentActivity) context), new PermissionCallback(this));
            } else {
                context.startActivity(intent);
            }
        } else {
            startVpn();
        }
    }

    @Override
    public boolean selectVpn(String name) {
        // A backend can only be selected while idle. Otherwise the answer is false.
        if (!getState().isIdle()) {
            return false;
        }

        if (binder != null) {
            return binder.getService()
                .selectVpn(name);
        } else {
            // While unbound, the choice is queued and true is returned before the service has
            // answered. The replayed call's own result is discarded.
            postPending(() -> selectVpn(name));
            bindVpn();
            return true;
        }
    }

    @Override
    public void stop() {
        // Nothing happens when the session is idle or already stopping. Otherwise DISCONNECTING is
        // published before the service stops the backend.
        if (getState() != VpnBackend.VpnState.DISCONNECTING && !getState().isIdle()) {
            if(isBound()) {
                VpnStatusManager.getInstance().setState(VpnBackend.VpnState.DISCONNECTING);
                VpnStatusService.stopConnection(binder.getService());
            } else {
                postPending(this::stop);
            }
        }
    }

    /**
     * This also has a side effect: a false result requests a bind, so callers that queue on false
     * are replayed once connected.
     */
    public boolean isBound() {
        if(binder != null) {
            return true;
        }
        bindVpn();
        return false;
    }

    private void startVpn() {
        // Only an idle session starts. For example, a call made while CONNECTING returns without
        // queueing anything.
        if (!getState().isIdle()) {
            return;
        }

        if (isBound()) {
            VpnStatusManager.getInstance().setState(VpnBackend.VpnState.CONNECTING);
            VpnStatusService.startConnection(binder.getService());
        } else {
            postPending(() -> startVpn());
        }
    }

    public void onPermissionResult(boolean result) {
        if(result) {
            startVpn();
        }
    }

    @Override
    public boolean isConnected() {
        return VpnSessionKt.isConnected(this);
    }

    @Override
    public VpnBackend.VpnState getState() {
        return VpnSessionKt.getState(this);
    }
}
