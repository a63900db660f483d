/*
 * Abstract base giving each subclass a mutable AdSource slot that starts null.
 */
package ads.base

import com.welnozo.api.AdSource

abstract class AdSourceHolder {
    var source: AdSource? = null
}
