package com.taldalia.ble.domain.scanner

import com.taldalia.ble.domain.model.BLEError
import com.taldalia.ble.domain.model.ScannedDevice
import com.taldalia.ble.domain.protocol.BLEDeviceProfile

interface Scanner {
    /**
     * Scans until a device that [profile] matches is seen and returns it, or null after
     * [timeoutMs]. Cancelling the call stops the scan; a scan the system refuses throws
     * [ScanFailedException].
     */
    suspend fun findDevice(profile: BLEDeviceProfile, timeoutMs: Long): ScannedDevice?
}

class ScanFailedException(val error: BLEError.ScanFailed) : Exception("扫描失败, errorCode=${error.errorCode}")
