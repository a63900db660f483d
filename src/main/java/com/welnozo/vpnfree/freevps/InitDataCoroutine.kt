/*
 * Starts the fastest-server observer setup and the free list load as two async jobs in the given
 * scope, each on the main dispatcher, and suspends until both finish.
 */
package com.welnozo.vpnfree.freevps

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class InitDataCoroutine(private val fragment: FreeVpsListFragment) {
    suspend fun run(scope: CoroutineScope) {
        val set = scope.async {
            withContext(Dispatchers.Main) {
                SetFasterServerCoroutine(fragment).run()
            }
        }
        val load = scope.async {
            withContext(Dispatchers.Main) {
                LoadFreeVpsTask(fragment).invoke()
            }
        }
        // Awaiting both means a failure in either job is rethrown here.
        set.await()
        load.await()
    }
}
