package com.lornerex.odiasongs.odiavideos

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_Home
import com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_Home as HomeFragment

import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

const val PACKAGE = "com.lornerex.odiasongs.odiavideos"

val app: Context
    get() = RuntimeEnvironment.getApplication()

/** Runs the main looper until [done] holds; Volley and the AsyncTasks deliver there. */
fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (System.nanoTime() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out waiting")
}

/** The catalogue cache lives in companions, which outlive one test's application. */
fun forgetCatalogue() {
    HomeFragment.categorieList = ArrayList()
    HomeFragment.videoResponse = null
}

fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

/** Opens the activity that [from] started last, as the system would. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return open(type, intent)
}

fun openHome(): Odiya_Home {
    val home = open(Odiya_Home::class.java)
    idleUntil { home.findViewById<RecyclerView>(R.id.recycleViewForHomeActivity).childCount > 0 }
    return home
}

/** Picks drawer item [id], as the NavigationView does. */
fun select(home: Odiya_Home, id: Int) {
    home.onNavigationItemSelected(home.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
    shadowOf(Looper.getMainLooper()).idle()
}

/** Checks that the offline dialog shows and presses its confirm button. */
fun confirmOfflineDialog() {
    val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
    assertEquals("No Internet connected?", dialog.titleText)
    dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
}

/** The toolbar's search box. */
fun search(activity: Activity): SearchView =
    activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView

fun texts(list: RecyclerView, id: Int): List<String> =
    (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

fun goOffline() {
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
}

/** Asks the stub server to answer the next request for [path] with [status] and [body]. */
fun stubFault(path: String, status: Int, body: String = "") {
    val connection = URL("http://localhost/__stub/fault").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.outputStream.use { it.write(Gson().toJson(mapOf("path" to path, "status" to status, "body" to body)).toByteArray()) }
    assertEquals(200, connection.responseCode)
}
