/*
 * Gives each RecyclerView item a vertical offset of vt, rounded to whole pixels, above and below
 * it, and no offset on the left or right.
 */
package com.welnozo.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class SpaceItemDecoration(lr: Float, private var vt: Float) : RecyclerView.ItemDecoration() {

    private val left by lazy { 0f.roundToInt() }
    private val right by lazy { 0f.roundToInt() }
    /**
     * Rounded on first use. For example, vt = 4.6 gives 5 px on top and bottom, so adjacent items
     * end up 10 px apart.
     */
    private val top by lazy { vt.roundToInt() }
    private val bottom by lazy { vt.roundToInt() }

    fun getSpacing() = vt

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        outRect.set(left, top, right, bottom)
    }
}
