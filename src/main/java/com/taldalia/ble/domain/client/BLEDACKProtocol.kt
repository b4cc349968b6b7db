/*
 * Exchanges byte payloads keyed by a one-byte event code; release ends use.
 */
package com.taldalia.ble.domain.client

interface BLEDACKProtocol {
    suspend fun read(event: Byte): ByteArray?

    suspend fun write(
        event: Byte,
        payload: ByteArray,
    )

    fun release()
}
