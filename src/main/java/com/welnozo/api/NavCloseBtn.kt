/*
 * Only iconType is optional: if omitted it becomes "normal", and if passed null it stays null.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class NavCloseBtn(
        val iconType: String?="normal",
        val isIcon: Boolean,
        val textEdgeSpace: Int
)
