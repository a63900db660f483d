/*
 * Holds one shared FirebaseAnalytics instance, created only when analytics is first read.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object AnalyticsHolder {
    val analytics: FirebaseAnalytics by lazy {
        Firebase.analytics
    }
}
