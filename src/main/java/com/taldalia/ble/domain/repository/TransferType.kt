/*
 * Distinguishes image transfers from firmware transfers; only these two kinds exist.
 */
package com.taldalia.ble.domain.repository

/**
 * 传输类型
 */
enum class TransferType {
    IMAGE,
    FIRMWARE
}
