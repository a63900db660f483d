/*
 * Sets up the proxy-app selection screen. The back button finishes the activity, and the title and
 * loading animation are shown. The list gets a vertical layout and a new adapter stored on the
 * activity. The select-all checkbox saves its state to preferences and passes it to the view
 * model. The adapter must be assigned to activity.mAdapter before the click listeners are
 * attached, because those lines read it back from the activity.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.module.openvpn.core.getLastClickTime
import com.module.openvpn.core.setLastClickTime
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.nodelist.AppListAdapter
import app.util.AppContext

/**
 * 选择代理设置任务
 *
 */
class SelectProxyInitAll(private val activity: SelectProxyActivity) {
    suspend fun invoke() = activity.requireBinding().apply {
        topActionBar.leftImage.apply {
            setImageResource(R.drawable.i_return)
            setOnClickListener {
                // 1 秒内的重复点击不处理
                val currentTime = System.currentTimeMillis()
                // A click counts only if more than 1000 ms have passed since the last accepted
                // click on this view, so clicks at 0 ms and 600 ms finish the activity once;
                // Checkable views pass whatever the elapsed time.
                if (currentTime - this.getLastClickTime() > 1000L || this is Checkable) {
                    this.setLastClickTime(currentTime)
                    activity.finish()
                }
            }
        }
        topActionBar.titleText.apply {
            visibility= View.VISIBLE
            text = activity.getString(R.string.select_proxy_apps)
        }
        refreshAnim.apply {
            visibility = View.VISIBLE
            playAnimation()
        }
        recycler.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            setAdapter(AppListAdapter(null).also {
                activity.mAdapter = it
            })
            activity.mAdapter.setOnItemClickListener(activity)
            activity.mAdapter.setOnItemChildClickListener(activity)
        }
        selectAllBtn.setOnClickListener {
            // 1 秒内的重复点击不处理
            val currentTime = System.currentTimeMillis()
            if (currentTime - selectAllBtn.getLastClickTime() > 1000L || selectAllBtn is Checkable) {
                selectAllBtn.setLastClickTime(currentTime)
                // The checkbox has already toggled when the click listener runs, so isChecked is
                // the new state; it is saved under the same key that SelectProxyInitData reads at
                // startup.
                val allSelected = (it as AppCompatCheckBox).isChecked
                AppContext.sharedPreferences.edit().putBoolean("PROXY_APPS_IS_SELECT_ALL", allSelected).apply()
                activity.viewModel.resetAllAppInfoSelected(allSelected)
            }
        }

    }
}
