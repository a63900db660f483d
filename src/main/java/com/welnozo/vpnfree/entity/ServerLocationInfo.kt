/*
 * Pairs an AdPoolState.AdItem with a location string under ViewBindingMarker.
 */
package com.welnozo.vpnfree.entity

import ads.base.AdPoolState
import com.welnozo.base.ViewBindingMarker

class ServerLocationInfo(val info: AdPoolState.AdItem, val location: String) : ViewBindingMarker
