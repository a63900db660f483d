// Stand-in for Firebase Analytics (not served by Maven Central): events are only logged.
package com.google.firebase.analytics

import android.os.Bundle
import timber.log.Timber

class FirebaseAnalytics {
    fun logEvent(name: String, params: Bundle?) {
        Timber.d("analytics event %s %s", name, params)
    }
}
