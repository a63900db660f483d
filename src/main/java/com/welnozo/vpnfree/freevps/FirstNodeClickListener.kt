/*
 * Handles a tap on a top-level entry in the free server list. After a time-based debounce and a
 * refresh check, the fragment's bindNodeClick may consume the tap; otherwise it either switches
 * the selection to this entry or just closes the screen. Switching runs in VpsManager's scope on
 * the main dispatcher: it posts FlagHolder(false), publishes the entry's first server, updates the
 * view model, sets fast mode, then goes back.
 */
package com.welnozo.vpnfree.freevps

import timber.log.Timber
import com.welnozo.vpnfree.entity.FlagHolder
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode
import com.welnozo.vpnfree.nodelist.item.FirstNodeProvider.OnNodeClickListener
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.ui.vm.VpsSelector
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class FirstNodeClickListener(private val fragment: FreeVpsListFragment) :
    OnNodeClickListener {
    override fun onNodeClick(vpsFirstNode: VpsFirstNode) {
        val time = System.currentTimeMillis()
        // Ignore clicks that come faster than the fragment's click interval
        if (time - fragment.lastUpdateTime < fragment.clickIntervalMs) {
            return
        } else {
            fragment.lastUpdateTime = time
        }
        // While the list refreshes the selection is frozen, but the click has already refreshed the
        // debounce time above.
        if (VpsSelector.isRefreshing) return
        Timber.d("一级列表： $vpsFirstNode")
        // indexOf gives -1 when the entry is not in vpsNodeData, and that -1 is passed on as is.
        val index = VpsManager.instance.vpsNodeData.indexOf(vpsFirstNode)
        Timber.d("一级列表点击，位置为：$index")
        if (fragment.bindNodeClick(vpsFirstNode, index, true)) return
        if (index != VpsSelector.selectedIndex && !vpsFirstNode.isSelect) {
            VpsManager.instance.scope.launch(Dispatchers.Main.immediate) {
                EventBus.getDefault().post(FlagHolder(false))
                // Needs a non-empty second list whose first element is a VpsSecondNode, or the
                // index or cast throws.
                MainVModel.serverLiveData.postValue((vpsFirstNode.second[0] as VpsSecondNode).baseServer)
                fragment.viewModel.changeVpsLevelOne(vpsFirstNode, index)
                // Fast mode stays on only if this is the fastest entry; e.g. fastest index 2 and
                // tapped index 2 gives true, tapped 3 gives false.
                VpsSelector.isEnabled = fragment.selectedIndex == index
                fragment.binding.fastLayout.selectRing.isSelected =
                    VpsSelector.isEnabled
                fragment.activity?.onBackPressed()
            }
        } else {
            EventBus.getDefault().post(FlagHolder(false))
            fragment.activity?.onBackPressed()
        }
    }
}
