/*
 * Binds the fragment's adapter to the shared server list. While the fragment's lifecycle is
 * active, each list that VpsManager emits replaces the adapter's whole data set.
 */
package com.welnozo.vpnfree.freevps

import com.chad.library.adapter.base.entity.node.BaseNode
import timber.log.Timber
import androidx.lifecycle.Observer
import com.welnozo.vpnfree.vps.VpsManager

class LoadFreeVpsTask(private val fragment: FreeVpsListFragment) {

  operator fun invoke() {
    VpsManager.instance.vpsListLiveData.observe(
            fragment,
            object : Observer<List<BaseNode>> {
              override fun onChanged(v: List<BaseNode>) {
                Timber.d("开始设数据")
                fragment.vpsAdapter.setList(v)
              }
            }
    )
  }
}
