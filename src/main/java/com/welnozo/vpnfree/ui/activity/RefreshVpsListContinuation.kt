/*
 * Refreshes the server list shown by VpsListActivity. If the VPN manager reports a connected
 * state, a confirmation dialog is shown first, and confirming stops the VPN and starts polling
 * before the refresh begins. Each refresh disables the right action bar button, plays the refresh
 * animation, sets VpsSelector.isRefreshing and calls VpsManager.requestVps in VpsManager's
 * coroutine scope.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import com.module.openvpn.core.singleClick
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.ui.vm.VpsSelector
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.launch

internal fun VpsListActivity.refreshVpsList() {
    MainVModel.apply {
        val s = vpnManager?.state
        if (s != null && s.isConnected) {
            // A connection is active: ask before dropping it to refresh the list
            refreshDialog.apply {
                // Dismissing first means a dialog that is already open is reshown rather than
                // stacked.
                if (isShowing) dismiss()
                show()
                binding.cancelImage.singleClick(1000L) {
                    dismiss()
                }
                binding.confirmImage.singleClick(1000L) {
                    isStarted = true
                    vpnManager?.stop()
                    launchPolling()
                    // The qualified receiver is needed because, inside refreshDialog.apply, a
                    // plain binding would resolve to the dialog's binding.
                    this@refreshVpsList.binding.apply {
                        actionBar.rightImage.isEnabled = false
                        mRefreshAnim.visibility = View.VISIBLE
                        mRefreshAnim.playAnimation()
                    }
                    VpsSelector.isRefreshing = true
                    // The request runs asynchronously, so the dialog is dismissed without waiting
                    // for the list.
                    VpsManager.scope.launch {
                        VpsManager.requestVps()
                    }
                    dismiss()
                }
            }
        } else {
            // When there is no connection, a running animation marks a load in progress, so a
            // toast is shown instead of a second request.
            if (binding.mRefreshAnim.isAnimating) {
                showToast(R.string.toast_vps_is_loading)
            } else {
                binding.apply {
                    actionBar.rightImage.isEnabled = false
                    mRefreshAnim.visibility = View.VISIBLE
                    mRefreshAnim.playAnimation()
                }
                VpsSelector.isRefreshing = true
                VpsManager.scope.launch {
                    VpsManager.requestVps()
                }
            }
        }
    }
}
