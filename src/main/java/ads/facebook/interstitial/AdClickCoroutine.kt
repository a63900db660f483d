package ads.facebook.interstitial

import ads.base.BaseAdFactory
import kotlinx.coroutines.CoroutineScope
import app.log.Logger

internal class AdClickCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty location means there is no banner listener to tell before the click is recorded.
        if (BaseAdFactory.lastBannerLocation.isNotEmpty()) {
            BaseAdFactory.bannerListeners[BaseAdFactory.lastBannerLocation]?.onBannerClicked()
        }
        Logger.d("admob banner 点击onAdClick，记录AllAdClick")
        AdFactoryImpl.recordAllAdClick()
    }


}
