/*
 * Shows the server list screen: a back button, a title and a refresh button above a ViewPager2 of
 * node pages tied to a tab layout. After the pager is set up, it observes the VPS manager's
 * loading LiveData. A successful load runs refreshDone, and a failed one shows a failure toast.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.log.Logger
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.module.openvpn.core.singleClick
import com.welnozo.base.BaseBindingActivity
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.dialog.ThrottledCloseDialog
import com.welnozo.vpnfree.nodelist.NodePagerAdapter
import com.welnozo.vpnfree.viewbinding.VpsListBinding
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VpsListActivity : BaseBindingActivity<VpsListBinding>() {

    val refreshDialog by lazy { ThrottledCloseDialog(this) }

    override fun getStatusBarColor() = R.color.def_bg_color

    override fun initView() {
        with(binding) {
            actionBar.leftImage.singleClick(1000L) {
                // 标题区域返回按钮点击事件
                onBackPressed()
            }

            actionBar.titleText.visibility = View.VISIBLE
            actionBar.titleText.text = getString(R.string.server_locations)

            actionBar.rightImage.visibility = View.VISIBLE
            actionBar.rightImage.setImageResource(R.drawable.i_refresh)
            // Refresh runs only while the pager shows page ZERO_INDEX, the first tab; on any other
            // page the tap does nothing.
            actionBar.rightImage.singleClick(1000L) {
                if (viewPager.currentItem == ZERO_INDEX) {
                    refreshVpsList()
                }
            }

            lifecycleScope.launch(Dispatchers.Main) {
                viewPager.adapter = NodePagerAdapter(this@VpsListActivity)
                withContext(Dispatchers.Main) {
                    ViewPager2Delegate.install(viewPager, tabLayout)
                }

                // Observed with this activity as the lifecycle owner, so updates stop once it is
                // destroyed; each successful load launches refreshDone in a new coroutine.
                VpsManager.loadingLiveData.observe(this@VpsListActivity) { loadSuccess ->
                    if (loadSuccess) {
                        lifecycleScope.launch { refreshDone(this@VpsListActivity) }
                    } else {
                        showToast(R.string.toast_vps_request_fail)
                    }

                }
            }
        }
    }

    /**
     * Logs the exit and finishes directly, without calling the superclass implementation.
     */
    override fun onBackPressed() {
        Logger.log("vps \u5217\u8868\u9875\u9000\u51fa")
        finish()
    }

    companion object {
        const val ZERO_INDEX = 0
    }
}
