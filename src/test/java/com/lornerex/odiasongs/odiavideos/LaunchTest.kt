/*
 * These tests cover Odiya_Launch, the splash screen. It requests three ad placement ids, stores
 * them in the "mysession" preferences and then starts Odiya_Home. stubFault forces a 500 or a
 * partial body, and the tests check that the splash then either closes with a toast or stays put.
 */
package com.lornerex.odiasongs.odiavideos

import android.content.Context

import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_Home
import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_Launch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * A getter, so every read uses the current test's application.
     */
    private val session get() = app.getSharedPreferences("mysession", Context.MODE_PRIVATE)

    @Test
    fun storesTheAdIdsAndOpensHome() {
        val splash = open(Odiya_Launch::class.java)
        idleUntil { splash.isFinishing }
        // Each of the three placement ids is saved under its own key.
        assertEquals("IMG_16_9_APP_INSTALL#banner-placement", session.getString("facebookbanner", null))
        assertEquals("IMG_16_9_APP_INSTALL#interstitial-placement", session.getString("facebookinterstitial", null))
        assertEquals("IMG_16_9_APP_INSTALL#native-placement", session.getString("facebooknative", null))
        assertEquals(Odiya_Home::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineShowsADialogWhoseConfirmClosesTheApp() {
        goOffline()
        val splash = open(Odiya_Launch::class.java)
        confirmOfflineDialog()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun serverErrorClosesTheAppWithAToast() {
        // A 500 closes the splash with a toast and starts no activity.
        stubFault("/studiosongs_api/odiasongs.php", 500)
        val splash = open(Odiya_Launch::class.java)
        idleUntil { splash.isFinishing }
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun responseWithoutAllThreeIdsStaysOnTheSplash() {
        // The response carries only the banner id.
        stubFault("/studiosongs_api/odiasongs.php", 200, """[{"facebookbanner": "b"}]""")
        val splash = open(Odiya_Launch::class.java)
        // Waiting until the banner id is stored shows the response was handled, so the checks
        // after it are not made too early. Home must not start without all three ids.
        idleUntil { session.contains("facebookbanner") }
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
