package com.welnozo.vpnfree.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import androidx.annotation.Keep
import com.welnozo.api.BaseServer

@Keep
data class VpsSecondNode(var isSelect: Boolean,var  baseServer: BaseServer,var parentPos : Int) : BaseNode() {
    /**
     * Not part of the constructor, so equals, hashCode and copy ignore isFast.
     */
    var isFast :Boolean = false

    // Server entries are leaves and have no children
    override val childNode: MutableList<BaseNode>?
        get() = null
}
