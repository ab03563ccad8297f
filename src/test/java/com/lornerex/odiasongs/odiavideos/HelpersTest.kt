/*
 * These checks cover Odiya_Preferences, whose counters, timestamp, loaded flag and favorites are
 * stored apart from one another, and whose clearPreferences puts every value back to its default.
 * They also show that Odiya_AdHelper's Google interstitial does nothing when no ad has loaded.
 */
package com.lornerex.odiasongs.odiavideos

import android.app.Activity

import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_AdHelper
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun preferenceCountersAreSeparateAndClearRestoresTheDefaults() {
        // Two share increments give 2 while the rate count stays at 1, and resetting the share
        // count leaves the rate count alone.
        Odiya_Preferences.setShareAppCount(app)
        Odiya_Preferences.setShareAppCount(app)
        Odiya_Preferences.setRateAppDialogCounts(app)
        Odiya_Preferences.setCurrentTimeStamp(app, 1234L)
        Odiya_Preferences.setVideoWasLoadedAtLeastOnce(app, true)
        assertEquals(2, Odiya_Preferences.getShareAppCount(app))
        assertEquals(1, Odiya_Preferences.getRateAppDialogCounts(app))
        assertEquals(1234L, Odiya_Preferences.getCurrentTimeStamp(app))
        Odiya_Preferences.resetShareAppCount(app)
        assertEquals(0, Odiya_Preferences.getShareAppCount(app))
        assertEquals(1, Odiya_Preferences.getRateAppDialogCounts(app))

        Odiya_Preferences.setFavorites(app, "[]")
        // The defaults after clearing are a count of 0, a timestamp of -1L, false for the loaded
        // flag and an empty favorites string.
        Odiya_Preferences.clearPreferences(app)
        assertEquals(0, Odiya_Preferences.getRateAppDialogCounts(app))
        assertEquals(-1L, Odiya_Preferences.getCurrentTimeStamp(app))
        assertFalse(Odiya_Preferences.isVideoWasLoadedAtLeastOnce(app))
        assertEquals("", Odiya_Preferences.getFavorites(app))
    }

    @Test
    fun googleInterstitialWithNoAdShowsNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Odiya_AdHelper.initInterstitialAd(activity)
        // Without a loaded ad, no activity starts, and the ad timestamp stays at its -1L default,
        // so no ad showing is recorded.
        Odiya_AdHelper.showInterstitial(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(-1L, Odiya_Preferences.getCurrentTimeStamp(activity))
    }
}
