/*
 * Keeps the home screen's selected mode as LiveData starting at NONE, and mirrors each change into
 * a private ModeSelectorManager.
 */
package com.taldalia.badge.feature.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.taldalia.badge.feature.home.model.Mode
import com.taldalia.badge.feature.home.model.ModeSelectorManager
import javax.inject.Inject

class HomeViewModel @Inject constructor(

) : ViewModel() {

    private val modeSelectorManager = ModeSelectorManager()

    private val _selectedMode = MutableLiveData<Mode>(Mode.NONE)
    val selectedMode: LiveData<Mode>
        get() = _selectedMode

    fun setSelectedMode(mode: Mode) {
        val currentMode = _selectedMode.value ?: Mode.NONE
        // Picking the active mode again deselects it: MANUAL then MANUAL gives NONE, while MANUAL
        // then AOD gives AOD.
        val newMode = if (currentMode == mode) Mode.NONE else mode

        // 更新模式管理器中的当前模式
        modeSelectorManager.setCurrentMode(newMode)
        _selectedMode.value = newMode
    }

}
