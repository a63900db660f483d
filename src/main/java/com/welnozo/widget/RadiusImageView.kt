package com.welnozo.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view with rounded corners (a radius of a quarter of its smaller side).
 */
class RadiusImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // A 200 by 120 view gets a corner radius of 30.
                outline.setRoundRect(0, 0, view.width, view.height, minOf(view.width, view.height) / 4f)
            }
        }
        // Without clipToOutline the outline shapes only the shadow, and the image is drawn square.
        clipToOutline = true
    }
}
