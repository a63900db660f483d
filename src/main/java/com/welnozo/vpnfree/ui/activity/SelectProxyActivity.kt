/*
 * Shows a list of apps the user can tick, records each tick in SelectProxyVModel and has the view
 * model save the selection whenever the screen pauses. initView starts two coroutines:
 * SelectProxyInitData runs on Dispatchers.Default while SelectProxyInitAll runs on the main
 * thread, and the launching coroutine waits for both. Taps on a row and taps on its checkbox both
 * end in setAppInfoItemSelected with the adapter position.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welnozo.base.BaseBindingActivity
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.nodelist.AppListAdapter
import com.welnozo.vpnfree.ui.vm.SelectProxyVModel
import com.welnozo.vpnfree.viewbinding.SelectProxyBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectProxyActivity : BaseBindingActivity<SelectProxyBinding>(),
    OnItemClickListener, OnItemChildClickListener {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: AppListAdapter
    val viewModel: SelectProxyVModel by viewModels()

    override fun initView() {
        // Tied to lifecycleScope, so both jobs are cancelled when the activity is destroyed.
        lifecycleScope.launch {
            // Load the data and set up the views concurrently, then wait for both
            val dataJob = async {
                initData()
            }
            val allJob = async {
                initAll()
            }
            dataJob.join()
            allJob.await()
        }
    }

    private suspend fun initData() {
        withContext(Dispatchers.Default) {
            SelectProxyInitData(this@SelectProxyActivity).invoke()
        }
    }

    /**
     * Dispatchers.Main.immediate runs the block at once when the caller is already on the main
     * thread, instead of posting it.
     */
    private suspend fun initAll() = withContext(Dispatchers.Main.immediate) {
        SelectProxyInitAll(this@SelectProxyActivity).invoke()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A tap on the row body flips the checkbox here, then records the new state.
        val checkBox = adapter.getViewByPosition(position, R.id.checkBox) as AppCompatCheckBox

        val isChecked = !checkBox.isChecked
        checkBox.isChecked = isChecked
        viewModel.setAppInfoItemSelected(isChecked, position)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view is AppCompatCheckBox) {
            // CompoundButton toggles itself before its click listener fires, so this is already
            // the new state.
            val isChecked = view.isChecked
            viewModel.setAppInfoItemSelected(isChecked, position)
        }
    }

    override fun onPause() {
        // Called before super.onPause so the selection is saved each time the screen leaves the
        // foreground.
        viewModel.saveAllowApps()
        super.onPause()
    }

    override fun getStatusBarColor(): Int {
        return R.color.def_bg_color
    }
}
