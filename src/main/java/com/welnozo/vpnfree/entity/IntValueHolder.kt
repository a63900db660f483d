/*
 * Wraps one immutable Int in a type implementing ViewBindingMarker.
 */
package com.welnozo.vpnfree.entity

import com.welnozo.base.ViewBindingMarker

class IntValueHolder(val value : Int):ViewBindingMarker
