// Stand-in for DslTabLayout's ViewPager2 binding: the tab strip and the pager follow each other.
package com.angcyo.tablayout.delegate2

import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout

class ViewPager2Delegate private constructor() {
    companion object {
        @JvmStatic
        fun install(viewPager: ViewPager2, tabLayout: DslTabLayout) {
            tabLayout.post {
                tabLayout.addOnTabSelectedListener { if (viewPager.currentItem != it) viewPager.currentItem = it }
                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) = tabLayout.setCurrentItem(position)
                })
                tabLayout.setCurrentItem(viewPager.currentItem)
            }
        }
    }
}
