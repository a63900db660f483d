/*
 * Binds a single server row under a group: the alias name, ping and load text, a green, yellow or
 * red ping color, and the select ring from isSelect. Any tap on the row passes the node to the
 * listener, if one has been set.
 */
package com.welnozo.vpnfree.nodelist.item

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.util.AppContext
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.entity.VpsSecondNode

class SecondNodeProvider : BaseNodeProvider() {

    private var listener: OnNodeClickListener? = null

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item !is VpsSecondNode) return
        helper.setText(R.id.country, item.baseServer.alisa_name)

        val ping = item.baseServer.ping.toInt()
        // The format string receives the ping digits and the load with a percent sign, such as
        // "80" and "35%".
        helper.setText(
            R.id.timeDelayValue,
            context.getString(R.string.time_delay_ms, "$ping", "${item.baseServer.load.toInt()}%")
        )

        // Same cutoffs as group rows: below 200 is green, below 500 is yellow, and anything else
        // is red. For example, 499 is yellow and 500 is red.
        when {
            ping < 200 -> helper.setTextColor(
                R.id.timeDelayValue, ContextCompat.getColor(
                    AppContext.base,
                    R.color.time_delay_green
                )
            )
            ping < 500 -> helper.setTextColor(
                R.id.timeDelayValue, ContextCompat.getColor(
                    AppContext.base,
                    R.color.time_delay_yellow
                )
            )
            else -> helper.setTextColor(
                R.id.timeDelayValue, ContextCompat.getColor(
                    AppContext.base,
                    R.color.time_delay_red
                )
            )
        }

        val selectRing = helper.getView<AppCompatImageView>(R.id.selectRing)
        selectRing.isSelected = item.isSelect
    }

    /**
     * Server rows do not expand, so a tap anywhere on the row counts as selecting this server.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        listener?.onNodeClick(data as VpsSecondNode)
    }

    /**
     * Matches the 2 that NodeTypeAdapter assigns to VpsSecondNode.
     */
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_vps_node_second

    fun setListener(listener: OnNodeClickListener) {
        this.listener = listener
    }

    interface OnNodeClickListener {
        fun onNodeClick(node: VpsSecondNode)
    }
}
