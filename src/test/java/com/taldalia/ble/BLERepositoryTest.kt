package com.taldalia.ble

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import com.taldalia.badge.ble.BadgeBLEProductContract
import com.taldalia.ble.di.BLEModule
import com.taldalia.ble.domain.contract.BLEProductContract
import com.taldalia.ble.domain.contract.BLEProductContractProvider
import com.taldalia.ble.domain.contract.UserIdConfig
import com.taldalia.ble.domain.model.BLEConnectionState
import com.taldalia.ble.domain.model.BLEError
import com.taldalia.ble.domain.model.ScanningState
import com.taldalia.ble.domain.protocol.GenericBLEDeviceProfile
import com.taldalia.ble.domain.repository.TransferType
import com.taldalia.standin.BadgeStandIn
import java.time.Duration
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The library's jobs against the stand-in badge, with the repository and use cases as BLEModule builds them. */
@RunWith(RobolectricTestRunner::class)
class BLERepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * The shadowed adapter lets tests switch Bluetooth off and reach the LE scanner's registered
     * callbacks.
     */
    private val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Defaults to the badge's own contract; a test can supply another product through an anonymous
     * provider that always returns it.
     */
    private fun repository(contract: BLEProductContract = BadgeBLEProductContract()) = BLEModule.provideBLERepository(
        app,
        BLEModule.provideScanner(app),
        BLEModule.provideBLEFileTransferProtocolFactory(),
        object : BLEProductContractProvider {
            override fun get() = contract
        }
    )

    /** Starts [block] on the main thread and lets the looper (and the badge) run for [ms]. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> run(ms: Long = 0, block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.Main).async { block() }
        looper.idleFor(Duration.ofMillis(ms))
        // getCompleted throws if the block has not finished, so a call needing more looper time
        // than ms fails the test instead of hanging.
        return result.getCompleted()
    }

    private val badgeState = BLEConnectionState.Connected(BadgeStandIn.NAME)

    @Test
    fun `finds and connects the badge, disconnects, and notices the badge leaving`() {
        val badge = BadgeStandIn.install(app)
        val repo = repository()
        val connect = BLEModule.provideScanAndConnectDeviceUseCase(repo)
        val info = BLEModule.provideGetConnectionInfoUseCase(repo)
        // The Boolean is the one scanAndConnect takes; the scan test shows true keeps searching
        // past the point where false gives up.
        run { connect(false) }
        assertEquals(badgeState, repo.connectionState.value)
        assertTrue(info.isConnected)
        assertEquals(badge.device, info.getConnectedDevice())

        // Disconnect takes effect without idling: the state and the connected device are cleared
        // at once.
        BLEModule.provideDisconnectUseCase(repo)()
        assertEquals(BLEConnectionState.Disconnected, repo.connectionState.value)
        assertNull(info.getConnectedDevice())

        run { connect(true) }
        assertEquals(badgeState, repo.connectionState.value)
        // Simulates the badge dropping the link on the GATT of the latest connection; once the
        // looper runs, the repository reports Disconnected.
        shadowOf(shadowOf(badge.device).bluetoothGatts.last()).notifyDisconnection(BadgeStandIn.ADDRESS)
        looper.idle()
        assertEquals(BLEConnectionState.Disconnected, repo.connectionState.value)
        assertFalse(info.isConnected)
    }

    @Test
    fun `a picture and a firmware image arrive whole on their characteristics`() {
        val badge = BadgeStandIn.install(app)
        val repo = repository()
        val send = BLEModule.provideSendDataUseCase(repo)
        run { repo.scanAndConnect(false) }
        // A seeded Random gives the same picture bytes on every run.
        val picture = Random(7).nextBytes(5000)
        assertTrue(run { send(picture, "/sdcard/user/0.jpg", TransferType.IMAGE) }.isSuccess)
        assertArrayEquals(picture, badge.files["/sdcard/user/0.jpg"])
        // channels records the characteristic each file was written to: IMAGE for pictures and
        // FIRMWARE for firmware.
        assertEquals(BadgeStandIn.IMAGE, badge.channels["/sdcard/user/0.jpg"])
        assertEquals(100, BLEModule.provideObserveBLEStateUseCase(repo).transferProgress.value)

        // The firmware path comes from the product's file-transfer config.
        val firmwarePath = BLEModule.provideGetProductConfigUseCase(repo).fileTransferConfig().firmwarePath
        val firmware = Random(8).nextBytes(700)
        assertTrue(run { send(firmware, firmwarePath, TransferType.FIRMWARE) }.isSuccess)
        assertArrayEquals(firmware, badge.files[firmwarePath])
        assertEquals(BadgeStandIn.FIRMWARE, badge.channels[firmwarePath])
    }

    @Test
    fun `a user ID written is read back`() {
        val badge = BadgeStandIn.install(app)
        val repo = repository()
        run { repo.scanAndConnect(false) }
        assertTrue(run { BLEModule.provideWriteUserIdUseCase(repo)("TALDALIA-7".toByteArray()) }.isSuccess)
        assertArrayEquals("TALDALIA-7".toByteArray(), badge.userId)
        assertArrayEquals("TALDALIA-7".toByteArray(), run { BLEModule.provideReadUserIdUseCase(repo)() }.getOrThrow())
    }

    @Test
    fun `a product described by GenericBLEDeviceProfile connects the same way`() {
        BadgeStandIn.install(app)
        // A hand-made product whose profile matches by address alone, using service 0x00FF and the
        // IMAGE characteristic, the badge's file-transfer settings, and user IDs marked
        // unsupported.
        val generic = object : BLEProductContract {
            override val profile = GenericBLEDeviceProfile(
                BadgeStandIn.uuid(0x00FF),
                BadgeStandIn.uuid(BadgeStandIn.IMAGE),
                deviceAddress = BadgeStandIn.ADDRESS
            )
            override val fileTransfer = BadgeBLEProductContract().fileTransfer
            override val userId = UserIdConfig(supported = false)
        }
        val repo = repository(generic)
        run { repo.scanAndConnect(false) }
        assertEquals(badgeState, repo.connectionState.value)
        // With supported = false, readUserId fails even though the link is up.
        assertTrue(run { repo.readUserId() }.isFailure)
    }

    @Test
    fun `a phone that cannot scan reports why`() {
        BadgeStandIn.install(app)
        val repo = repository()
        val errors = BLEModule.provideClearErrorUseCase(repo)
        shadowOf(adapter).setEnabled(false)
        run { repo.scanAndConnect(true) }
        assertEquals(BLEError.BluetoothDisabled, repo.errorState.value)
        errors()
        // clearError sets errorState back to null.
        assertNull(repo.errorState.value)

        // Bluetooth is still off, yet the error is PermissionDenied, so permissions are checked
        // before the enabled state; likewise missing BLE support is reported ahead of both.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        run { repo.scanAndConnect(true) }
        assertEquals(BLEError.PermissionDenied, repo.errorState.value)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        run { repo.scanAndConnect(true) }
        assertEquals(BLEError.BleNotSupported, repo.errorState.value)
        assertEquals(BLEConnectionState.Disconnected, repo.connectionState.value)
    }

    @Test
    fun `scan failure, stopScan, no badge in time, and autoRetry`() {
        val badge = BadgeStandIn.install(app, advertising = false)
        val repo = repository()
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        val scope = CoroutineScope(Dispatchers.Main)
        // Started without run, so the scan stays open while the test acts on it.
        scope.async { repo.scanAndConnect(false) }
        looper.idle()
        assertEquals(ScanningState.Scanning, repo.scanningState.value)
        // Failing every registered scan callback ends the scan with ScanFailed carrying that same
        // code.
        scanner.scanCallbacks.forEach { it.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR) }
        looper.idle()
        assertEquals(BLEError.ScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR), repo.errorState.value)

        scope.async { repo.scanAndConnect(false) }
        looper.idle()
        BLEModule.provideStopScanUseCase(repo)()
        looper.idle()
        assertEquals(ScanningState.Idle, repo.scanningState.value)
        // stopScan unregisters the scan callback and returns scanningState to Idle.
        assertTrue(scanner.scanCallbacks.isEmpty())

        // Eleven seconds with no advertising badge: the call without retry gives up, and
        // errorState and connectionState carry the same reason string.
        run(11_000) { repo.scanAndConnect(false) }
        assertEquals(BLEError.ConnectionFailed("未找到设备"), repo.errorState.value)
        assertEquals(BLEConnectionState.ConnectionFailed("8G", "未找到设备"), repo.connectionState.value)

        repo.clearError()
        scope.async { repo.scanAndConnect(true) }
        // With retry on, the badge starts advertising only after 10.5 s, and one more second is
        // enough to connect and leave no error.
        looper.idleFor(Duration.ofMillis(10_500))
        badge.advertise()
        looper.idleFor(Duration.ofMillis(1_000))
        assertEquals(badgeState, repo.connectionState.value)
        assertNull(repo.errorState.value)
    }

    @Test
    fun `refused writes and a missing connection fail the transfer and the user ID`() {
        val badge = BadgeStandIn.install(app)
        val repo = repository()
        run { repo.scanAndConnect(false) }
        badge.refuseWrites = true
        // A refused write fails the transfer and leaves no file on the badge, not even a partial
        // one.
        assertTrue(run { repo.sendData(ByteArray(300), "/sdcard/user/1.jpg", TransferType.IMAGE) }.isFailure)
        assertTrue(badge.files.isEmpty())
        assertTrue(run { repo.writeUserId(byteArrayOf(0x41)) }.isFailure)

        // Without a connection both sendData and readUserId return failures.
        repo.disconnect()
        assertTrue(run { repo.sendData(ByteArray(300), "/sdcard/user/1.jpg", TransferType.IMAGE) }.isFailure)
        assertTrue(run { repo.readUserId() }.isFailure)
    }
}
