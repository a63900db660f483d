/*
 * Fills the location info bar and the top action bar from an IpBean. It splits the loc string on
 * commas into latitude and longitude, shortens each part, and shows city, region, country, the
 * country flag and the IP.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.lifecycle.Observer
import com.module.openvpn.core.loadFlagBitmap
import com.welnozo.api.IpBean

class IpInfoObserver(private val locationActivity: LocationActivity) : Observer<IpBean> {
    override fun onChanged(t: IpBean) {
        with(locationActivity.binding) {
            val info = locationInfoBar

            t.loc.split(",").let { arr ->
                // latitude and longitude are both needed below
                if (arr.size > 1) {
                    // A part of 9 or more characters is cut to its first 7, so "37.774929" becomes
                    // "37.7749"; an 8-character part is kept whole.
                    arr.map { org ->
                        if (org.length > 8) {
                            org.substring(0, 7)
                        } else {
                            org
                        }
                    }.let { refine ->
                        info.latValue.text = refine[0]
                        info.lngValue.text = refine[1]
                    }
                }
            }

            info.cityValue.text = t.city
            info.regionValue.text = t.region
            info.countryValue.text = t.country

            topActionBar.flagImage.setImageBitmap(loadFlagBitmap(t.country))
            topActionBar.ipText.text = t.ip
        }
    }
}
