/*
 * These tests drive the Odiya_Home activity: the first catalogue download behind a SweetAlert
 * progress dialog, the category cards, drawer navigation, the offline and failure exits, sharing,
 * and the rate flow. stubFault makes the local server answer a chosen path with a given status and
 * body, which lets each failure be forced. setUp clears the companion catalogue so every test
 * downloads again. storePage is the Play Store address built from PACKAGE, and the share and rate
 * checks compare against it.
 */
package com.lornerex.odiasongs.odiavideos

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_Home
import com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_Home as HomeFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val storePage = "https://play.google.com/store/apps/details?id=$PACKAGE"

    @Before
    fun setUp() = forgetCatalogue()

    private fun categories(home: Odiya_Home) = home.findViewById<RecyclerView>(R.id.recycleViewForHomeActivity)

    @Test
    fun listsTheCategoriesReversedOnCyclingCards() {
        val home = open(Odiya_Home::class.java)
        // The download dialog is the latest dialog as soon as home opens, and it is closed once
        // the categories show.
        assertEquals("Downloading Videos", (ShadowDialog.getLatestDialog() as SweetAlertDialog).titleText)
        idleUntil { categories(home).childCount > 0 }
        assertEquals(listOf("Folk Songs", "Bhajan", "Odia Film Songs"), texts(categories(home), R.id.txtMainHeading))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The parsed response stays in the fragment's companion, which is why setUp has to clear
        // it.
        assertNotNull(HomeFragment.videoResponse)
        // With three categories, card i gets odia_bg(i+1), so the three backgrounds are compared
        // as a list.
        val backgrounds = (0 until 3).map {
            shadowOf(categories(home).getChildAt(it).findViewById<ImageView>(R.id.imgBg).background).createdFromResId
        }
        assertEquals(listOf(R.drawable.odia_bg1, R.drawable.odia_bg2, R.drawable.odia_bg3), backgrounds)
    }

    @Test
    fun drawerHomeShowsTheCategoriesAgain() {
        val home = openHome()
        // Favorites changes the toolbar title, and Home has to restore the app name and reload all
        // three cards.
        select(home, R.id.actionFavorite)
        assertEquals("My Favorites", home.findViewById<Toolbar>(R.id.toolbar).title)
        select(home, R.id.nav_home)
        assertEquals(home.getString(R.string.app_name), home.findViewById<Toolbar>(R.id.toolbar).title)
        idleUntil { categories(home).childCount == 3 }
    }

    @Test
    fun offlineShowsADialogWhoseConfirmClosesTheApp() {
        // With no active network, Odiya_Connectivity.isConnected is false, so home shows the
        // offline dialog.
        goOffline()
        val home = open(Odiya_Home::class.java)
        confirmOfflineDialog()
        assertTrue(home.isFinishing)
    }

    @Test
    fun aFailedRequestClosesTheApp() {
        // A 500 on the videos request makes home finish on its own, so the test waits for
        // isFinishing.
        stubFault("/api/videos", 500)
        val home = open(Odiya_Home::class.java)
        idleUntil { home.isFinishing }
    }

    @Test
    fun aResponseWithoutCategoriesLeavesThemToLoadAgain() {
        // A response whose categories object is empty still closes the dialog but yields no cards.
        // Picking Home afterwards loads the three categories again.
        stubFault("/api/application", 200, """{"data":[{"categories":{}}]}""")
        val home = open(Odiya_Home::class.java)
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        select(home, R.id.nav_home)
        idleUntil { categories(home).childCount == 3 }
    }

    @Test
    fun shareSendsTheAppAndVideoTexts() {
        val home = openHome()
        // The app share text is the share string, a newline, then storePage.
        val appText = home.getString(R.string.string_share_app) + "\n" + storePage
        select(home, R.id.actionShare)
        var chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share Application", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(appText, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // A video share puts the YouTube watch link and a blank line before that same app text.
        home.handleVideoShare(home, "sBpUri00001")
        chooser = shadowOf(home).nextStartedActivity
        assertEquals("Share Videos", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("https://www.youtube.com/watch?v=sBpUri00001\n\n$appText",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateOpensTheStoreAndBackAsksForARatingUntilOneIsSubmitted() {
        val home = openHome()
        select(home, R.id.actionRate)
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(storePage, store.dataString)

        // Back without a rating shows the rating AlertDialog rather than leaving.
        home.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Only a wrap_content RatingBar keeps to its five stars.
        fun ratingBar(view: View): RatingBar? {
            if (view is RatingBar) return view
            val group = view as? ViewGroup ?: return null
            return (0 until group.childCount).firstNotNullOfOrNull { ratingBar(group.getChildAt(it)) }
        }
        // The RatingBar is found by a depth-first walk of the decor view, since the dialog wraps
        // it in a frame.
        val stars = ratingBar(dialog.window!!.decorView)!!
        assertEquals(5, stars.numStars)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, stars.layoutParams.width)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=$PACKAGE", shadowOf(home).nextStartedActivity.dataString)
        assertTrue(app.getSharedPreferences("israted", Context.MODE_PRIVATE).getBoolean("israted", false))

        // Once rated, back goes back: past the home fragment, then out of the app.
        repeat(2) { home.onBackPressed() }
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertTrue(home.isFinishing)
    }

    @Test
    fun submitFallsBackToTheWebStoreWithoutAMarketApp() {
        val home = openHome()
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$PACKAGE"))
        // Only a browser is registered for the http store address.
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        shadowOf(home.application).checkActivities(true)
        home.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(web.dataString, shadowOf(home).nextStartedActivity.dataString)
    }
}
