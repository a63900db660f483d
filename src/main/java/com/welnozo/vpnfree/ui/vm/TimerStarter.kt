/*
 * Counts elapsed seconds while the scope is active: each tick increments the shared
 * MainVModel.retryCount, logs it, posts the formatted time to statusText, then waits one second.
 */
package com.welnozo.vpnfree.ui.vm

import app.util.TimeUtils
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive

internal object TimerStarter {
    suspend operator fun CoroutineScope.invoke() {
        while (isActive) {
            ensureActive()
            MainVModel.retryCount++
            Timber.d("计时：${MainVModel.retryCount}")
            MainVModel.statusText.postValue(TimeUtils.formatSeconds(MainVModel.retryCount))
            delay(1000)
        }
    }
}
