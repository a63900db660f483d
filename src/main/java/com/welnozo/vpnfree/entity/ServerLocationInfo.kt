package com.welnozo.vpnfree.entity

import com.welnozo.base.BaseEntity

/**
 * Pairs a server entry with its location text so both pass as one BaseEntity.
 */
class ServerLocationInfo(val info: h.a.a.b.a.a_2, val location: String) : BaseEntity
