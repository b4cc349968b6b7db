/*
 * Hilt-annotated application class; onCreate adds nothing beyond the superclass call.
 */
package com.taldalia.badge

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class BadgeApplication : Hilt_BadgeApplication() {

    override fun onCreate() {
        super.onCreate()
    }

}
