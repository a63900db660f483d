/*
 * Pings the free servers, then uploads the result and runs the final list task concurrently,
 * returning after both complete.
 */
package com.welnozo.vpnfree.vps

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun generateVpsLists(): Unit = coroutineScope {
    val tempList = async {
        VpsManager.pingFreeServers()
    }.await()

    val job1 = async {
        uploadTask(tempList)
    }

    val job2 = async {
        FinalDealFreeVpsListTask(tempList).run()
    }

    // 等待任务完成
    job1.join()
    job2.join()
}
