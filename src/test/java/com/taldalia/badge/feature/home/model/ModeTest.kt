/*
 * Checks two small rules: finding a Mode by name together with the full list the manager returns,
 * and the wave progress view keeping its progress within 0..100.
 */
package com.taldalia.badge.feature.home.model

import com.taldalia.badge.feature.home.ui.CircularWaveProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModeTest {

    @Test
    fun modesAreFoundByNameAndTheManagerListsThemAll() {
        // "Aod" finds AOD, so case is ignored, while "MANUAL_MODE" finds nothing: a longer string
        // that merely starts with a mode name does not match.
        assertEquals(Mode.AOD, Mode.getByName("Aod"))
        assertNull(Mode.getByName("MANUAL_MODE"))
        assertEquals(setOf("NONE", "MANUAL", "CAROUSEL", "AOD"), ModeSelectorManager().getAllModes().keys)
    }

    @Test
    fun waveProgressIsClampedToWholePercent() {
        val view = CircularWaveProgressView(RuntimeEnvironment.getApplication())
        view.progress = 150
        assertEquals(100, view.progress)
        view.progress = -5
        assertEquals(0, view.progress)
    }
}
