package com.taldalia.ble.domain.contract

/**
 * eventCode is 0x11 unless a product passes its own value.
 */
data class UserIdConfig(
    val supported: Boolean,
    val eventCode: Byte = 0x11,
)
