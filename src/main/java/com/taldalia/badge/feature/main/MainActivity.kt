/*
 * Sets MainActivity's content from ActivityMainBinding, pads the root view by the system-bar
 * insets, and joins the bottom navigation view to the nav host fragment's NavController, so
 * selecting an item switches destination.
 */
package com.taldalia.badge.feature.main

import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.taldalia.badge.R
import com.taldalia.badge.databinding.ActivityMainBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * The single activity: hosts nav_main and joins the bottom bar to its NavController.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Padding is reset from the system-bar insets each time insets are applied, replacing any
        // padding from the layout; the insets are returned unconsumed so children still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        // The cast throws if the fragment is missing or is not a NavHostFragment; it is found here
        // because setContentView has already added it.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        NavigationUI.setupWithNavController(binding.bottomNavView, navHost.navController)
    }
}
