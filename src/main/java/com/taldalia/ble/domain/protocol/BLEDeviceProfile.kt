package com.taldalia.ble.domain.protocol

import java.util.UUID

/**
 * 设备描述：服务与特征值 UUID，以及扫描时用来认出设备的名称或地址。
 */
interface BLEDeviceProfile {
    val serviceUuid: UUID
    val imageCharacteristicUuid: UUID
    val firmwareCharacteristicUuid: UUID

    /** Null when the product has no user-ID characteristic. */
    val idCharacteristicUuid: UUID? get() = null
    val deviceNameFilter: String?
    val nameMatchMode: NameMatchMode
    val deviceAddress: String?

    enum class NameMatchMode { EXACT, PREFIX }

    /**
     * True when the scanned device is this product's: every given criterion (address, name filter)
     * must hold, and a profile with neither matches nothing.
     */
    fun matches(name: String?, address: String): Boolean {
        val filter = deviceNameFilter
        if (filter == null && deviceAddress == null) return false
        val nameOk = filter == null || name != null && when (nameMatchMode) {
            NameMatchMode.EXACT -> name == filter
            NameMatchMode.PREFIX -> name.startsWith(filter)
        }
        return nameOk && (deviceAddress?.equals(address, ignoreCase = true) ?: true)
    }
}
