package ads.base

import com.ads.ad.callback.AdSource

/**
 * Holds at most one source; it stays null until assigned.
 */
abstract class AdSourceHolder {
    var source: AdSource? = null
}
