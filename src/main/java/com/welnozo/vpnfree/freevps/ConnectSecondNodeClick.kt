/*
 * Handles the confirm button of the server-switch dialog for a second-level node, with the same
 * throttled steps as the first-level handler: a flag event, publishing the node's own server,
 * switching VpsSelector to the node, navigating back and dismissing the dialog. Here the
 * fast-selection state comes from the node itself, not from comparing indexes.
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
import com.welnozo.vpnfree.entity.VpsSecondNode
import com.welnozo.vpnfree.dialog.ThrottledCloseDialog
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.ui.vm.VpsSelector
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ConnectSecondNodeClick(
        private val view: View,
        interval: Long,
        private val dialog: ThrottledCloseDialog,
        private val fragment: FreeVpsListFragment,
        private val node: BaseNode)  : View.OnClickListener {

     override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        // ignore clicks within one second of the previous one
        if (currentClickTime - this.view.getLastClickTime() > 1000 || this.view is Checkable) {
            this.view.setLastClickTime(currentClickTime)
            val confirmImage = this.view as AppCompatImageView
            fragment.lifecycleScope.launch {
                EventBus.getDefault().post(FlagHolder(true))
                MainVModel.serverLiveData.postValue(
                        (node as VpsSecondNode).baseServer
                )
                fragment.viewModel.changeVpsLevelTwo(node)
                // A node with isFast true enables the selector and marks the ring as selected, and
                // false clears both.
                VpsSelector.isEnabled = node.isFast
                fragment.binding.fastLayout
                        .selectRing
                        .isSelected = node.isFast
                fragment.activity?.onBackPressed()
            }
            dialog.dismiss()
        }
    }
}
