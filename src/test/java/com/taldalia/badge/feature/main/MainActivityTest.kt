/*
 * Starts MainActivity under Robolectric and checks that the navigation host opens on HomeFragment.
 * It then checks that the bottom bar's profile and home items switch the shown fragment. The
 * current screen is read as the host's primary navigation fragment. Each click is followed by
 * idling the main looper, because the fragment change is carried out there.
 */
package com.taldalia.badge.feature.main

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.taldalia.badge.BadgeApplication
import com.taldalia.badge.R
import com.taldalia.badge.feature.home.HomeFragment
import com.taldalia.badge.feature.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnHomeAndTheBottomBarSwitchesToProfileAndBack() {
        // Robolectric creates the application class named in the manifest, so this confirms
        // BadgeApplication is the one registered.
        assertTrue(RuntimeEnvironment.getApplication() is BadgeApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        fun current() = host.childFragmentManager.primaryNavigationFragment

        assertTrue(current() is HomeFragment)
        assertTrue(activity.findViewById<android.view.View>(R.id.connect_device).isShown)

        activity.findViewById<android.view.View>(R.id.nav_profile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(current() is ProfileFragment)
        assertEquals(R.id.nav_profile, host.navController.currentDestination?.id)

        activity.findViewById<android.view.View>(R.id.nav_home).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(current() is HomeFragment)
    }
}
