/*
 * Relays every selected server, null included, into MainVModel's shared server LiveData; postValue
 * lets any thread call it.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.lifecycle.Observer
import com.welnozo.api.BaseServer
import com.welnozo.vpnfree.ui.vm.MainVModel

internal object ServerSelectObserver: Observer<BaseServer?> {
    override fun onChanged(bs: BaseServer?) {
        MainVModel.Companion.serverLiveData.postValue(bs)
    }
}
