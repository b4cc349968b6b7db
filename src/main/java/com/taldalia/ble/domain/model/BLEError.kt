/*
 * Closed set of BLE failure kinds; connection failures carry a reason, scan failures an integer
 * code.
 */
package com.taldalia.ble.domain.model

sealed class BLEError {

    object BluetoothDisabled : BLEError()

    object BleNotSupported : BLEError()

    object PermissionDenied : BLEError()

    data class ConnectionFailed(
        val reason: String
    ) : BLEError()

    // 扫描相关错误
    data class ScanFailed(
        val errorCode: Int
    ) : BLEError()
}
