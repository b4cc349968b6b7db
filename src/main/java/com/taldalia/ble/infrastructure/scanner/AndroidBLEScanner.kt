/*
 * Wraps one callback-based LE scan in a cancellable suspension, bounded by withTimeoutOrNull. The
 * first scan result that the profile accepts stops the scan and resumes the caller with that
 * device. A scan failure stops the scan and resumes the caller with ScanFailedException. On
 * timeout or cancellation the cancellation handler stops the scan, and a timeout makes findDevice
 * return null.
 */
package com.taldalia.ble.infrastructure.scanner

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.util.Log
import com.taldalia.ble.domain.model.BLEError
import com.taldalia.ble.domain.model.ScannedDevice
import com.taldalia.ble.domain.protocol.BLEDeviceProfile
import com.taldalia.ble.domain.scanner.ScanFailedException
import com.taldalia.ble.domain.scanner.Scanner
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Scanner over BluetoothLeScanner: an unfiltered low-latency scan, matched against the profile
 * here, so name prefixes work as well as exact names and addresses.
 */
@Suppress("MissingPermission")
class AndroidBLEScanner(private val context: Context) : Scanner {

    /**
     * The timeout cancels the inner suspension, so a scan that never matches ends as null rather
     * than an exception.
     */
    override suspend fun findDevice(profile: BLEDeviceProfile, timeoutMs: Long): ScannedDevice? =
        withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine { cont ->
                val leScanner = context.getSystemService(BluetoothManager::class.java)?.adapter?.bluetoothLeScanner
                // With no LE scanner available, the call fails as if the scan had reported an
                // internal error.
                if (leScanner == null) {
                    cont.resumeWithException(ScanFailedException(BLEError.ScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)))
                    return@suspendCancellableCoroutine
                }
                val callback = object : ScanCallback() {
                    override fun onScanResult(callbackType: Int, result: ScanResult) {
                        val device = result.device
                        // The advertised name is preferred, then the device's cached name. Both
                        // may be null, and matches then receives null.
                        val name = result.scanRecord?.deviceName ?: device.name
                        // Results keep arriving until stopScan takes effect. Checking isActive
                        // ensures that only the first match resumes, and that nothing resumes
                        // after a timeout.
                        if (!cont.isActive || !profile.matches(name, device.address)) return
                        Log.d(TAG, "发现设备: $name (${device.address})")
                        leScanner.stopScan(this)
                        cont.resume(ScannedDevice(name, device.address, result.rssi, device))
                    }

                    override fun onScanFailed(errorCode: Int) {
                        if (!cont.isActive) return
                        leScanner.stopScan(this)
                        // Only the first failure resumes the caller, because later callbacks find
                        // the continuation no longer active.
                        cont.resumeWithException(ScanFailedException(BLEError.ScanFailed(errorCode)))
                    }
                }
                // A scan still running when the call is cancelled or times out is stopped here.
                cont.invokeOnCancellation { leScanner.stopScan(callback) }
                val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
                // A null filter list scans for every device, and matching is left to onScanResult.
                leScanner.startScan(null, settings, callback)
            }
        }

    companion object {
        private const val TAG = "AndroidBLEScanner"
    }
}
