package com.welnozo.widget.viewgroup

/**
 * A view whose corners are rounded with a radius in pixels.
 */
interface RoundedView {
    /**
     * In pixels, not dp; a caller holding dp converts first.
     */
    fun setRadius(radius: Int)
}
