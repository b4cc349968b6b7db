/*
 * Closed set of connection states; the device-specific cases carry the device name.
 */
package com.taldalia.ble.domain.model

sealed class BLEConnectionState {

    object Disconnected : BLEConnectionState()

    data class Connecting(
        val deviceName: String
    ) : BLEConnectionState()

    data class Connected(
        val deviceName: String
    ) : BLEConnectionState()

    /**
     * Reason defaults to null, so a failure can be reported with only the device name.
     */
    data class ConnectionFailed(
        val deviceName: String,
        val reason: String? = null
    ) : BLEConnectionState()

    object Scanning : BLEConnectionState()
}
