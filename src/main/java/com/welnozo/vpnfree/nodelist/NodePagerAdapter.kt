/*
 * Pager adapter with a single page, a free VPS list fragment created once with the adapter.
 * createFragment returns that same instance for position 0, and the page count follows the list
 * size.
 */
package com.welnozo.vpnfree.nodelist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welnozo.vpnfree.freevps.FreeVpsListFragment

class NodePagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    private val fragments = arrayListOf(FreeVpsListFragment())

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
