/*
 * Shows the free server list as a two-level tree and routes node clicks to one shared confirmation
 * dialog. initView runs the faster-index setup, starts the data load and builds the RecyclerView
 * with one provider per node level. The providers' listeners call bindNodeClick. Only while the
 * VPN reports connected does it show the dialog and arm its buttons with handlers that use this
 * fragment's viewModel, selectedIndex and binding.
 */
package com.welnozo.vpnfree.freevps

import com.chad.library.adapter.base.animation.AlphaInAnimation
import com.chad.library.adapter.base.entity.node.BaseNode
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnozo.base.BaseBindingFragment
import com.welnozo.base.SpaceItemDecoration
import com.welnozo.vpnfree.R
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode
import com.welnozo.vpnfree.nodelist.NodeTypeAdapter
import com.welnozo.vpnfree.nodelist.item.FirstNodeProvider
import com.welnozo.vpnfree.nodelist.item.SecondNodeProvider
import com.welnozo.vpnfree.dialog.ThrottledCloseDialog
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.ui.vm.VpsSelector
import com.welnozo.vpnfree.viewbinding.FragmentVpsListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FreeVpsListFragment :
    BaseBindingFragment<FragmentVpsListBinding>() {

    /**
     * Assigned only in setupRecyclerView, so nothing may read it before that runs.
     */
    lateinit var vpsAdapter: NodeTypeAdapter
    var selectedIndex = 0
    var lastUpdateTime = 0L
    val clickIntervalMs = 1000

    val viewModel by viewModels<VpsSelector>()

    /**
     * Created on first use from the fragment's context, so it needs an attached fragment. One
     * instance is reused for every click.
     */
    private val dialog by lazy { ThrottledCloseDialog(requireContext()) }


    override fun initView() {
        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.Main) {
                // withContext suspends until this setup returns, so the data load below starts
                // only afterwards.
                SetFasterIndexCoroutine(this@FreeVpsListFragment).run()
            }

            // launch returns at once, so setupRecyclerView runs once the load has started, not
            // once it has finished.
            lifecycleScope.launch(Dispatchers.Main.immediate) {
                InitDataCoroutine(this@FreeVpsListFragment).run(this)
            }
            setupRecyclerView()
        }
    }

    private fun setupRecyclerView() = with(binding.recyclerView) {
        layoutManager = LinearLayoutManager(requireContext())
        // 10dp converted to pixels
        val space = (context.resources.displayMetrics.density * 10.0f + 0.5f).toInt()
        addItemDecoration(SpaceItemDecoration(0f, space.toFloat()))
        vpsAdapter = NodeTypeAdapter()
        val firstProvider = FirstNodeProvider()
        val secondProvider = SecondNodeProvider()
        vpsAdapter.addNodeProvider(firstProvider)
        vpsAdapter.addNodeProvider(secondProvider)
        vpsAdapter.adapterAnimation = AlphaInAnimation()
        firstProvider.addChildClickViewIds(R.id.levelOneSelectRing)
        adapter = vpsAdapter
        firstProvider.setListener(FirstNodeClickListener(this@FreeVpsListFragment))
        secondProvider.setListener(SecondNodeClickListener(this@FreeVpsListFragment))
    }

    fun bindNodeClick(
        helper: BaseNode,
        view: Int?,
        isFirstNode: Boolean
    ): Boolean {
        // A null manager or state returns false, the same as being disconnected, so no dialog
        // appears.
        val isConnected =
            MainVModel.Companion.vpnManager?.state?.isConnected
                ?: return false
        return if (isConnected) {
            // A visible dialog is closed and reopened instead of stacking, and the listeners set
            // below replace the earlier ones.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            dialog.show()
            dialog.binding.cancelImage.setOnClickListener(
                DismissOnClick(
                    dialog.binding.cancelImage,
                    1000,
                    dialog
                )
            )
            // helper must match the branch's node type or the cast throws. The first-level handler
            // also needs a non-null index when confirmed.
            if (isFirstNode) {
                val vps = helper as VpsFirstNode
                dialog.binding.confirmImage.setOnClickListener(
                    ConnectFirstNodeClick(
                        dialog.binding.confirmImage,
                        1000,
                        dialog,
                        this@FreeVpsListFragment,
                        helper,
                        view
                    )
                )
                true
            } else {
                val vps = helper as VpsSecondNode
                dialog.binding.confirmImage.setOnClickListener(
                    ConnectSecondNodeClick(
                        dialog.binding.confirmImage,
                        1000,
                        dialog,
                        this@FreeVpsListFragment,
                        helper
                    )
                )
                true
            }
        } else {
            false
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
