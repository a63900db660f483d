/*
 * Wraps one nullable string list; readers must handle null as well as empty.
 */
package com.welnozo.api

import androidx.annotation.Keep

@Keep
data class FilterBean(
        val pkg: List<String>?
)
