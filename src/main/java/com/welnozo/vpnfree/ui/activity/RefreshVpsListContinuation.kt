package com.welnozo.vpnfree.ui.activity

import android.view.View
import com.module.openvpn.core.singleClick
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.data.VpsRepository
import com.welnozo.vpnfree.helper.vpn.VpnHelper
import com.welnozo.vpnfree.helper.vpn.VpsState
import kotlinx.coroutines.launch

internal fun VpsListActivity.refreshVpsList() {
    VpnHelper.apply {
        val s = vpnManager?.state
        if (s != null && s.isConnected) {
            // A connection is active: ask before dropping it to refresh the list
            adapter.apply {
                // Dismiss before show so a repeat tap does not stack a second copy of the dialog;
                // the click handlers below are rebound on every call.
                if (isShowing) dismiss()
                show()
                binding.cancelImage.singleClick(1000L) {
                    dismiss()
                }
                binding.confirmImage.singleClick(1000L) {
                    started = true
                    vpnManager?.stop()
                    launchPolling()
                    this@refreshVpsList.binding.apply {
                        // The refresh button stays disabled while the list loads, blocking
                        // overlapping requests.
                        actionBar.rightImg.isEnabled = false
                        mRefreshAnim.visibility = View.VISIBLE
                        mRefreshAnim.playAnimation()
                    }
                    VpsState.isConnected = true
                    VpsRepository.scope.launch {
                        VpsRepository.requestVps()
                    }
                    dismiss()
                }
            }
        } else {
            // The running refresh animation doubles as the in-progress flag, so a second tap
            // during a load only shows a toast.
            if (binding.mRefreshAnim.isAnimating) {
                showToast(R.string.toast_vps_is_loading)
            } else {
                binding.apply {
                    actionBar.rightImg.isEnabled = false
                    mRefreshAnim.visibility = View.VISIBLE
                    mRefreshAnim.playAnimation()
                }
                VpsState.isConnected = true
                VpsRepository.scope.launch {
                    VpsRepository.requestVps()
                }
            }
        }
    }
}
