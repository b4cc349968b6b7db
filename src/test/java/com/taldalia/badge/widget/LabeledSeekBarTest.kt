/*
 * Checks how LabeledSeekBar handles its value. Dragging reports values to the listener. Values set
 * from code are clamped to the range and never reported. JUnit builds a new test instance per
 * method, so each test starts with a fresh bar and an empty reported list.
 */
package com.taldalia.badge.widget

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LabeledSeekBarTest {

    private val seekBar = LabeledSeekBar(RuntimeEnvironment.getApplication(), null).apply {
        // Without a layout the width would be zero and touch x positions could not be mapped onto
        // the value range.
        layout(0, 0, 500, 80)
    }
    private val reported = mutableListOf<Int>()

    private fun touch(action: Int, x: Float) {
        val time = SystemClock.uptimeMillis()
        // y = 40 is the vertical middle of the 80-pixel-high bar.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 40f, 0))
    }

    @Test
    fun draggingToTheEndReportsTheMaximum() {
        seekBar.setOnValueChangedListener { reported += it }

        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, 500f)
        touch(MotionEvent.ACTION_UP, 500f)

        // Defaults 1..10, starting at 5; the repeated end position reports nothing more.
        assertEquals(listOf(1, 10), reported)
        assertEquals(10, seekBar.value)
    }

    @Test
    fun valueSetFromCodeIsClampedWithoutNotifying() {
        seekBar.setOnValueChangedListener { reported += it }

        // Setting from code goes through the same 1..10 clamp that dragging uses, but does not
        // call the listener.
        seekBar.value = 42
        assertEquals(10, seekBar.value)
        seekBar.value = -3
        assertEquals(1, seekBar.value)
        assertEquals(emptyList<Int>(), reported)
    }
}
