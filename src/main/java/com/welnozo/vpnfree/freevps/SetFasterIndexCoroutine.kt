package com.welnozo.vpnfree.freevps

import timber.log.Timber
import androidx.lifecycle.Observer
import com.welnozo.vpnfree.ui.vm.VpsSelector
import com.welnozo.vpnfree.vps.VpsManager

class SetFasterIndexCoroutine(private val fragment: FreeVpsListFragment) {
    fun run() {
        // Observation follows the fragment's lifecycle; a non-Int value makes the cast throw.
        VpsManager.instance.indexLiveData.observe(
            fragment,
            Observer<Any> { any ->
                val index = any as Int
                Timber.d("最优服务器是第${index}个")
                fragment.selectedIndex = index
                // The shared selection follows the fastest index only when nothing is chosen yet
                // (-1) or while a list refresh is under way.
                if (VpsSelector.selectedIndex == -1 || VpsSelector.isRefreshing) {
                    VpsSelector.selectedIndex = index
                }
            }
        )
    }
}
