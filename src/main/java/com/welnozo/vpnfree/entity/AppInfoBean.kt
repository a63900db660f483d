/*
 * Pairs an ApplicationInfo with a display name and a selection flag, all mutable with defaults.
 */
package com.welnozo.vpnfree.entity

import android.content.pm.ApplicationInfo
import androidx.annotation.Keep

@Keep
data class AppInfoBean(
        var info: ApplicationInfo? = null,
        var appName: String? = null,
        var isSelected: Boolean = false
)
