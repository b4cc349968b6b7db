/*
 * Adapts the injected BLE use cases for the UI layer. Connection, scanning, error and progress
 * flows are exposed as LiveData. Suspending operations such as scan/connect, file sending and user
 * ID read/write are launched in viewModelScope, and their results go back through callbacks.
 * Config and connection queries are answered synchronously by delegation. Launched work is
 * cancelled when the ViewModel is cleared, and a cancelled call never invokes its callback.
 */
package com.taldalia.badge.viewmodel

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.taldalia.ble.domain.contract.FileTransferConfig
import com.taldalia.ble.domain.contract.UserIdConfig
import com.taldalia.ble.domain.model.BLEConnectionState
import com.taldalia.ble.domain.model.BLEError
import com.taldalia.ble.domain.model.ScanningState
import com.taldalia.ble.domain.repository.TransferType
import com.taldalia.ble.domain.usecase.ClearErrorUseCase
import com.taldalia.ble.domain.usecase.DisconnectUseCase
import com.taldalia.ble.domain.usecase.GetConnectionInfoUseCase
import com.taldalia.ble.domain.usecase.GetProductConfigUseCase
import com.taldalia.ble.domain.usecase.ObserveBLEStateUseCase
import com.taldalia.ble.domain.usecase.ReadUserIdUseCase
import com.taldalia.ble.domain.usecase.ScanAndConnectDeviceUseCase
import com.taldalia.ble.domain.usecase.SendDataUseCase
import com.taldalia.ble.domain.usecase.StopScanUseCase
import com.taldalia.ble.domain.usecase.WriteUserIdUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * BLE ViewModel
 * 提供给 UI 层使用的业务功能
 */
@HiltViewModel
class BLEViewModel @Inject constructor(
    application: Application,
    private val scanAndConnectUseCase: ScanAndConnectDeviceUseCase,
    private val sendDataUseCase: SendDataUseCase,
    private val disconnectUseCase: DisconnectUseCase,
    private val stopScanUseCase: StopScanUseCase,
    private val clearErrorUseCase: ClearErrorUseCase,
    private val getConnectionInfoUseCase: GetConnectionInfoUseCase,
    private val readUserIdUseCase: ReadUserIdUseCase,
    private val writeUserIdUseCase: WriteUserIdUseCase,
    private val getProductConfigUseCase: GetProductConfigUseCase,
    observeBLEStateUseCase: ObserveBLEStateUseCase
) : AndroidViewModel(application) {

    // 暴露给 UI 层的 LiveData（从 UseCase 转换）
    val connectionState: LiveData<BLEConnectionState> =
        observeBLEStateUseCase.connectionState.asLiveData()
    /**
     * asLiveData collects the upstream flow only while the LiveData has active observers.
     */
    val scanningState: LiveData<ScanningState> =
        observeBLEStateUseCase.scanningState.asLiveData()
    val errorState: LiveData<BLEError> =
        observeBLEStateUseCase.errorState.asLiveData()
    /**
     * Values are passed through unchanged from the use case's progress flow.
     */
    val transferProgress: LiveData<Int> =
        observeBLEStateUseCase.transferProgress.asLiveData()

    /** 当前产品的文件传输配置 */
    fun getFileTransferConfig(): FileTransferConfig = getProductConfigUseCase.fileTransferConfig()

    /** 当前产品的 UserId 配置 */
    fun getUserIdConfig(): UserIdConfig = getProductConfigUseCase.userIdConfig()

    /**
     * 扫描并连接设备
     */
    fun scanAndConnectDevice(autoRetry: Boolean = true) {
        // Returns at once; callers learn the outcome only through connectionState, scanningState
        // and errorState.
        viewModelScope.launch {
            scanAndConnectUseCase(autoRetry)
        }
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        // Runs synchronously on the caller's thread, unlike the launched operations.
        disconnectUseCase()
    }

    /**
     * 停止扫描
     */
    fun stopScan() {
        stopScanUseCase()
    }

    /**
     * 清除错误状态
     */
    fun clearError() {
        clearErrorUseCase()
    }

    /**
     * 传输文件数据
     *
     * @param data 待传输的数据字节数组
     * @param fileName 文件名
     * @param type 传输类型
     * @param onResult 传输结果回调
     */
    fun sendData(
        data: ByteArray,
        fileName: String,
        type: TransferType = TransferType.IMAGE,
        onResult: (Result<Unit>) -> Unit = {}
    ) {
        // viewModelScope runs on the main dispatcher, so onResult is invoked on the main thread;
        // the default callback discards the result.
        viewModelScope.launch {
            val result = sendDataUseCase(data, fileName, type)
            onResult(result)
        }
    }

    /**
     * 读取设备用户 ID
     * @param onResult 结果回调，返回原始字节数据
     */
    fun getUserId(onResult: (Result<ByteArray>) -> Unit) {
        // The bytes are handed over as returned, and interpreting them is left to the caller.
        viewModelScope.launch {
            val result = readUserIdUseCase()
            onResult(result)
        }
    }

    /**
     * 写入设备用户 ID
     * @param data ID 字节数组
     * @param onResult 结果回调
     */
    fun setUserId(data: ByteArray, onResult: (Result<Unit>) -> Unit = {}) {
        // As with sendData, a failure arrives only as a failed Result; the default callback
        // ignores it.
        viewModelScope.launch {
            val result = writeUserIdUseCase(data)
            onResult(result)
        }
    }

    /**
     * 检查设备是否支持 BLE
     */
    fun isBLESupported(): Boolean {
        // Reports only whether the hardware feature exists, not whether Bluetooth is on or
        // permissions are granted.
        return getApplication<Application>().packageManager
            .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    /**
     * 检查蓝牙是否已启用
     */
    fun isBluetoothEnabled(): Boolean {
        val bluetoothManager = getApplication<Application>().getSystemService(
            Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        // A null adapter means the device has no Bluetooth adapter, which is reported as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    /** 设备是否已连接（同步） */
    val isConnected: Boolean get() = getConnectionInfoUseCase.isConnected

    /** 当前连接的设备（同步） */
    fun getConnectedDevice(): BluetoothDevice? = getConnectionInfoUseCase.getConnectedDevice()
}
