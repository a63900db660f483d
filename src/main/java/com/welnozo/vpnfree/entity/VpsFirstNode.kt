/*
 * Expandable node holding a country, a selection flag and a list of child nodes.
 */
package com.welnozo.vpnfree.entity

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import androidx.annotation.Keep

@Keep
data class VpsFirstNode(var isSelect: Boolean,var second: MutableList<BaseNode>, var country: String) :
        BaseExpandNode() {
    /**
     * Returns second itself, so edits to that list change the children.
     */
    override val childNode: MutableList<BaseNode>?
        get() = this.second

}
