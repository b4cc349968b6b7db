/*
 * Holds file-transfer paths and the image count limit as plain values.
 */
package com.taldalia.ble.domain.contract

data class FileTransferConfig(
    val rawImagePath: String,
    val imageBasePath: String,
    val maxImageCount: Int,
    val firmwarePath: String,
    val idFilePath: String,
)
