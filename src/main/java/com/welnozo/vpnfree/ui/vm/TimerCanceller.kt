/*
 * Stops the running connect job and posts the last elapsed time before resetting retryCount to
 * zero.
 */
package com.welnozo.vpnfree.ui.vm

import app.util.TimeUtils

internal object TimerCanceller {

    suspend operator fun invoke() {
        MainVModel.connectJob?.cancel()
        MainVModel.statusText.postValue(TimeUtils.formatSeconds(MainVModel.retryCount))
        MainVModel.connectJob = null
        MainVModel.retryCount = 0
    }
}
