/*
 * Bundles a product's device profile, file-transfer settings and user-ID settings into one
 * contract.
 */
package com.taldalia.ble.domain.contract

import com.taldalia.ble.domain.protocol.BLEDeviceProfile

interface BLEProductContract {
    val profile: BLEDeviceProfile
    val fileTransfer: FileTransferConfig
    val userId: UserIdConfig
}
