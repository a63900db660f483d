/*
 * Disables the refresh button and starts the loading animation on the calling thread, so it must
 * be called from the main thread. It then suspends while the IP info request runs on the IO
 * dispatcher.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.welnozo.vpnfree.vps.IpLocationHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocationActivity.requestIp(refresh: AppCompatImageView) {
    refresh.isEnabled = false

    val animView = binding.loadingAnim
    animView.visibility = View.VISIBLE
    animView.playAnimation()

    withContext(Dispatchers.IO) {
        IpLocationHolder.requestIpInfo()
    }
}
