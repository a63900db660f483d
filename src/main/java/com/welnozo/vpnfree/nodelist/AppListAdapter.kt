/*
 * List adapter for app entries. It registers each row's checkBox as a child-click view, so
 * checkbox taps reach the child-click listener.
 */
package com.welnozo.vpnfree.nodelist

import com.welnozo.base.BaseBindingAdapter
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.entity.AppInfoBean
import com.welnozo.vpnfree.viewbinding.ItemProxyAppBinding

class AppListAdapter(list: MutableList<AppInfoBean>?) : BaseBindingAdapter<AppInfoBean, ItemProxyAppBinding>(list) {

    init {
        addChildClickViewIds(R.id.checkBox)
    }

}
