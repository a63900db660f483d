/*
 * Fills the same info bar and action bar as the IpBean observer, but from a LocBean, which carries
 * no coordinates. Latitude and longitude therefore show the unknown string.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.lifecycle.Observer
import com.module.openvpn.core.loadFlagBitmap
import com.welnozo.api.LocBean
import com.welnozo.vpnfree.R

class LocBeanObserver(private val locationActivity: LocationActivity) : Observer<LocBean> {
    override fun onChanged(t: LocBean) {
        with(locationActivity.binding) {
            val info = locationInfoBar
            info.cityValue.text = t.city
            info.regionValue.text = t.region
            // The short country value is used both for the country text and to load the flag
            // bitmap.
            info.countryValue.text = t.country_short
            info.lngValue.text = locationActivity.getString(R.string.unknown)
            info.latValue.text = locationActivity.getString(R.string.unknown)

            topActionBar.flagImage.setImageBitmap(loadFlagBitmap(t.country_short))
            topActionBar.ipText.text = t.ip
        }
    }
}
