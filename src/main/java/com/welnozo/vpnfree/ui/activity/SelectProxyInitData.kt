/*
 * Loads the installed-app list through the view model, then observes the list and the select-all
 * state on the main thread. Each non-empty list fills the adapter created by SelectProxyInitAll
 * and hides the loading animation; each select-all change updates the checkbox and is saved.
 * mAdapter must be set before the list observer fires.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AppContext
import app.log.printLog

/**
 * 选择代理 获取应用列表
 *
 */
class SelectProxyInitData(private val activity: SelectProxyActivity) {
    suspend fun invoke() {
        // Defaults to true, so when nothing is saved every app starts selected.
        val isAllSelected = AppContext.sharedPreferences.getBoolean("PROXY_APPS_IS_SELECT_ALL", true)
        activity.viewModel.getAppInfoData(isAllSelected, activity.packageManager)
        //监听数据
        withContext(Dispatchers.Main) {
            activity.viewModel.appInfoList.observe(activity, Observer {
                // Empty lists are skipped, so the loading animation keeps running.
                if (it.isEmpty()) return@Observer
                activity.mAdapter.setList(it)

                activity.requireBinding().apply {
                    refreshAnim.visibility = View.GONE
                    refreshAnim.cancelAnimation()
                    if (refreshAnim.isVisible) {
                        selectAllBtn.isClickable = false
                        recycler.isClickable = false
                    } else {
                        selectAllBtn.isClickable = true
                        recycler.isClickable = true
                    }
                }
            })

            activity.viewModel.allSelected.observe(activity, Observer {
                "全部选择：$it".printLog()
                activity.requireBinding().selectAllBtn.isChecked = it
                AppContext.sharedPreferences.edit().putBoolean("PROXY_APPS_IS_SELECT_ALL", it).apply()
            })

            // Seeds the checkbox with the saved value that was read before loading.
            activity.requireBinding().selectAllBtn.isChecked = isAllSelected
        }
    }
}
