package com.taldalia.ble.domain.contract

import java.util.UUID

/**
 * eventCode is 0x11 unless a product passes its own value.
 */
data class UserIdConfig(
    val supported: Boolean,
    val eventCode: Byte = 0x11,
    /** How many times a user-ID read or write is tried before it fails. */
    val maxAttempts: Int = 1,
    /** The characteristic the user ID lives on; null means the profile's idCharacteristicUuid. */
    val characteristicUuid: UUID? = null,
)
