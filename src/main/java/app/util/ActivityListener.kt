/*
 * Receives ActivityTracker's whole-app foreground and background transitions.
 */
package app.util

import android.app.Activity

interface ActivityListener {

    /**
     * 应用回到前台
     */
    fun onForeground(activity: Activity)

    /**
     * 应用进入后台
     */
    fun onBackground(activity: Activity)
}
