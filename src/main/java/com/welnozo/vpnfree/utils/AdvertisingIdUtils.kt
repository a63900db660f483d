/*
 * Reads the advertising ID by binding to the Play services identifier service and calling it over
 * a raw Binder transaction. getAdvertisingId binds with AdServiceConnection and blocks in
 * awaitBinder until onServiceConnected hands over the binder through a one-slot queue. It then
 * queries the ID through AdIdServiceProxy and unbinds.
 */
package com.welnozo.vpnfree.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import app.util.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.LinkedBlockingQueue

@Suppress("BlockingMethodInNonBlockingContext")
class AdvertisingIdUtils {
    suspend fun getAdvertisingId(): String? = withContext(Dispatchers.IO) {
        // awaitBinder blocks until the connection callback runs, and that callback is delivered on
        // the main thread, so waiting there would never return.
        check(!(Looper.getMainLooper() == Looper.myLooper())) { "Cannot call in the main thread, You must call in the other thread" }

        var adId: String? = ""
        val connection = AdServiceConnection()
        val intent = Intent("com.google.android.gms.ads.identifier.service.START")
        intent.setPackage("com.google.android.gms")
        // When binding fails, nothing is unbound and adId is returned with its initial value.
        if (AppContext.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                adId = AdIdServiceProxy(connection.awaitBinder()).getId()
            } finally {
                AppContext.context.unbindService(connection)
            }
        }
        return@withContext adId
    }

    private class AdServiceConnection : ServiceConnection {

        /**
         * Holds one slot because only the first connected binder is needed.
         */
        private val binderQueue: LinkedBlockingQueue<IBinder> = LinkedBlockingQueue(1)
        private var bound = false

        fun awaitBinder(): IBinder {
            // Each connection may be awaited only once, and a second call fails this check.
            check(!bound)
            bound = true
            return binderQueue.take()

        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                binderQueue.put(service)
            } catch (e: InterruptedException) {
            }
        }

        /**
         * A disconnect is ignored, so a caller still blocked in take keeps waiting.
         */
        override fun onServiceDisconnected(name: ComponentName) = Unit

    }

    private class AdIdServiceProxy(private val binder: IBinder) : IInterface {
        override fun asBinder(): IBinder {
            return binder
        }

        fun getId(): String? {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            return try {
                // The interface token must match the remote interface descriptor or the service
                // rejects the call.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                binder.transact(1, data, reply, 0)
                // A remote exception is rethrown here before the reply string is read.
                reply.readException()
                reply.readString()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first accesses share a single instance.
         */
        val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdvertisingIdUtils() }
    }
}
