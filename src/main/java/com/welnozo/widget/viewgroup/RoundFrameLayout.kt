/*
 * Frame layout that rounds its corners through RoundCornerHelper. The helper's rect follows the
 * view size, and its path is rebuilt before each draw. Children are drawn into an offscreen layer
 * that the helper masks. When clipping is enabled, the whole view is also clipped to the helper's
 * path.
 */
package com.welnozo.widget.viewgroup

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class RoundFrameLayout : FrameLayout, RoundedView {
    private val roundHelper = RoundCornerHelper()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        roundHelper.initialize(context, attrs)
    }

    override fun setRadius(radius: Int) {
        roundHelper.radius = radius
        invalidate()
    }

    override fun refreshDrawableState() {
        super.refreshDrawableState()
        roundHelper.refreshState(this)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        roundHelper.refreshState(this)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn into a layer bounded by the helper's rect, so applyMask acts only on
        // that layer before restore merges it back onto the canvas.
        canvas.saveLayer(roundHelper.rect, null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        roundHelper.run {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                setLayerType(LAYER_TYPE_HARDWARE, null)
            }

            applyMask(canvas, true)
            canvas.restore()
        }
    }

    override fun draw(canvas: Canvas) {
        // The path is rebuilt on every draw, so a radius set through setRadius takes effect on the
        // next invalidate without a resize.
        roundHelper.updatePath(this)
        if (roundHelper.clipEnabled) {
            with(canvas) {
                save()
                clipPath(roundHelper.clipPath)
                super.draw(this)
                restore()
            }
        } else {
            super.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        with(roundHelper) {
            // Keeps the layer bounds used in dispatchDraw in step with the view size.
            rect.set(0f, 0f, w.toFloat(), h.toFloat())
            updatePath(this@RoundFrameLayout)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }
}
