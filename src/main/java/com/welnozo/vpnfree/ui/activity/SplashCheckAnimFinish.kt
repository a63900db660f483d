/*
 * Polls the activity's skipReady flag, which SplashMaskAnimator sets when the mask animation ends;
 * once it is set, this shows the splash ad on the main thread, clears the flag and cancels the
 * scope to stop polling.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import app.log.printLog

/**
 * 检测动画是否结束
 *
 */
class SplashCheckAnimFinish(private val activity: SplashActivity) {
    /**
     * 检查并跳转下一步 - 跳转广告界面
     */
    suspend fun invoke() {
        while (activity.lifecycleScope.isActive) {
            "检查".printLog()
            if (activity.skipReady) {
                // 切换到 UI 线程加载广告
                withContext(Dispatchers.Main.immediate) {
                    activity.showSplashAd()
                    activity.skipReady = false
                    cancel()
                }
            }
        }
    }
}
