/*
 * These tests check the two drawer lists that share home's rvWishlist RecyclerView: My Favorites,
 * read from the favorites saved in Odiya_Preferences, and A-Z Videos, built from the downloaded
 * catalogue. show() selects the drawer item through select(), which idles the looper, and returns
 * that shared list. Tapping a row opens Odiya_PlayVideo, and follow() checks this. setUp clears
 * the companion catalogue so each test downloads its own.
 */
package com.lornerex.odiasongs.odiavideos

import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_Home
import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_PlayVideo
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_Favorites

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The drawer's "My Favorites" and "A-Z Videos" lists. */
@RunWith(RobolectricTestRunner::class)
class DrawerListsTest {
    @Before
    fun setUp() = forgetCatalogue()

    private fun show(home: Odiya_Home, id: Int): RecyclerView {
        select(home, id)
        return home.findViewById(R.id.rvWishlist)
    }

    @Test
    fun myFavoritesListsTheSavedVideosAndOpensThePlayer() {
        // The favorite is saved before home opens, so the list reads it when the drawer item is
        // picked.
        Odiya_Preferences.setFavorites(app, Gson().toJson(listOf(Odiya_Favorites("jgN0th00002", "Kalia Re Kalia"))))
        val home = openHome()
        val list = show(home, R.id.actionFavorite)
        idleUntil { list.childCount == 1 }
        assertEquals(listOf("Kalia Re Kalia"), texts(list, R.id.tv_title))
        list.getChildAt(0).performClick()
        val player = follow(home, Odiya_PlayVideo::class.java)
        assertEquals("Kalia Re Kalia", player.findViewById<TextView>(R.id.actionBarTitle).text)
        assertEquals("jgN0th00002", player.findViewById<TextView>(R.id.playerView).text)
    }

    @Test
    fun myFavoritesWithNoneSaysSo() {
        select(openHome(), R.id.actionFavorite)
        // With nothing saved, a toast appears instead of a list.
        assertEquals("No Videos Found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun azVideosListsEveryVideoSearchesAndOpensThePlayer() {
        val home = openHome()
        val list = show(home, R.id.actionVideos)
        assertEquals("A-Z Videos", home.findViewById<Toolbar>(R.id.toolbar).title)
        idleUntil { list.adapter != null }
        // All 11 videos of the served catalogue land in one list.
        assertEquals(11, list.adapter!!.itemCount)

        // The search item appears only once the toolbar menu is built for this list, so the test
        // waits for it.
        idleUntil { home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search) != null }
        search(home).setQuery("kalia", false)
        idleUntil { list.childCount == 1 }
        assertEquals(listOf("Kalia Re Kalia"), texts(list, R.id.tv_title))
        list.getChildAt(0).performClick()
        assertEquals("jgN0th00002", follow(home, Odiya_PlayVideo::class.java).findViewById<TextView>(R.id.playerView).text)
    }

    @Test
    fun azVideosWithoutACachedResponseSaysSoAndSearchFindsNothing() {
        goOffline()
        // open, not openHome, because offline the categories never load and openHome would time
        // out.
        val home = open(Odiya_Home::class.java)
        val list = show(home, R.id.actionVideos)
        assertEquals("No Videos Found", ShadowToast.getTextOfLatestToast())
        search(home).setQuery("kalia", false)
        // With no cached response the list never gets an adapter, and searching does not create
        // one.
        assertEquals(null, list.adapter)
    }
}
