package com.taldalia.ble.domain.protocol

import java.util.UUID

/**
 * 通用设备配置
 * 
 * 不写死任何UUID，完全由调用方根据实际设备配置
 */
data class GenericBLEDeviceProfile(
    override val serviceUuid: UUID,
    override val imageCharacteristicUuid: UUID,
    override val firmwareCharacteristicUuid: UUID = imageCharacteristicUuid,
    override val deviceNameFilter: String? = null,
    override val nameMatchMode: BLEDeviceProfile.NameMatchMode = BLEDeviceProfile.NameMatchMode.EXACT,
    override val deviceAddress: String? = null
) : BLEDeviceProfile
