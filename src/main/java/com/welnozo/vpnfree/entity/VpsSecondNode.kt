package com.welnozo.vpnfree.entity

import androidx.annotation.Keep
import com.welnozo.api.BaseServer

@Keep
data class VpsSecondNode(var isSelect: Boolean,var  baseServer: BaseServer,var parentPos : Int) : com.chad.library.a.a.i.a.b() {
    /**
     * Not part of the constructor, so equals, hashCode and copy ignore isFast.
     */
    var isFast :Boolean = false

    // Server entries are leaves and have no children
    override val childNode: MutableList<com.chad.library.a.a.i.a.b>?
        get() = null
}
