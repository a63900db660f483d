/*
 * Builds the list of installed apps for a per-app tunnel filter, marks which ones are selected,
 * and saves the selection back to the "allow_apps" set in the "app_filter" preferences.
 * getAppInfoData must post a list first, because the other methods read appInfoList.value and do
 * nothing while it is null. The toggle methods change the same AppInfoBean objects in place and
 * post the same list again, and allSelected tracks whether every item is now selected.
 */
package com.welnozo.vpnfree.ui.vm

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnozo.vpnfree.entity.AppInfoBean
import app.util.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectProxyVModel : ViewModel() {

    val appInfoList = MutableLiveData<List<AppInfoBean>>()
    val allSelected = MutableLiveData<Boolean>()

    fun getAppInfoData(selectAll: Boolean, packageManager: PackageManager) =
        viewModelScope.launch(Dispatchers.IO) {
            val singleAppInfoList = ArrayList<AppInfoBean>()
            val sharedPreferences: SharedPreferences =
                AppContext.base.getSharedPreferences("app_filter", Context.MODE_PRIVATE)
            // A missing set falls back to an empty one, so on first use nothing is selected unless
            // selectAll is true.
            val allowTunnelApps = sharedPreferences.getStringSet("allow_apps", HashSet())
            var packages: List<PackageInfo> = ArrayList()
            // If the query throws, packages stays empty and an empty list is posted.
            try {
                packages = packageManager.getInstalledPackages(0)
            } catch (e: Exception) {
            }
            for (packageInfo in packages) {
                val appInfoBean = AppInfoBean()
                appInfoBean.appName =
                    packageInfo.applicationInfo.loadLabel(packageManager).toString()
                appInfoBean.info = packageInfo.applicationInfo
                // selectAll takes precedence over the saved set: with saved {a} and installed a
                // and b, true selects both, while false selects only a.
                if (selectAll) {
                    appInfoBean.isSelected = true
                } else {
                    appInfoBean.isSelected = allowTunnelApps.contains(packageInfo.packageName)
                }
                singleAppInfoList.add(appInfoBean)
            }
            // postValue is used because this runs on an IO thread, and observers receive the list
            // on the main thread.
            appInfoList.postValue(singleAppInfoList)
        }

    fun resetAllAppInfoSelected(isSelected: Boolean) = viewModelScope.launch(Dispatchers.IO) {
        // Before any list has been loaded this is null and the call does nothing.
        val appInfoBeanList = appInfoList.value
        appInfoBeanList?.let {
            for (appInfoBean in it)
                appInfoBean.isSelected = isSelected
            appInfoList.postValue(it)
        }
    }

    fun saveAllowApps() = viewModelScope.launch(Dispatchers.Default) {
        val allowApps: MutableSet<String> = HashSet()
        // Beans without info are skipped, and the saved set replaces the old one rather than
        // merging with it.
        val appInfoBeanList = appInfoList.value
        appInfoBeanList?.let {
            for (appInfoBean in it) {
                if (appInfoBean.isSelected)
                    appInfoBean.info?.let { appInfo ->
                        allowApps.add(appInfo.packageName)
                    }
            }
            AppContext.base.getSharedPreferences("app_filter", Context.MODE_PRIVATE)
                .edit().putStringSet("allow_apps", allowApps).apply()
        }
    }

    fun setAppInfoItemSelected(isSelected: Boolean, position: Int) =
        viewModelScope.launch(Dispatchers.IO) {
            val appInfoBeanList = appInfoList.value
            appInfoBeanList?.let {
                // position must be a valid index into the current list.
                it[position].isSelected = isSelected
                appInfoList.postValue(it)
                // A deselection can never leave everything selected, so only a selection needs the
                // full scan; e.g. with three apps and two selected, selecting the third posts
                // true.
                if (isSelected) {
                    var allSelect = true
                    for (appInfoBean in it) {
                        if (!appInfoBean.isSelected) {
                            allSelect = false
                            break
                        }
                    }
                    allSelected.postValue(allSelect)
                } else
                    allSelected.postValue(false)
            }
        }
}
