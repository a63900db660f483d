/*
 * Handles a tap on the top fast row. The debounce keeps the last tap time on the view itself, and
 * a list refresh blocks the tap. It then takes the entry at the fragment's fastest index and lets
 * bindNodeClick consume the tap. If fast mode is already on it only closes the screen. Otherwise
 * it switches to the fastest server in the fragment's lifecycleScope and then closes.
 */
package com.welnozo.vpnfree.freevps

import android.view.View
import android.widget.Checkable
import androidx.lifecycle.lifecycleScope
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.vpnfree.entity.FlagHolder
import com.welnozo.vpnfree.ui.vm.VpsSelector
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class TopFasterClickListener(private val view: View, interval: Long, private val fragment: FreeVpsListFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val time = System.currentTimeMillis()
        val last = view.getLastClickTime()

        // Ignore repeated clicks within one second, except on checkable views
        if (time - last > 1000L || view is Checkable) {
            view.setLastClickTime(time)
        } else {
            return
        }

        if (VpsSelector.isRefreshing) return
        // selectedIndex must be a valid index into vpsNodeData here, or the lookup throws.
        val node = VpsManager.instance.vpsNodeData[fragment.selectedIndex]
        if (fragment.bindNodeClick(node, fragment.selectedIndex, true)) return
        if (VpsSelector.isEnabled) {
            EventBus.getDefault().post(FlagHolder(false))
            fragment.activity?.onBackPressed()
        } else {
            // Running in lifecycleScope cancels this work if the fragment is destroyed first.
            fragment.lifecycleScope.launch {
                EventBus.getDefault().post(FlagHolder(false))
                fragment.viewModel.updateFastServer(fragment.selectedIndex)
                fragment.binding.fastLayout.selectRing.isSelected = true
                // Fast mode is marked on only after the view model has been told to use the
                // fastest server.
                VpsSelector.isEnabled = true
                fragment.activity?.onBackPressed()
            }
        }
    }

}
