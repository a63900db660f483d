// Stand-in for DslTabLayout (com.github.angcyo.DslTablayout, served only by JitPack): a small tab strip.
// Its child views are the tabs; one is selected at a time, and a tap on a tab selects it.
package com.angcyo.tablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var currentItemIndex = -1
        private set
    private val listeners = ArrayList<(Int) -> Unit>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) getChildAt(i).setOnClickListener { setCurrentItem(i) }
        if (childCount > 0) setCurrentItem(0)
    }

    fun addOnTabSelectedListener(listener: (Int) -> Unit) {
        listeners.add(listener)
    }

    fun setCurrentItem(index: Int) {
        if (index == currentItemIndex || index !in 0 until childCount) return
        currentItemIndex = index
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        listeners.forEach { it(index) }
    }
}
