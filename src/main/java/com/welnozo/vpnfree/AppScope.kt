/*
 * Holds one application-wide coroutine scope on the IO dispatcher, created lazily.
 */
package com.welnozo.vpnfree

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

object AppScope {
    val appScope: CoroutineScope by lazy { CoroutineScope(Job() + Dispatchers.IO) }

}
