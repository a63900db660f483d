/*
 * Holds the geometry for rounded corners that a view draws itself. The caller sets rect to the
 * view's bounds, calls updatePath whenever rect or radius changes, and calls applyMask after
 * drawing. applyMask then clears the four corner areas outside the rounded path.
 */
package com.welnozo.widget.viewgroup

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Rounds a view's corners: the clip path follows rect with the radius, and applyMask clears what lies
 * outside it.
 */
class RoundCornerHelper {
    /**
     * In pixels; initialize sets it from dp, and a later assignment only takes effect after
     * updatePath.
     */
    var radius = 0
    var clipEnabled = true
    val rect = RectF()
    val clipPath = Path()
    /**
     * CLEAR turns whatever this paint covers fully transparent, instead of painting a colour.
     */
    private val maskPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    /** The default radius is 8dp. */
    fun initialize(context: Context, attrs: AttributeSet?) {
        // Example: at density 2.75 this gives 8 × 2.75 = 22 px; toInt drops any fraction.
        radius = (8 * context.resources.displayMetrics.density).toInt()
    }

    fun refreshState(view: View) {
        view.invalidate()
    }

    /**
     * Neither rect nor radius is read anywhere else, so the path only reflects changes made before
     * this call.
     */
    fun updatePath(view: View) {
        clipPath.reset()
        clipPath.addRoundRect(rect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
    }

    fun applyMask(canvas: Canvas, antiAlias: Boolean) {
        maskPaint.isAntiAlias = antiAlias
        // rect minus the rounded path leaves only the four corner pieces, so only those are
        // cleared.
        val outside = Path().apply {
            addRect(rect, Path.Direction.CW)
            op(clipPath, Path.Op.DIFFERENCE)
        }
        canvas.drawPath(outside, maskPaint)
    }
}
