/*
 * Requests Android's VPN permission through a viewless fragment. show adds it to the activity, and
 * onCreate calls VpnService.prepare and either reports success at once or opens the system consent
 * screen. The outcome then goes to the callback, and the fragment removes itself.
 */
package com.module.vpncore.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.module.vpncore.PermissionCallback;

public class VpnPermissionFragment extends Fragment {
    public interface Callback {
    }

    private Callback callback;

    /**
     * The callback must be a PermissionCallback, since it is cast; a null callback skips reporting
     * but removal still happens. commitAllowingStateLoss allows removal after the activity saved
     * its state.
     */
    private void handleResult(boolean granted) {
        if (callback != null) {
            ((PermissionCallback) callback).helper.onPermissionResult(granted);
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }

    }

    public static void show(FragmentActivity activity, Callback callback) {
        VpnPermissionFragment fragment = new VpnPermissionFragment();
        fragment.callback = callback;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code used in onCreate is handled; any result but RESULT_OK, including
        // backing out, counts as denied.
        if (requestCode == 1198) {
            if (resultCode == Activity.RESULT_OK) {
                handleResult(true);
            } else {
                handleResult(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Retaining the instance keeps the callback field across configuration changes while the
        // consent screen is open.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = VpnService.prepare(requireContext());
        // A null intent means permission is already granted, so no screen is shown.
        if (intent != null) {
            startActivityForResult(intent, 1198);
        } else {
            handleResult(true);
        }
    }
}
