package app.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo

/**
 * Holds the Application and the debug flag for the rest of the app; init must be called first,
 * since every other member reads base, which throws until it is set.
 */
object AppContext {

    lateinit var base: Application
        private set

    private var debuggable: Boolean = false

    private val activityTracker: ActivityTracker = ActivityTracker

    val context: Context
        get() = base.applicationContext

    val isDebuggable: Boolean
        get() = debuggable

    val sharedPreferences: SharedPreferences
        get() = base.getSharedPreferences("${DeviceInfo.packageName}_sp", Context.MODE_PRIVATE)

    fun init(delegate: Application) {
        this.base = delegate

        // True only when the FLAG_DEBUGGABLE bit is set in applicationInfo.flags.
        debuggable = delegate.applicationInfo != null && (delegate.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        base.registerActivityLifecycleCallbacks(activityTracker)
    }
}
