/*
 * Fixed BLE profile for the badge: one service and three characteristics given as 16-bit UUIDs,
 * and a device-name filter matched by prefix.
 */
package com.taldalia.badge.ble

import com.taldalia.ble.domain.protocol.BLEDeviceProfile
import java.util.UUID

object BadgeBLEDeviceProfile : BLEDeviceProfile {

    override val serviceUuid: UUID = to128BitUuid(0x00FF)
    override val imageCharacteristicUuid: UUID = to128BitUuid(0xFF01)
    override val firmwareCharacteristicUuid: UUID = to128BitUuid(0xFF02)
    override val idCharacteristicUuid: UUID = to128BitUuid(0xFF03)
    override val deviceNameFilter: String = "8G"

    override val nameMatchMode: BLEDeviceProfile.NameMatchMode
        get() = BLEDeviceProfile.NameMatchMode.PREFIX
    override val deviceAddress: String? = null

    /**
     * Expands a 16-bit UUID onto the Bluetooth base UUID.
     */
    private fun to128BitUuid(u16: Int): UUID {
        // %04X pads to four uppercase hex digits, so 0xFF01 yields
        // 0000FF01-0000-1000-8000-00805F9B34FB.
        val baseUuid = String.format("0000%04X-0000-1000-8000-00805F9B34FB", u16)
        return UUID.fromString(baseUuid)
    }
}
