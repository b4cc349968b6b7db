/*
 * Builds a file-transfer protocol bound to a GATT session and a data characteristic; the caller
 * supplies progress, completion and error callbacks handed to the protocol it gets back.
 */
package com.taldalia.ble.domain.factory

import android.bluetooth.BluetoothGattCharacteristic
import com.taldalia.ble.domain.client.BLEFileTransferProtocol
import com.taldalia.ble.domain.session.GattSession

interface BLEFileTransferProtocolFactory {
    fun create(
        session: GattSession,
        dataCharacteristic: BluetoothGattCharacteristic,
        onProgress: (Int, Int) -> Unit,
        onCompleted: () -> Unit,
        onError: (String, Throwable?) -> Unit,
    ): BLEFileTransferProtocol
}
