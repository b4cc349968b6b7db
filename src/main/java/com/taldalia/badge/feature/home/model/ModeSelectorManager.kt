/*
 * Holds a mutable current mode, starting at MANUAL, with a plain getter and setter.
 */
package com.taldalia.badge.feature.home.model

class ModeSelectorManager {

    private var currentMode: Mode = Mode.MANUAL

    /**
     * 获取当前模式
     */
    fun getCurrentMode(): Mode = currentMode

    /**
     * 设置当前模式
     */
    fun setCurrentMode(mode: Mode) {
        currentMode = mode
    }

    /**
     * 获取所有模式
     */
    fun getAllModes(): Map<String, Mode> {
        // Keys are the constant names such as "MANUAL", not the lowercase modeName.
        return Mode.values().associateBy { it.name }
    }

}
