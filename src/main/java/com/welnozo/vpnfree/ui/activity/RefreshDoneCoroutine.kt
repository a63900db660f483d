/*
 * Ends a server list refresh: it stops and hides the refresh animation, re-enables the action
 * bar's right button, and clears VpsSelector's refreshing flag.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.core.view.isVisible
import com.welnozo.vpnfree.ui.vm.VpsSelector
import timber.log.Timber

fun refreshDone(target: VpsListActivity) {

    with(target.requireBinding()) {
        mRefreshAnim.apply {
            cancelAnimation()
            isVisible = false
        }
        actionBar.rightImage.isEnabled = true
        // The isRefreshing flag is always false after this.
        if (VpsSelector.isRefreshing) {
            VpsSelector.isRefreshing = false
        }

        Timber.d("刷新完毕")
    }
}
