/*
 * Tracks app-wide foreground state from activity lifecycle callbacks and keeps a stack of live
 * activities. Started and stopped events adjust a count of visible activities; when a stop that is
 * not a configuration change drops it to zero, the app is marked as in the background and
 * listeners get onBackground, and the next resume clears that mark and sends onForeground. All
 * state lives in this one object, which AppContext.init registers.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList
import timber.log.Timber

object ActivityTracker : Application.ActivityLifecycleCallbacks {

    /** 记录前台Activity的数量 */
    private var foregroundCount = 0
    /**
     * Goes negative while an activity is recreated for a configuration change: the stop makes it
     * -1 and the new instance's start brings it back to 0 instead of raising foregroundCount, so a
     * rotation leaves foregroundCount at 1 and fires nothing.
     */
    private var configChangeCount = 0
    /**
     * Starts false, so the first launch sends no onForeground; only a return after a background
     * transition does.
     */
    private var inBackground = false

    /**
     * activity返回栈
     */
    private val activityStack: LinkedList<Activity> = LinkedList<Activity>()

    val listeners = ArrayList<ActivityListener>()

    private fun notifyListeners(activity: Activity, foreground: Boolean) {
        if (listeners.isEmpty()) return
        for (listener in listeners) {
            if (foreground) {
                listener.onForeground(activity)
            } else if (!foreground) {
                listener.onBackground(activity)
            }
        }
    }

    /**
     * Keeps each activity at most once, with the most recently created, started or resumed one
     * last.
     */
    private fun moveToTop(activity: Activity) {
        if (activityStack.contains(activity)) {
            if (activityStack.last != activity) {
                activityStack.remove(activity)
                activityStack.addLast(activity)
            }
        } else {
            activityStack.addLast(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.d("onActivityCreated -> activity name: " + activity.localClassName)
        moveToTop(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        Timber.d("onActivityStarted -> activity name: " + activity.localClassName)

        if (!inBackground) {
            moveToTop(activity)
        }
        if (configChangeCount < 0) {
            ++configChangeCount
        } else {
            ++foregroundCount
        }
        Timber.d("onActivityStarted -> mForegroundCount: $foregroundCount")
    }

    override fun onActivityResumed(activity: Activity) {
        Timber.d("onActivityResumed -> activity name: " + activity.localClassName)

        moveToTop(activity)

        if (inBackground) {
            inBackground = false
            notifyListeners(activity, true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Timber.d("onActivityStopped -> activity name: " + activity.localClassName)

        if (activity.isChangingConfigurations) {
            --configChangeCount
        } else {
            --foregroundCount

            Timber.d("onActivityStopped -> mForegroundCount: $foregroundCount")
            if (foregroundCount <= 0) {
                //应用进入后台
                inBackground = true
                Timber.d("onActivityStopped -> mForegroundCount为0，进入后台")
                notifyListeners(activity, false)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
