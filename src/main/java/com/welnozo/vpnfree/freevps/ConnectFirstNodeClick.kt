/*
 * Handles the confirm button of the server-switch dialog for a first-level node. A click more than
 * a second after the last accepted one posts a flag event, publishes the node's first child
 * server, switches the fragment's VpsSelector to the node, syncs the fast-selection ring and
 * navigates back, then dismisses the dialog. The fragment builds a new instance each time it shows
 * the dialog.
 */
package com.welnozo.vpnfree.freevps

import com.chad.library.adapter.base.entity.node.BaseNode
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.vpnfree.entity.FlagHolder
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode
import com.welnozo.vpnfree.dialog.ThrottledCloseDialog
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.ui.vm.VpsSelector
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ConnectFirstNodeClick(
        private val view: View,
        interval: Long,
        private val dialog: ThrottledCloseDialog,
        private val fragment: FreeVpsListFragment,
        private val node: BaseNode,
        private  val nodeIndex:Int?,
    ) : View.OnClickListener {

     override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        // ignore clicks within one second of the previous one
        if (currentClickTime - this.view.getLastClickTime() > 1000 || this.view is Checkable) {
            this.view.setLastClickTime(currentClickTime)
            val confirmImage = this.view as AppCompatImageView
            fragment.lifecycleScope.launch {
                EventBus.getDefault().post(FlagHolder(true))

                // The node must be a VpsFirstNode whose second list holds a VpsSecondNode at index
                // 0, or the cast or indexing throws.
                MainVModel.serverLiveData.postValue(
                        ((node as VpsFirstNode).second[0] as VpsSecondNode).baseServer
                )

                fragment.viewModel.changeVpsLevelOne(
                        node,
                        nodeIndex!!
                )
                // Example: with selectedIndex 0, nodeIndex 2 turns the selector off and nodeIndex
                // 0 turns it on.
                VpsSelector.isEnabled = fragment.selectedIndex == nodeIndex
                fragment.binding.fastLayout.selectRing.isSelected = VpsSelector.isEnabled

                fragment.activity?.onBackPressed()
            }
            dialog.dismiss()
        }
    }
}
