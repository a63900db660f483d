/*
 * When the observed server changes, a lifecycle-bound IO coroutine loads its country flag and
 * records it as pre-connect data in the view model. It then switches to the main dispatcher to
 * show the flag and alias name in the server tip.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.module.openvpn.core.loadFlagBitmap
import com.welnozo.api.BaseServer
import com.welnozo.vpnfree.viewbinding.MainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ServerTipObserver(val activity: MainActivity) : Observer<BaseServer?> {
    override fun onChanged(server: BaseServer?) {
        // The binding is resolved on the observer's thread, before the coroutine starts.
        val btnBind = activity.requireBinding().mainLayout.serverTip
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val bmp = loadFlagBitmap(server!!.country)
            activity.viewModel.setPreConnectData(server)
            withContext(Dispatchers.Main.immediate) {
                btnBind.flagImage.setImageBitmap(bmp)
                btnBind.tipText.text = server.alisa_name
            }
        }
    }
}
