/*
 * These tests walk the browse path under Robolectric: home, then a category, then a sub-category,
 * then a video. Each screen is reached by tapping a laid-out RecyclerView child and then opening
 * the activity that the tap started with follow(). openSubCategory builds on openCategory, which
 * builds on openHome, so every call starts from a fresh home screen. setUp clears the catalogue
 * held in companions first, so a list parsed in an earlier test cannot stand in for this one's
 * download.
 */
package com.lornerex.odiasongs.odiavideos

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_PlayVideo
import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_SubCategory
import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_VideoList
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_Favorites

import java.text.SimpleDateFormat
import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

/** Home, a category, a sub-category, a video: each tap goes through FBInterstitialUtils. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @Before
    fun setUp() = forgetCatalogue()

    /**
     * position indexes laid-out children, not adapter items, so it only reaches rows that are
     * already on screen.
     */
    private fun tap(list: RecyclerView, position: Int) = list.getChildAt(position).performClick()

    /** Home's category at [position] (reversed order: Folk Songs, Bhajan, Odia Film Songs). */
    private fun openCategory(position: Int): Odiya_SubCategory {
        // openHome has already waited for at least one category card, so the tap below has a child
        // to hit.
        val home = openHome()
        tap(home.findViewById(R.id.recycleViewForHomeActivity), position)
        return follow(home, Odiya_SubCategory::class.java)
    }

    private fun openSubCategory(category: Int, position: Int): Odiya_VideoList {
        val subCategory = openCategory(category)
        tap(subCategory.findViewById(R.id.rvSubCategories), position)
        val videoList = follow(subCategory, Odiya_VideoList::class.java)
        // The video list fills its grid from background work, so callers get the screen only once
        // an adapter is set.
        idleUntil { videoList.findViewById<RecyclerView>(R.id.rvVideoData).adapter != null }
        return videoList
    }

    @Test
    fun aCategoryOpensItsSubCategoriesReversedAndUpCloses() {
        // Home lists categories reversed, so index 2 is Odia Film Songs.
        val subCategory = openCategory(2)
        assertEquals("Odia Film Songs", subCategory.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("Dance Numbers", "Sad Songs", "Romantic Hits"),
            texts(subCategory.findViewById(R.id.rvSubCategories), R.id.txtMainHeading))
        // A RoboMenuItem with android.R.id.home acts as the toolbar's Up arrow.
        subCategory.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(subCategory.isFinishing)
    }

    @Test
    fun aTapWithinTheAdIntervalOpensTheCategoryDirectly() {
        // Stamping the last ad time as now puts this tap inside the ad interval, and the category
        // is expected to open at once.
        Odiya_Preferences.setCurrentTimeStamp(app, System.currentTimeMillis())
        assertEquals("Bhajan", openCategory(1).findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun reopeningACategoryKeepsItsReversedOrder() {
        // The second open starts from whatever the first left in the companions, because setUp
        // runs only once per test. The order must still come out reversed exactly once.
        openCategory(2)
        val again = openCategory(2)
        assertEquals(listOf("Dance Numbers", "Sad Songs", "Romantic Hits"),
            texts(again.findViewById(R.id.rvSubCategories), R.id.txtMainHeading))
    }

    @Test
    fun aSubCategoryOpensItsVideosAndSearchNarrowsThem() {
        // Category 2 is Odia Film Songs, and its sub-category 2 is Romantic Hits, the last entry
        // in Dance Numbers, Sad Songs, Romantic Hits.
        val videoList = openSubCategory(2, 2)
        val grid = videoList.findViewById<RecyclerView>(R.id.rvVideoData)
        assertEquals("Romantic Hits", videoList.findViewById<Toolbar>(R.id.toolbar).title)
        idleUntil { grid.childCount == 3 }
        // Titles are compared as sets, so the grid's order is not part of the check.
        assertEquals(setOf("Mo Mana Kahe Tu", "Tu Mo Jibana", "Sajani Re"), texts(grid, R.id.tv_title).toSet())

        // setQuery with submit false only changes the text, so filtering follows typing. "TU" in
        // upper case still keeps both titles that contain "Tu", so the match ignores case, and
        // Sajani Re drops out.
        search(videoList).setQuery("TU", false)
        idleUntil { grid.childCount == 2 }
        assertEquals(setOf("Mo Mana Kahe Tu", "Tu Mo Jibana"), texts(grid, R.id.tv_title).toSet())
        // An empty query brings all three videos back.
        search(videoList).setQuery("", false)
        idleUntil { grid.childCount == 3 }

        videoList.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(videoList.isFinishing)
    }

    @Test
    fun onlyThirteenDigitTimestampsAreReformatted() {
        openSubCategory(2, 2)
        // categoryvideos is the parsed list kept at class level, read here through
        // title-to-timestamp pairs.
        val stamps = Odiya_VideoList.categoryvideos!!.associate { it.title to it.timestamp }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The expected text uses the same pattern and the JVM's default time zone, so the check
        // holds in any zone. 1734567890L * 1000 is that instant in milliseconds.
        assertEquals(format.format(Date(1734567890L * 1000)), stamps["Mo Mana Kahe Tu"])
        assertEquals(format.format(Date(1734500000L * 1000)), stamps["Tu Mo Jibana"])
        // Sajani Re's timestamp is not thirteen digits, so it keeps its stored text.
        assertEquals("2024-12-18 10:00:00", stamps["Sajani Re"])
    }

    @Test
    fun aSubCategoryWithoutVideosShowsAnEmptyGrid() {
        // Sub-category 0, Dance Numbers, has no videos, yet the grid still gets an adapter, with
        // zero items.
        val videoList = openSubCategory(2, 0)
        assertEquals("Dance Numbers", videoList.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(0, videoList.findViewById<RecyclerView>(R.id.rvVideoData).adapter!!.itemCount)
    }

    @Test
    fun aVideoListStillLoadingIgnoresSearchAndClosesItsDialogWhenLeft() {
        openHome()
        // Holding AsyncTask work on a paused executor keeps the parse from running, so the loading
        // dialog stays up.
        val parse = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(parse)
        // The screen is built directly, with the extras it reads, so the paused executor is in
        // place before its task starts.
        val intent = Intent(app, Odiya_VideoList::class.java).putExtra("unique_id", "1734567891001").putExtra("title", "Romantic Hits")
        val screen = Robolectric.buildActivity(Odiya_VideoList::class.java, intent).setup()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // A query typed before any data exists must not fail.
        search(screen.get()).setQuery("tu", false)
        // Destroying the screen has to dismiss its loading dialog.
        screen.destroy()
        assertFalse(loading.isShowing)
        // Releasing the held parse after destroy, then idling the looper, delivers its result to a
        // dead activity. The test passes only if that delivery does not crash.
        parse.runAll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aVideoOpensThePlayerWhoseGridOpensTheNextAndWishlistStoresAFavorite() {
        // Folk Songs, then its sub-category 1, whose grid holds two videos.
        val videoList = openSubCategory(0, 1)
        val grid = videoList.findViewById<RecyclerView>(R.id.rvVideoData)
        idleUntil { grid.childCount == 2 }
        // Rangabati's index is looked up because the grid's order is not fixed.
        val position = texts(grid, R.id.tv_title).indexOf("Rangabati")
        tap(grid, position)
        val player = follow(videoList, Odiya_PlayVideo::class.java)
        assertEquals("Rangabati", player.findViewById<TextView>(R.id.actionBarTitle).text)
        // In this environment playerView reads as a TextView that holds the video id.
        assertEquals("sBpUri00001", player.findViewById<TextView>(R.id.playerView).text)

        val playerGrid = player.findViewById<RecyclerView>(R.id.rvVideoData)
        idleUntil { playerGrid.childCount == 2 }
        // Both bar buttons keep a background that shows their pressed state.
        assertTrue(listOf(R.id.actionBack, R.id.actionWishlist).all { player.findViewById<View>(it).background?.isStateful == true })
        player.findViewById<View>(R.id.actionWishlist).performClick()
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast())
        // Favorites are saved as a Gson JSON array of Odiya_Favorites, one entry per wishlisted
        // video.
        val saved = Gson().fromJson(Odiya_Preferences.getFavorites(app), Array<Odiya_Favorites>::class.java)
        assertEquals(listOf("sBpUri00001" to "Rangabati"), saved.map { it.video_id to it.video_title })

        // With two rows, 1 - position picks the other one: 0 gives 1, and 1 gives 0.
        tap(playerGrid, 1 - position)
        val next = follow(player, Odiya_PlayVideo::class.java)
        // Opening the next video finishes the current player instead of stacking a second one.
        assertTrue(player.isFinishing)
        assertEquals("Dalkhai Dance", next.findViewById<TextView>(R.id.actionBarTitle).text)
        assertEquals("sBpUri00002", next.findViewById<TextView>(R.id.playerView).text)
    }
}
