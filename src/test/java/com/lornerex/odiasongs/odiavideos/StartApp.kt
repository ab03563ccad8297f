package com.lornerex.odiasongs.odiavideos

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Does the host's part: opens the manifest's launcher activity, follows the activities it starts,
 * and prints which one shows and the categories on the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idleUntil { activity.isFinishing }
        activity = open(shadowOf(activity).nextStartedActivity ?: return)
        val categories = activity.findViewById<RecyclerView>(R.id.recycleViewForHomeActivity)
        idleUntil { categories.childCount > 0 }
        for (i in 0 until categories.childCount) {
            println("Category: " + categories.getChildAt(i).findViewById<TextView>(R.id.txtMainHeading).text)
        }
    }

    private fun open(intent: Intent): Activity {
        val activity = open(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
        println("Showing: " + activity.javaClass.simpleName)
        return activity
    }
}
