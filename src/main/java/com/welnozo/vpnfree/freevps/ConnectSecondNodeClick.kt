package com.welnozo.vpnfree.freevps

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.module.openvpn.core.VpnUtils
import com.welnozo.vpnfree.entity.FlagHolder
import com.welnozo.vpnfree.entity.VpsSecondNode
import com.welnozo.vpnfree.dialog.ThrottledCloseDialog
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.ui.vm.VpsSelector
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.c

class ConnectSecondNodeClick(
        private val view: View,
        interval: Long,
        private val dialog: ThrottledCloseDialog,
        private val fragment: FreeVpsListFragment,
        private val node: com.chad.library.a.a.i.a.b)  : View.OnClickListener {

     override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        // ignore clicks within one second of the previous one
        if (currentClickTime - VpnUtils.getLastClickTime(this.view) > 1000 || this.view is Checkable) {
            VpnUtils.setLastClickTime(this.view, currentClickTime)
            val confirmImage = this.view as AppCompatImageView
            fragment.lifecycleScope.launch {
                c.b()
                        .h(FlagHolder(true))
                // node must be a VpsSecondNode; each cast below throws ClassCastException
                // otherwise.
                MainVModel.serverLiveData.j(
                        (node as VpsSecondNode).baseServer
                )
                fragment.viewModel.changeVpsLevelTwo(node as VpsSecondNode)
                // Here the selection flag and ring follow the node's own isFast value rather than
                // a position comparison.
                VpsSelector.isEnabled = (node as VpsSecondNode).isFast
                fragment.binding.fastLayout
                        .selectRing
                        .isSelected = (node as VpsSecondNode).isFast
                // Leaves the list screen once the new selection has been stored.
                fragment.activity?.onBackPressed()
            }
            dialog.dismiss()
        }
    }
}
