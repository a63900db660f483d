package com.welnozo.vpnfree.entity

import androidx.annotation.Keep

@Keep
data class VpsFirstNode(var isSelect: Boolean,var second: MutableList<com.chad.library.a.a.i.a.b>, var country: String) :
        com.chad.library.a.a.i.a.a() {
    /**
     * Child nodes are exactly the second list, so changes to that list show up in the tree
     * directly.
     */
    override val childNode: MutableList<com.chad.library.a.a.i.a.b>?
        get() = this.second

}
