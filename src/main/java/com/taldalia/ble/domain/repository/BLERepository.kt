package com.taldalia.ble.domain.repository

import android.bluetooth.BluetoothDevice
import com.taldalia.ble.domain.contract.FileTransferConfig
import com.taldalia.ble.domain.contract.UserIdConfig
import com.taldalia.ble.domain.model.BLEConnectionState
import com.taldalia.ble.domain.model.BLEError
import com.taldalia.ble.domain.model.ScanningState
import kotlinx.coroutines.flow.StateFlow

/**
 * The one link to the product's device, and the states the UI shows.
 */
interface BLERepository {
    val connectionState: StateFlow<BLEConnectionState>
    val scanningState: StateFlow<ScanningState>

    /** The last error, null once clearError() has run. */
    val errorState: StateFlow<BLEError?>

    /** Progress of the running transfer, 0-100. */
    val transferProgress: StateFlow<Int>
    val isConnected: Boolean
    val connectedDevice: BluetoothDevice?
    val fileTransferConfig: FileTransferConfig
    val userIdConfig: UserIdConfig

    /**
     * Checks support, permissions and the adapter, then scans and connects; with [autoRetry] a
     * failed attempt is tried again. Failures arrive on errorState. Returns when done.
     */
    suspend fun scanAndConnect(autoRetry: Boolean)

    fun stopScan()

    fun disconnect()

    fun clearError()

    suspend fun sendData(data: ByteArray, fileName: String, type: TransferType): Result<Unit>

    suspend fun readUserId(): Result<ByteArray>

    suspend fun writeUserId(data: ByteArray): Result<Unit>
}
