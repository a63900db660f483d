/*
 * Debounced click handler for a Lottie view that, in a coroutine on the activity's lifecycleScope,
 * cancels a pending or idle session. It acts when the state is CONNECTING or idle, or when no
 * server list has been loaded. It then clears vipActive, calls disConnect, and afterwards sets
 * isStarted; when the state is anything else, the tap does nothing.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.module.vpncore.api.VpnBackend.VpnState
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.launch

class ServiceButtonClickListener(
    private val clickedView: View,
    debounceMillis: Long = 1000, // Default debounce time: 1 second
    private val mainActivity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Ignore repeated clicks within one second
        if (currentTime - clickedView.getLastClickTime() > 1000 || clickedView is Checkable) {
            clickedView.setLastClickTime(currentTime)

            (clickedView as LottieAnimationView).let { lav ->
                mainActivity.lifecycleScope.launch {

                    // Disconnect while connecting or idle, or when no server list is loaded
                    if (MainVModel.vpnManager?.state == VpnState.CONNECTING
                        || MainVModel.vpnManager?.state?.isIdle == true
                        || VpsManager.vpsListLiveData.value == null
                    ) {
                        // Cleared before disconnecting, so vipActive is already false when
                        // disConnect runs.
                        mainActivity.vipActive = false
                        mainActivity.viewModel.disConnect()
                        // Set only after disConnect returns within the coroutine.
                        MainVModel.isStarted = true
                    }
                }
            }
        }
    }
}
