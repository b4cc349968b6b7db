/*
 * Runs MainActivity under Robolectric as a JUnit test and prints the visible view tree of its
 * content area. start() installs BadgeStandIn on the Robolectric application, builds and sets up
 * the activity, drains the main looper, then walks the tree with show(); main() runs the test
 * class through JUnitCore and turns the result into the process exit code.
 */
package com.taldalia.launcher

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.taldalia.badge.feature.main.MainActivity
import com.taldalia.standin.BadgeStandIn
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's host here: Robolectric starts BadgeApplication and MainActivity as Android would, with
 * the badge stand-in advertising nearby, and this prints the views the Home screen shows.
 * Run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Installed before buildActivity, so it is already in place at the activity's first
        // lifecycle call.
        BadgeStandIn.install(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks queued on the main looper during setup, so the printed tree reflects
        // them.
        shadowOf(Looper.getMainLooper()).idle()
        println("${activity.javaClass.simpleName} shows:")
        show(activity.findViewById(android.R.id.content), 1)
    }

    private fun show(view: View, depth: Int) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up; an id with no resource entry gives null instead of
        // throwing, and the line then prints without a #name.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Empty text adds nothing; a TextView showing Home adds a quoted "Home" after its class
        // name.
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), depth + 1) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            // Exits with 0 only when every test passed, otherwise 1, after each failure's trace is
            // printed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
