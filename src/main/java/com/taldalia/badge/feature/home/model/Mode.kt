/*
 * Lists the home-screen modes, each with a lookup name and four drawable resource IDs for the
 * button background and icon in normal and selected states; NONE uses 0 for all four.
 */
package com.taldalia.badge.feature.home.model

import com.taldalia.badge.R

enum class Mode(
    val modeName: String,
    val normalBackground: Int,
    val selectedBackground: Int,
    val normalIcon: Int,
    val selectedIcon: Int
) {
    NONE(
        "none",
        0,
        0,
        0,
        0
    ),

    // 手动选择
    MANUAL(
        "manual",
        R.drawable.btn_manual_mode_normal,
        R.drawable.btn_manual_mode_selected,
        R.drawable.ic_manual_mode_normal,
        R.drawable.ic_manual_mode_selected
    ),

    // 轮播模式
    CAROUSEL(
        "carousel",
        R.drawable.btn_carousel_mode_normal,
        R.drawable.btn_carousel_mode_selected,
        R.drawable.ic_carousel_mode_normal,
        R.drawable.ic_carousel_mode_selected
    ),

    // AOD 模式
    AOD(
        "aod",
        R.drawable.btn_aod_mode_normal,
        R.drawable.btn_aod_mode_selected,
        R.drawable.ic_aod_mode_normal,
        R.drawable.ic_aod_mode_selected
    );

    companion object {
        /**
         * Matches on modeName ignoring case, not on the constant name, so "Carousel" gives
         * CAROUSEL and an unknown name gives null.
         */
        fun getByName(name: String): Mode? {
            return values().find { it.modeName.equals(name, ignoreCase = true) }
        }
    }
}
