package com.welnozo.vpnfree

import android.content.Context
import com.module.vpncore.VpnInitializer
import com.module.vpncore.VpnRegistry
import com.welnozo.vpnfree.service.notification.ConnectionNotificationBuilder
import com.welnozo.vpnfree.ui.activity.SplashActivity

/**
 * Runs as the callback registered in App's constructor and sets the notification icon, the
 * notification factory and the activity the notification opens.
 */
internal object VpnCoreInitializer : VpnInitializer.InitCallback {
    override fun onInitialize(context: Context) {
        //通知栏图标
        ConnectionNotificationBuilder.iconResId = R.drawable.ic_notification_logo
        //自定义通知栏
        VpnInitializer.setNotificationFactory(ConnectionNotificationBuilder())
        //启动界面
        VpnRegistry.activityClass = SplashActivity::class.java
    }
}
