package ads.nativerender

import com.facebook.ads.AudienceNetworkAds
import timber.log.Timber

/**
 * Logs the result of the Audience Network start-up.
 */
object AudienceNetworkInit : AudienceNetworkAds.InitListener {
    /**
     * Success or failure is only logged here.
     */
    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        Timber.d("Audience Network initialized: %s, %s", result.isSuccess, result.message)
    }
}
