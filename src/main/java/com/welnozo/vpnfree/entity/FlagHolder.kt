package com.welnozo.vpnfree.entity

import com.welnozo.base.BaseEntity

/**
 * Wraps one Boolean so it can travel wherever a BaseEntity is expected.
 */
class FlagHolder(val enabled: Boolean):BaseEntity
