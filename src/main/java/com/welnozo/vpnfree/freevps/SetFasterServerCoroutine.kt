/*
 * Observes the fastest server published by VpsManager, tied to the fragment's lifecycle, and on
 * each value fills in the top fast row. The row shows that server's flag, its ping and load text,
 * and the ring state. A click listener for the row is set each time.
 */
package com.welnozo.vpnfree.freevps

import timber.log.Timber
import androidx.lifecycle.Observer
import com.module.openvpn.core.loadFlagBitmap
import com.welnozo.api.BaseServer
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.ui.vm.VpsSelector
import com.welnozo.vpnfree.vps.VpsManager

class SetFasterServerCoroutine(private val fragment: FreeVpsListFragment) {
    fun run() {
        VpsManager.instance.serverLiveData
            .observe(
                fragment,
                Observer<Any> { any ->
                    val baseServer = any as BaseServer
                    Timber.d("最优服务器: ${baseServer}")
                    fragment.binding.fastLayout.fastServerFlag.setImageBitmap(
                        loadFlagBitmap(
                            baseServer.country,
                        )
                    )
                    // Ping and load are truncated to whole numbers and load gets a percent sign;
                    // e.g. ping 83.7 and load 42.9 give "83" and "42%".
                    fragment.binding.fastLayout.timeDelayValue.text = fragment.getString(
                        R.string.time_delay_ms,
                        baseServer.ping.toInt().toString(),
                        baseServer.load.toInt().toString() + "%"
                    )
                    // A list refresh forces fast mode on, so the ring shows selected.
                    if (VpsSelector.isRefreshing) VpsSelector.isEnabled = true
                    fragment.binding.fastLayout.selectRing.isSelected = VpsSelector.isEnabled
                    // A new listener replaces the old one on every emission.
                    fragment.binding.fastLayout.root.setOnClickListener(
                        TopFasterClickListener(fragment.binding.fastLayout.root, 1000, fragment)
                    )
                }
            )
    }
}
