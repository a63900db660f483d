package com.welnozo.vpnfree.freevps

import androidx.lifecycle.Observer
import com.welnozo.vpnfree.vps.VpsManager

class LoadFreeVpsTask(private val fragment: FreeVpsListFragment) {

  /**
   * Each emitted list goes to vpsAdapter, so setupRecyclerView must have run first.
   */
  operator fun invoke() {
    VpsManager.instance.vpsListLiveData.f(
            fragment,
            object : Observer<List<Any>> {
              override fun onChanged(v: List<Any>) {
                o.a.a.c("开始设数据")
                fragment.vpsAdapter.N(v)
              }
            }
    )
  }
}
