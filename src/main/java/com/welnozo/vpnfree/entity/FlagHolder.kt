/*
 * Wraps one immutable Boolean in a type implementing ViewBindingMarker.
 */
package com.welnozo.vpnfree.entity

import com.welnozo.base.ViewBindingMarker

class FlagHolder(val enabled: Boolean):ViewBindingMarker
