/*
 * Handles a tap on a second-level server entry. It uses the same debounce and refresh guard as the
 * top-level listener, then lets the fragment's bindNodeClick consume the tap. An already selected
 * server only closes the screen. Any other server is posted to MainVModel, passed to the view
 * model's level-two change, and sets fast mode from its isFast flag, all on the main dispatcher,
 * before going back.
 */
package com.welnozo.vpnfree.freevps

import timber.log.Timber
import com.welnozo.vpnfree.entity.FlagHolder
import com.welnozo.vpnfree.entity.VpsSecondNode
import com.welnozo.vpnfree.nodelist.item.SecondNodeProvider.OnNodeClickListener
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.ui.vm.VpsSelector
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class SecondNodeClickListener(private val fragment: FreeVpsListFragment) :
    OnNodeClickListener {
    override fun onNodeClick(vpsSecondNode: VpsSecondNode) {
        val time = System.currentTimeMillis()
        // Ignore clicks that come faster than the fragment's click interval
        if (time - fragment.lastUpdateTime < fragment.clickIntervalMs) {
            return
        } else {
            fragment.lastUpdateTime = time
        }
        if (VpsSelector.isRefreshing) return
        Timber.d("二级列表数据： ${vpsSecondNode.baseServer}")
        // No list index is passed for a second-level entry, and a true result means the fragment
        // has handled the tap.
        if (fragment.bindNodeClick(vpsSecondNode, null, false)) return
        if (vpsSecondNode.isSelect) {
            EventBus.getDefault().post(FlagHolder(false))
            fragment.activity?.onBackPressed()
        }
        else {
            VpsManager.instance.scope.launch(Dispatchers.Main.immediate) {
                EventBus.getDefault().post(FlagHolder(false))
                MainVModel.serverLiveData.postValue(vpsSecondNode.baseServer)
                fragment.viewModel.changeVpsLevelTwo(vpsSecondNode)
                // Fast mode and the ring follow the server's own isFast flag, not an index
                // comparison.
                VpsSelector.isEnabled = vpsSecondNode.isFast
                fragment.binding.fastLayout.selectRing.isSelected =
                    vpsSecondNode.isFast
                fragment.activity?.onBackPressed()
            }
        }
    }
}
