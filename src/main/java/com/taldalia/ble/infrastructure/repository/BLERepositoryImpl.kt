/*
 * Turns scanning and connecting into state flows, and keeps the one connected GATT session that
 * sendData and the user-ID calls use. scanAndConnect launches a job that runs connectOnce for one
 * or two attempts. connectOnce moves the connection state through Scanning, Connecting and
 * Connected, and stores the session only on success. Failures are reported through errorState and
 * the ConnectionFailed state rather than thrown. disconnect cancels any running job, closes the
 * stored session and resets both states. A link the device drops is routed through disconnect as
 * well.
 */
package com.taldalia.ble.infrastructure.repository

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.taldalia.ble.domain.client.BLEFileTransferProtocol
import com.taldalia.ble.domain.contract.BLEProductContractProvider
import com.taldalia.ble.domain.contract.FileTransferConfig
import com.taldalia.ble.domain.contract.UserIdConfig
import com.taldalia.ble.domain.factory.BLEFileTransferProtocolFactory
import com.taldalia.ble.domain.model.BLEConnectionState
import com.taldalia.ble.domain.model.BLEError
import com.taldalia.ble.domain.model.ScanningState
import com.taldalia.ble.domain.repository.BLERepository
import com.taldalia.ble.domain.repository.TransferType
import com.taldalia.ble.domain.scanner.ScanFailedException
import com.taldalia.ble.domain.scanner.Scanner
import com.taldalia.ble.domain.session.GattSession
import com.taldalia.ble.infrastructure.client.DefaultBLEDACKProtocol
import com.taldalia.ble.infrastructure.session.AndroidGattSession
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * BLERepository over AndroidBLEScanner and AndroidGattSession. Scanning and connecting run in the
 * repository's own main-thread scope, so stopScan() and disconnect() can cancel them.
 */
class BLERepositoryImpl(
    private val context: Context,
    private val scanner: Scanner,
    private val protocolFactory: BLEFileTransferProtocolFactory,
    contractProvider: BLEProductContractProvider
) : BLERepository {

    /**
     * The contract and profile are read once at construction and are fixed for the repository's
     * life.
     */
    private val contract = contractProvider.get()
    private val profile = contract.profile
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Main keeps state writes and
     * the session and connectJob fields on one thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val _connectionState = MutableStateFlow<BLEConnectionState>(BLEConnectionState.Disconnected)
    private val _scanningState = MutableStateFlow<ScanningState>(ScanningState.Idle)
    private val _errorState = MutableStateFlow<BLEError?>(null)
    private val _transferProgress = MutableStateFlow(0)
    override val connectionState: StateFlow<BLEConnectionState> = _connectionState
    override val scanningState: StateFlow<ScanningState> = _scanningState
    override val errorState: StateFlow<BLEError?> = _errorState
    override val transferProgress: StateFlow<Int> = _transferProgress

    /**
     * The most recent connect job. It is checked to reject overlapping scanAndConnect calls and is
     * cancelled by stopScan and disconnect.
     */
    private var connectJob: Job? = null
    /**
     * Non-null only between a successful connectOnce and disconnect().
     */
    private var session: AndroidGattSession? = null

    override var connectedDevice: BluetoothDevice? = null
        private set
    override val isConnected: Boolean get() = _connectionState.value is BLEConnectionState.Connected
    override val fileTransferConfig: FileTransferConfig get() = contract.fileTransfer
    override val userIdConfig: UserIdConfig get() = contract.userId

    override suspend fun scanAndConnect(autoRetry: Boolean) {
        // A second caller returns at once and does not wait for the job that is already running.
        if (connectJob?.isActive == true || isConnected) return
        // The error is published, but the connection state is left as it was, because no attempt
        // starts.
        unavailableError()?.let {
            _errorState.value = it
            return
        }
        val job = scope.launch {
            // Example with autoRetry on: attempt 0 fails and is only logged. After 1 s attempt 1
            // runs, and if it fails too the error and ConnectionFailed are published. A success at
            // any attempt ends the job through return@launch.
            val attempts = if (autoRetry) MAX_ATTEMPTS else 1
            repeat(attempts) { attempt ->
                if (attempt > 0) delay(RETRY_DELAY_MS)
                val error = connectOnce() ?: return@launch
                Log.w(TAG, "第${attempt + 1}次连接失败: $error")
                if (attempt == attempts - 1) {
                    _errorState.value = error
                    // Labelled by the name filter, else the address, else "". Scan failures are
                    // not ConnectionFailed errors, so their reason is null.
                    _connectionState.value = BLEConnectionState.ConnectionFailed(
                        profile.deviceNameFilter ?: profile.deviceAddress.orEmpty(),
                        (error as? BLEError.ConnectionFailed)?.reason
                    )
                }
            }
        }
        connectJob = job
        // If the caller is cancelled, join throws, but the job keeps running. Only stopScan or
        // disconnect cancels it.
        job.join()
    }

    override fun stopScan() {
        if (isConnected) return
        // Cancelling stops the scan through the scanner's cancellation handler, or closes a
        // half-open session in connectOnce.
        connectJob?.cancel()
        _scanningState.value = ScanningState.Idle
        _connectionState.value = BLEConnectionState.Disconnected
    }

    override fun disconnect() {
        connectJob?.cancel()
        // The field is cleared before close(), so the onDisconnected listener that close()
        // triggers sees session !== s and does not call disconnect again.
        val closing = session
        session = null
        connectedDevice = null
        closing?.close()
        _scanningState.value = ScanningState.Idle
        _connectionState.value = BLEConnectionState.Disconnected
    }

    override fun clearError() {
        _errorState.value = null
    }

    override suspend fun sendData(data: ByteArray, fileName: String, type: TransferType): Result<Unit> {
        val s = session ?: return Result.failure(IllegalStateException("设备未连接"))
        // IMAGE picks the image characteristic, and every other type picks the firmware one.
        val uuid = if (type == TransferType.IMAGE) profile.imageCharacteristicUuid else profile.firmwareCharacteristicUuid
        val characteristic = s.getCharacteristic(profile.serviceUuid, uuid)
            ?: return Result.failure(IllegalStateException("未找到特征值 ($uuid)"))
        _transferProgress.value = 0
        var protocol: BLEFileTransferProtocol? = null
        return try {
            // Suspends until the protocol reports completion or an error. Each ends the transfer
            // by releasing first, so only one of them resumes.
            suspendCancellableCoroutine { cont ->
                protocol = protocolFactory.create(
                    s,
                    characteristic,
                    onProgress = { bytesSent, total -> _transferProgress.value = (bytesSent * 100L / total).toInt() },
                    onCompleted = { cont.resume(Result.success(Unit)) },
                    onError = { msg, t -> cont.resume(Result.failure(t ?: IOException(msg))) }
                ).also { it.sendBytes(data, fileName) }
            }
        } finally {
            // Runs on success, failure and cancellation. On cancellation, release unregisters the
            // protocol's listener, so no further frames are written.
            protocol?.release()
        }
    }

    override suspend fun readUserId(): Result<ByteArray> = withUserId { dack, event ->
        dack.read(event)
    }

    override suspend fun writeUserId(data: ByteArray): Result<Unit> = withUserId { dack, event ->
        dack.write(event, data)
    }

    /**
     * Runs [block] on the user-ID characteristic up to maxAttempts times, as UserIdConfig says.
     */
    private suspend fun <T> withUserId(block: suspend (DefaultBLEDACKProtocol, Byte) -> T): Result<T> {
        // Preconditions are checked in order: product support, then a live session, then a
        // characteristic UUID. The UserIdConfig UUID wins over the profile's.
        val config = contract.userId
        if (!config.supported) return Result.failure(UnsupportedOperationException("该产品不支持用户ID"))
        val s = session ?: return Result.failure(IllegalStateException("设备未连接"))
        val uuid = config.characteristicUuid ?: profile.idCharacteristicUuid
            ?: return Result.failure(IllegalStateException("未配置用户ID特征值"))
        val dack = DefaultBLEDACKProtocol(s, profile.serviceUuid, uuid)
        // Always replaced, because maxOf(1, ...) forces at least one attempt: maxAttempts 0 still
        // runs once.
        var result: Result<T> = Result.failure(IllegalStateException("未尝试"))
        for (attempt in 1..maxOf(1, config.maxAttempts)) {
            // Attempts run back to back with no delay. Only the last attempt's result is returned.
            result = runCatching { block(dack, config.eventCode) }
            if (result.isSuccess) break
            Log.w(TAG, "用户ID第${attempt}次失败: ${result.exceptionOrNull()?.message}")
        }
        // Reached after every path through the loop, because runCatching turns any throw from
        // block into a failed result.
        dack.release()
        return result
    }

    /** The reason scanning cannot start, or null when it can. */
    private fun unavailableError(): BLEError? {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        val permissions = listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        return when {
            // A missing adapter or missing LE support counts as unsupported before permissions are
            // looked at.
            adapter == null || !context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ->
                BLEError.BleNotSupported
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12
            // (S) on, so older versions skip this check.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                permissions.any { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED } ->
                BLEError.PermissionDenied
            // adapter is known non-null here because the first branch has already handled null.
            !adapter.isEnabled -> BLEError.BluetoothDisabled
            else -> null
        }
    }

    /** One scan and connect; returns the failure, or null once connected. */
    private suspend fun connectOnce(): BLEError? {
        _connectionState.value = BLEConnectionState.Scanning
        _scanningState.value = ScanningState.Scanning
        val found = try {
            // Returns null when the scan timeout passes with no match.
            scanner.findDevice(profile, SCAN_TIMEOUT_MS)
        } catch (e: ScanFailedException) {
            return e.error
        } finally {
            // Also runs when the scan is cancelled, so scanningState never stays at Scanning.
            _scanningState.value = ScanningState.Idle
        }
        found ?: return BLEError.ConnectionFailed("未找到设备")
        val name = found.name ?: found.address
        _connectionState.value = BLEConnectionState.Connecting(name)
        val s = AndroidGattSession(context, found.device)
        val failure = try {
            // A timeout cancels connect(), whose cancellation handler closes s.
            withTimeout(CONNECT_TIMEOUT_MS) { s.connect() }
            // A missing image characteristic is treated as the wrong device or service.
            if (s.getCharacteristic(profile.serviceUuid, profile.imageCharacteristicUuid) == null) "未找到服务" else null
        } catch (e: TimeoutCancellationException) {
            "连接超时"
        } catch (e: CancellationException) {
            // Cancellation from outside, by stopScan or disconnect, closes the session and ends
            // the job by rethrowing.
            s.close()
            throw e
        } catch (e: Exception) {
            e.message ?: "连接失败"
        }
        if (failure != null) {
            // close() is safe to repeat here, because its GATT teardown runs only while gatt is
            // still set.
            s.close()
            return BLEError.ConnectionFailed(failure)
        }
        s.addListener(object : GattSession.Listener {
            override fun onDisconnected() {
                // A link the device dropped; after disconnect() the session is no longer current.
                scope.launch { if (session === s) disconnect() }
            }
        })
        // The session is stored before Connected is published, so observers that react to
        // Connected can already use it.
        session = s
        connectedDevice = found.device
        _connectionState.value = BLEConnectionState.Connected(name)
        Log.d(TAG, "已连接: $name")
        return null
    }

    companion object {
        private const val TAG = "BLERepository"
        private const val MAX_ATTEMPTS = 2
        private const val RETRY_DELAY_MS = 1000L
        private const val SCAN_TIMEOUT_MS = 10_000L
        private const val CONNECT_TIMEOUT_MS = 10_000L
    }
}
