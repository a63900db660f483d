/*
 * Decides whether an ad for one location can be shown now from the shared pools, and starts a load
 * when it cannot. It checks the location's entry in AdFactoryImpl.adPools, picks the full-screen
 * or non-full-screen pool from the location name, sorts that pool by type from high to low, and
 * hands the first usable item to a listener on the main dispatcher. Invoking the class runs this
 * check for the location given at construction. It returns true only when an item was handed off.
 * When the pool is empty it consults loadingState and the location's config before calling
 * loadAdImpl, and it still returns false.
 */
package ads.facebook.interstitial

import ads.base.AdPoolState
import ads.base.BaseAdFactory
import app.analytics.AnalyticsHolder
import com.google.firebase.analytics.ktx.logEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger

internal class CheckAdPoolCoroutine(private val adLocation: String) : suspend (CoroutineScope) -> Boolean {
    private suspend fun checkAdPoolImpl(adLocation: String): Boolean {
        Logger.d("checkAdPoolImpl() -> ad location is $adLocation")
        //禁止展示广告，不尝试加载
        if (AdFactoryImpl.adPools == null) {
            Logger.d("checkAdPoolImpl() -> adDeployMap is null")
            return false
        }
        AdFactoryImpl.adPools?.get(adLocation)?.let {
            if (!it.visible) {
                Logger.d("checkAdPoolImpl() -> ${adLocation}—广告位置不可展示")
                return false
            }
        }
        val isEmpty: Boolean
        val isFullScreen: Boolean
        // Only these four names map to a pool by emptiness. Any other name, such as "ad_other", is
        // treated as full-screen with a non-empty pool, so it goes straight to scanning
        // fullScreenPool.
        when (adLocation) {
            "ad_home", "ad_report" -> {
                isEmpty = BaseAdFactory.nonFullScreenPool.isEmpty()
                isFullScreen = false
            }
            "ad_start", "ad_connect" -> {
                isEmpty = BaseAdFactory.fullScreenPool.isEmpty()
                isFullScreen = true
            }
            else -> {
                isEmpty = false
                isFullScreen = true
            }
        }
        if (!isEmpty) {
            if (isFullScreen) {
                Logger.d("checkAdPoolImpl() -> fulAdPool size is ${BaseAdFactory.fullScreenPool.size}")
                // 按 type 从高到低排序
                val list = BaseAdFactory.fullScreenPool.sortedWith(Comparator<AdPoolState.AdItem> { o1, o2 -> compareValues(o2.type, o1.type) })
                // The shared pool is rewritten in sorted order, so later readers of the list see
                // the same order. Items with equal type keep their earlier order because
                // sortedWith is stable.
                BaseAdFactory.fullScreenPool.clear()
                BaseAdFactory.fullScreenPool.addAll(list)
                BaseAdFactory.fullScreenPool.forEach {
                    // While navAllowed is false, each "nav" item is skipped after logging an
                    // AD_restrictions event, and the loop moves on to the next item.
                    if (it.network == "nav") {
                        if (!BaseAdFactory.navAllowed) {
                            Logger.d("checkAdPoolImpl() -> ad click more than limit, So can't load ad!")
                            AnalyticsHolder.analytics.logEvent("AD_restrictions") {
                                param("adlocation", it.adLocation)
                                param("string", it.adId ?: "")
                            }
                            return@forEach
                        }
                    }
                    // The first valid item wins. The listener call is launched on Main.immediate,
                    // and true is returned without waiting for it. Invalid items are removed from
                    // the pool.
                    if (it.isValid()){
                        Logger.d("checkAdPoolImpl() -> ready show full ad")
                        AdFactoryImpl.scope.launch(Dispatchers.Main.immediate) {
                            BaseAdFactory.adListener?.onAdReady(it)
                        }
                        return true
                    } else {
                        BaseAdFactory.fullScreenPool.remove(it)
                        Logger.d("checkAdPoolImpl() -> In full screen ad pool, this ad is unavailable: ${it.adId}")
                    }
                }
            } else {
                // This branch mirrors the full-screen one, but it delivers the item to
                // nativeAdListener.attachBanner instead of adListener.onAdReady.
                Logger.d("checkAdPoolImpl() -> noFulAdPool size is ${BaseAdFactory.nonFullScreenPool.size}")
                // 按 type 从高到低排序
                val list = BaseAdFactory.nonFullScreenPool.sortedWith(Comparator<AdPoolState.AdItem> { o1, o2 -> compareValues(o2.type, o1.type) })
                BaseAdFactory.nonFullScreenPool.clear()
                BaseAdFactory.nonFullScreenPool.addAll(list)
                BaseAdFactory.nonFullScreenPool.forEach {
                    if (it.network == "nav") {
                        if (!BaseAdFactory.navAllowed) {
                            Logger.d("checkAdPoolImpl() -> ad click more than limit, So can't load ad!")
                            AnalyticsHolder.analytics.logEvent("AD_restrictions") {
                                param("adlocation", it.adLocation)
                                param("string", it.adId ?: "")
                            }
                            return@forEach
                        }
                    }
                    if (it.isValid()){
                        Logger.d("checkAdPoolImpl() -> ready show small ad")
                        AdFactoryImpl.scope.launch(Dispatchers.Main.immediate) {
                            BaseAdFactory.nativeAdListener?.attachBanner(it)
                        }
                        return true
                    } else {
                        BaseAdFactory.nonFullScreenPool.remove(it)
                        Logger.d("checkAdPoolImpl() -> In no full screen ad pool, this ad is unavailable: ${it.adId}")
                    }
                }
            }
            // This is reached when every item was skipped or removed, for example when only "nav"
            // items remain and navAllowed is false.
            return false
        } else {
            Logger.d("checkAdPoolImpl() -> ad pool is empty, Now to request ads of $adLocation")
            if (adLocation == "ad_extra"){
                return false
            }
            // A location already marked as loading returns false without starting a second load. A
            // missing entry counts as not loading.
            AdFactoryImpl.loadingState[adLocation]?.let {
                if(it){
                    Logger.d("checkAdPoolImpl() -> $adLocation 正在加载中")
                    Logger.d("checkAdPoolImpl() -> ----------------------end judgePoolHaveAd---------------------------")
                    return false
                }
            }
            // adPools was checked for null at the top. A load starts only when the config is
            // enabled and has a non-null items list, beginning at index 0 with showAd true. The
            // load's outcome does not change the false returned below.
            AdFactoryImpl.adPools!![adLocation]?.let {
                if (it.enabled) {
                    it.items?.let { list ->
                        Logger.d("checkAdPoolImpl() -> start load ${adLocation} ad with weight")
                        AdFactoryImpl.loadAdImpl(
                            0,
                            location = adLocation,
                            showAd = true,
                            items = list
                        )
                    }
                }

            }
        }
        return false

    }


    override suspend fun invoke(scope: CoroutineScope): Boolean = checkAdPoolImpl(adLocation)


}
