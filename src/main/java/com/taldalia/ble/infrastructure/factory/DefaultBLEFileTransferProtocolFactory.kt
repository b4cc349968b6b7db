/*
 * Builds file-transfer protocol objects for a GATT session by wrapping the caller's three callback
 * lambdas in the listener type that DefaultBLEFileTransferProtocol expects.
 */
package com.taldalia.ble.infrastructure.factory

import android.bluetooth.BluetoothGattCharacteristic
import com.taldalia.ble.domain.client.BLEFileTransferProtocol
import com.taldalia.ble.domain.factory.BLEFileTransferProtocolFactory
import com.taldalia.ble.domain.session.GattSession
import com.taldalia.ble.infrastructure.client.DefaultBLEFileTransferProtocol

/**
 * BLEFileTransferProtocolFactory 的默认实现：
 * - 直接委托 `DefaultBLEFileTransferProtocol` 执行传输。
 */
class DefaultBLEFileTransferProtocolFactory : BLEFileTransferProtocolFactory {
    override fun create(
        session: GattSession,
        dataCharacteristic: BluetoothGattCharacteristic,
        onProgress: (Int, Int) -> Unit,
        onCompleted: () -> Unit,
        onError: (String, Throwable?) -> Unit
    ): BLEFileTransferProtocol {
        // The session and data characteristic are handed over unchanged and only the callbacks are
        // adapted, so each create call yields a new protocol with its own listener.
        return DefaultBLEFileTransferProtocol(
            session,
            dataCharacteristic,
            object : DefaultBLEFileTransferProtocol.TransferProgressListener {
                // Each override forwards its arguments to the lambda of the same name captured
                // from create.
                override fun onProgress(bytesSent: Int, total: Int) {
                    onProgress(bytesSent, total)
                }

                override fun onCompleted() {
                    onCompleted()
                }

                override fun onError(msg: String, t: Throwable?) {
                    onError(msg, t)
                }
            }
        )
    }
}
