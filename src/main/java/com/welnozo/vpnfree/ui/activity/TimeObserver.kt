/*
 * Shows each formatted time string emitted by the observed data in the report screen's time view.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.lifecycle.Observer

class TimeObserver<T>(private val activity: ReportActivity): Observer<T>{
    override fun onChanged(t: T) {
        val formatTime = t as String
        activity.requireBinding().time.text = formatTime
    }

}
