/*
 * Binds the group rows of a two-level VPS node list and handles their clicks. The full convert
 * fills in the flag, the group name with its child count, and the ping and load, all taken from
 * the group's first child. It also colors the ping by delay and sets the select ring from
 * isSelect. Tapping the row toggles expansion and requests a partial rebind with payload 101,
 * which the payload convert turns into a 200 ms rotation of the indicator. Tapping the select ring
 * instead hands the group to the listener given to setListener.
 */
package com.welnozo.vpnfree.nodelist.item

import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.util.AppContext
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.module.openvpn.core.loadFlagBitmap
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode

class FirstNodeProvider : BaseNodeProvider() {

    private var listener: OnNodeClickListener? = null

    /**
     * Only the select ring reports to the listener, and the tap is dropped if setListener was
     * never called.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (view.id == R.id.levelOneSelectRing) {
            listener?.onNodeClick(data as VpsFirstNode)
        }
    }

    /**
     * A tap elsewhere on the group row expands or collapses its children through the owning
     * adapter. The call is skipped when the provider has no adapter.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // payload 101 tells convert() to rotate the expand indicator
        getAdapter()?.expandOrCollapse(position, true, true, 101)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item !is VpsFirstNode) return

        // Expects at least one child, because index 0 is read unconditionally. That child's server
        // supplies the flag, name, ping and load shown for the whole group.
        val secondNode =
            item.second[0]
        if (secondNode is VpsSecondNode) {
            val baseServer = secondNode.baseServer
            helper.setImageBitmap(
                R.id.levelOneFlag,
                loadFlagBitmap(baseServer.country)
            )
            // For example, group name A with 3 children is shown as A(3).
            helper.setText(
                R.id.levelOneCountry,
                baseServer.group_name + "(" + item.second.size + ")"
            )
            val ping = baseServer.ping.toInt()
            helper.setText(
                R.id.levelOnePing,
                context.getString(R.string.time_delay_ms, "$ping", "${
                    baseServer.load.toInt()
                }%")
            )
            // Cutoffs: 150 ms is green, 350 ms is yellow, and 500 ms or more is red. Child rows
            // use the same cutoffs.
            when {
                ping < 200 -> helper.setTextColor(
                    R.id.levelOnePing, ContextCompat.getColor(
                        AppContext.base,
                        R.color.time_delay_green
                    )
                )
                ping < 500 -> helper.setTextColor(
                    R.id.levelOnePing, ContextCompat.getColor(
                        AppContext.base,
                        R.color.time_delay_yellow
                    )
                )
                else -> helper.setTextColor(
                    R.id.levelOnePing, ContextCompat.getColor(
                        AppContext.base,
                        R.color.time_delay_red
                    )
                )
            }
        }
        // Runs even when the first child is not a VpsSecondNode, so the ring state is refreshed on
        // every full bind.
        val select = helper.getView<AppCompatImageView>(R.id.levelOneSelectRing)
        select.isSelected = item.isSelect
    }

    /**
     * Partial rebind that changes only the indicator's rotation and leaves the text and colors as
     * last bound.
     */
    override fun convert(
        helper: BaseViewHolder,
        item: BaseNode,
        payloads: List<Any>
    ) {
        for (payload in payloads) {
            // Any payload other than the Int 101 is ignored here.
            if (payload is Int && payload == 101) {
                val node = item as VpsFirstNode
                val imageView = helper.getView<AppCompatImageView>(R.id.levelOneIndicator)
                // Takes isExpanded as the state to show: expanded turns the indicator to 180
                // degrees, and collapsed turns it back to 0.
                if (node.isExpanded) {
                    ViewCompat.animate(imageView)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(180f)
                        .start()
                } else {
                    ViewCompat.animate(imageView)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(0f)
                        .start()
                }
            }
        }
    }

    /**
     * Must equal the 1 that NodeTypeAdapter returns for VpsFirstNode, so that this provider binds
     * the group rows.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_vps_node_first

    /**
     * Replaces any earlier listener, and the provider keeps a reference to it.
     */
    fun setListener(listener: OnNodeClickListener) {
        this.listener = listener
    }

    interface OnNodeClickListener {
        fun onNodeClick(node: VpsFirstNode)
    }
}
