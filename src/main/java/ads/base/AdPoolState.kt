/*
 * Describes an ad pool: enabled and visible flags plus an optional item list, where each item
 * holds a payload with an expiry time.
 */
package ads.base

class AdPoolState{
    var enabled : Boolean = true
    var visible : Boolean = true
    var items : MutableList<AdItem>? = null

    class AdItem(
        val network : String?,
        val adId : String?,
        val type : Int,
        val priority : Int,
        val adLocation : String
    ){

        private var expireTime : Long = 0L

        var payload : Any? = null
            private set

        /**
         * An item stays valid until expireTime is reached; expireTime starts at 0, so an item that
         * was never stored is invalid.
         */
        fun isValid(): Boolean {
            return ( System.currentTimeMillis() - expireTime ) <= 0L
        }

        fun store(value : Any){
            payload = value
            // 50分钟后过期
            expireTime = System.currentTimeMillis() + 3000 * 1000L
        }
    }
}
