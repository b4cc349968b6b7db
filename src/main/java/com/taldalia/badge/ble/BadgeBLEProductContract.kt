/*
 * Supplies the badge's fixed BLE product settings: the shared device profile, file-transfer paths
 * with a numeric value, and user-id settings.
 */
package com.taldalia.badge.ble

import com.taldalia.ble.domain.contract.BLEProductContract
import com.taldalia.ble.domain.contract.FileTransferConfig
import com.taldalia.ble.domain.contract.UserIdConfig
import com.taldalia.ble.domain.protocol.BLEDeviceProfile
import javax.inject.Inject

class BadgeBLEProductContract @Inject constructor() : BLEProductContract {

    override val profile: BLEDeviceProfile = BadgeBLEDeviceProfile

    /**
     * Arguments are positional, so their meaning follows FileTransferConfig's parameter order, and
     * reordering them changes which path serves which role.
     */
    override val fileTransfer: FileTransferConfig = FileTransferConfig(
        "/sdcard/user/0.jpg",
        "/sdcard/user/",
        200,
        "/sdcard/firmware/update.bin",
        "/sdcard/user/id.bin"
    )

    override val userId: UserIdConfig = UserIdConfig(
        true,
        0x00,
        0x02,
        null
    )

}
