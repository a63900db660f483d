/*
 * Picks each row's view type from its node class: 1 for VpsFirstNode, 2 for VpsSecondNode, and -1
 * for anything else. The 1 and 2 match the providers' itemViewType values.
 */
package com.welnozo.vpnfree.nodelist

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode

class NodeTypeAdapter : BaseNodeAdapter() {
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is VpsFirstNode -> 1
            is VpsSecondNode -> 2
            else -> -1
        }
    }
}
