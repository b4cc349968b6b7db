/*
 * Sends a byte array under a given file name; release frees the protocol.
 */
package com.taldalia.ble.domain.client

interface BLEFileTransferProtocol {
    fun sendBytes(
        bytes: ByteArray,
        fileName: String,
    )

    fun release()
}
