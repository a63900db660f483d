package app.base.json

import com.google.gson.Gson

/**
 * The app's one Gson; VpnUtils' fromJson parses through it.
 */
object GsonHolder {
    /**
     * A Gson instance is thread-safe, so one shared object serves every caller.
     */
    val gson = Gson()
}
