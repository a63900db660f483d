/*
 * Keeps per-location ad pools filled and reports ad requests and matches to analytics. init must
 * run first: it resets the native-ad status, sets the click limit and stores the pool map that
 * load reads with a non-null assertion. load skips locations that are already loading, disabled or
 * already filled in the matching pool, and hands the rest to loadAdImpl. loadAdImpl tries a
 * location's items in order from index 0 and picks a loader by each item's network. loadingState
 * marks a location busy while its items are being tried.
 */
package ads.facebook.interstitial

import ads.base.AdPoolState
import ads.base.BaseAdFactory
import ads.base.AdPoolState.AdItem
import app.analytics.AnalyticsHolder
import com.google.firebase.analytics.ktx.logEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import app.log.Logger

object AdFactoryImpl: BaseAdFactory() {

    /**
     * Set only by init and stays null until then.
     */
    var adPools: Map<String, AdPoolState>? = null

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    val scope = CoroutineScope(SupervisorJob())

    /**
     * A value of true means loadAdImpl is working through that location's items. It turns false
     * when the index runs past the list, and a missing key means no load has started.
     */
    internal val loadingState = HashMap<String, Boolean>()

    fun logAdEvent(paramValue: String, data: String, isRequest: Boolean) {
        // The event name is built from the location and the flag, so ("ad_home", true) gives
        // "AD_home_request" and ("ad_home", false) gives "AD_home_match".
        val pName = when (paramValue) {
            "ad_start" -> if (isRequest) "AD_start_request" else "AD_start_match"
            "ad_home" -> if (isRequest) "AD_home_request" else "AD_home_match"
            "ad_report" -> if (isRequest) "AD_report_request" else "AD_report_match"
            "ad_connect" -> if (isRequest) "AD_connect_request" else "AD_connect_match"
            else -> ""
        }
        // Each event carries the current time in milliseconds and the caller's data string.
        AnalyticsHolder.analytics.logEvent(pName) {
           param("time", System.currentTimeMillis())
           param("string", data)
        }
    }


    /**
     * Runs on the IO dispatcher. It resets the nav status before applying the new click limit,
     * then publishes the pool map.
     */
    suspend fun init(count: Int, map: MutableMap<String, AdPoolState>) =
        withContext(Dispatchers.IO) {
            this@AdFactoryImpl.resetNavStatus()
            this@AdFactoryImpl.setNavClickLimit(count)
            adPools = map
    }


    /**
     * 加载广告池中尚无填充的位置的广告.
     * */
    suspend fun load(locations: Array<String>) {
        locations.forEach {location ->
            Logger.d("load() -> location is $location")
            val state = loadingState.get(location)
            // A null or false state lets the location load, while true skips it so the same
            // location is not loaded twice at once.
            if (state == null || !state) {
                val pool = adPools!!.get(location)
                pool?.let { sub ->
                    if (sub.enabled) {
                        // Start and connect ads are looked up in the full-screen pool, and report
                        // and home ads in the non-full-screen pool. Any other location gets null
                        // here, so has stays false and a load is still tried.
                        val list = when(location) {
                            "ad_start", "ad_connect" -> {
                                fullScreenPool
                            }

                            "ad_report", "ad_home" -> {
                                nonFullScreenPool
                            }
                            else ->  null
                        }
                        var has = false
                        list?.let { l ->
                            for (child in l) {
                                if (child.adLocation == location) {
                                    has = true
                                    break
                                }
                            }
                        }
                        // Loading starts at the first item with showAd false, and a pool whose
                        // items are null loads nothing.
                        if (!has) {
                            Logger.d("该${location}位置广告在广告池中无填充，需要去load")
                            sub.items?.let { items ->
                                this@AdFactoryImpl.loadAdImpl(0, location, false, items)
                            }
                        } else {
                            Logger.d("已有该位置的广告，location: $location")
                        }
                    } else {
                        Logger.d("$location-广告位置不请求")
                    }
                }
            } else {
                Logger.d("load() -> ${location} ad is loading")
                Logger.d("load() -> ----------------------end ${location} load---------------------------")
            }
        }
    }


    internal suspend fun loadAdImpl(index: Int, location: String, showAd: Boolean, items: List<AdItem>): Unit
        = withContext(Dispatchers.IO) {
        // Passing the end of the list means every item has been tried for this location.
        if (index >= items.size) {
            Logger.d("loadAdImpl() -> index over, ${location} ad request fail !!!")
            Logger.d("loadAdImpl() -> ----------------------end loadAdImpl---------------------------")
            // 标记改广告位的load状态
            loadingState[location] = false
            // 开屏广告全部失败且连接广告也不可用时通知回调
            if (location == "ad_start" && !isLoadable("ad_connect")) {
                eventListener?.onAdUnavailable()
            }
            return@withContext
        } else {
            // The location is marked busy before any loader runs, so a parallel load call skips
            // it.
            loadingState[location] = true
        }

        Logger.d("loadAdImpl() -> ************************递归 load ${location} ad*******************************")
        Logger.d("loadAdImpl() -> index is $index")
        // With items [A "int", B "xyz"], index 0 sends A to loadAdMobInter. B's unknown network
        // moves on to index 2, which equals the size of 2 and ends the walk.
        val item = items.get(index)

        // An item of an unknown or missing network is passed over, as a failed load is.
        when (item.network) {
            "int" -> {
                withContext(Dispatchers.IO) {
                    loadAdMobInter(item, index, location, showAd, items)
                }
            }

            "nav" -> {
                withContext(Dispatchers.IO) {
                    AdMobNativeSubCoroutine(index, location, showAd, items, item).googleLoadAd()
                }
            }

            "fb_nav" -> {
                withContext(Dispatchers.IO) {
                    fbNativeSubCoroutine(
                        item,
                        index,
                        location,
                        showAd,
                        items
                    )
                }
            }

            "fb_int" -> {
                withContext(Dispatchers.IO) {
                    FbInterstitialLoader(
                        item,
                        index,
                        location,
                        showAd,
                        items
                    )()
                }

            }

            "ban" -> {
                withContext(Dispatchers.IO) {
                    BanAdLoader(
                        item,
                        index,
                        location,
                        showAd,
                        items
                    )()
                }
            }

            else -> loadAdImpl(index + 1, location, showAd, items)
        }
    }


    /**
     * The check is delegated to CheckAdPoolCoroutine, which is invoked with the IO coroutine
     * scope, and its result is returned.
     */
    override suspend fun isLoadable(location: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext CheckAdPoolCoroutine(location)(this)
    }


}
