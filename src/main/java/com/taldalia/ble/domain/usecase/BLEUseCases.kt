/*
 * Each use case holds only the repository it is given and forwards one call to it, so none keeps
 * state or checks input of its own. The suspend use cases return only when the repository's call
 * returns, and the property and getter ones read the repository again on every access. The
 * results, Result values and flows are handed back unchanged, with one exception:
 * ObserveBLEStateUseCase changes the declared type of the error flow.
 */
package com.taldalia.ble.domain.usecase

import android.bluetooth.BluetoothDevice
import com.taldalia.ble.domain.contract.FileTransferConfig
import com.taldalia.ble.domain.contract.UserIdConfig
import com.taldalia.ble.domain.model.BLEConnectionState
import com.taldalia.ble.domain.model.BLEError
import com.taldalia.ble.domain.model.ScanningState
import com.taldalia.ble.domain.repository.BLERepository
import com.taldalia.ble.domain.repository.TransferType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

// 每个用例都是对 BLERepository 的一次薄调用

class ScanAndConnectDeviceUseCase(private val repository: BLERepository) {
    /**
     * With BLERepositoryImpl this suspends until the launched connect job ends, which means
     * connected or every attempt failed. It returns at once if a connect is already running or a
     * device is connected.
     */
    suspend operator fun invoke(autoRetry: Boolean) = repository.scanAndConnect(autoRetry)
}

class StopScanUseCase(private val repository: BLERepository) {
    /**
     * No-op once connected; a live link must be ended with DisconnectUseCase instead.
     */
    operator fun invoke() = repository.stopScan()
}

class DisconnectUseCase(private val repository: BLERepository) {
    operator fun invoke() = repository.disconnect()
}

class ClearErrorUseCase(private val repository: BLERepository) {
    operator fun invoke() = repository.clearError()
}

class SendDataUseCase(private val repository: BLERepository) {
    suspend operator fun invoke(data: ByteArray, fileName: String, type: TransferType): Result<Unit> =
        repository.sendData(data, fileName, type)
}

class ReadUserIdUseCase(private val repository: BLERepository) {
    suspend operator fun invoke(): Result<ByteArray> = repository.readUserId()
}

class WriteUserIdUseCase(private val repository: BLERepository) {
    suspend operator fun invoke(data: ByteArray): Result<Unit> = repository.writeUserId(data)
}

/**
 * isConnected is read from the connection state on every access, so it is never a stale copy.
 */
class GetConnectionInfoUseCase(private val repository: BLERepository) {
    val isConnected: Boolean get() = repository.isConnected

    fun getConnectedDevice(): BluetoothDevice? = repository.connectedDevice
}

class GetProductConfigUseCase(private val repository: BLERepository) {
    fun fileTransferConfig(): FileTransferConfig = repository.fileTransferConfig

    fun userIdConfig(): UserIdConfig = repository.userIdConfig
}

/**
 * The StateFlows always hold a current value, so a new collector gets the latest state first.
 */
class ObserveBLEStateUseCase(private val repository: BLERepository) {
    val connectionState: StateFlow<BLEConnectionState> get() = repository.connectionState
    val scanningState: StateFlow<ScanningState> get() = repository.scanningState
    /** Carries the null that clearError() sets, so an observer's last error is cleared too. */
    @Suppress("UNCHECKED_CAST")
    val errorState: Flow<BLEError> get() = repository.errorState as Flow<BLEError>
    /**
     * Percent from 0 to 100, reset to 0 at the start of each sendData.
     */
    val transferProgress: StateFlow<Int> get() = repository.transferProgress
}
