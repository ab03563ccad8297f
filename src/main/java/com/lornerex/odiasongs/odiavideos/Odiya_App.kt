/*
 * Application class that starts OneSignal push and StrictMode when the process starts, records
 * itself as a process-wide singleton, and owns one lazily created Volley request queue. Callers
 * add tagged requests to that queue and cancel them by tag.
 */
package com.lornerex.odiasongs.odiavideos

import android.content.Context
import android.os.StrictMode
import android.text.TextUtils

import androidx.multidex.MultiDexApplication

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.onesignal.OneSignal

class Odiya_App : MultiDexApplication() {
    private var mRequestQueue: RequestQueue? = null
    private val FULL_URL_MAIN: String = ""
    private val FULL_URL_MAIN_BACKUP: String = ""

    override fun onCreate() {
        super.onCreate()
        // Set first, so instance and context work from here on; before this, context throws
        // through its !!.
        mInstance = this
        // Notifications that arrive while the app is in front are shown as system notifications,
        // and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init()
        // Installs a VM policy with no checks enabled.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
            .build())
    }

    /**
     * Created on first access with the application context and reused after that.
     */
    val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContext)
            }
            return mRequestQueue
        }

    fun <T> addToRequestQueue(req: Request<T>, tag: String?) {
        // A null or empty tag falls back to "Application", the same tag the one-argument overload
        // uses.
        req.tag = if (TextUtils.isEmpty(tag)) TAG else tag

        requestQueue!!.add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        req.tag = TAG
        requestQueue!!.add(req)
    }

    fun cancelPendingRequests(tag: Any?) {
        // Does nothing if no queue was ever created.
        if (mRequestQueue != null) {
            mRequestQueue?.cancelAll(tag)
        }
    }
    var cacheExpiration: Long = 0

    companion object {
        private val TAG = "Application"
        private var mInstance: Odiya_App? = null
        val instance: Odiya_App?
            @Synchronized get() = synchronized(Odiya_App::class.java) { mInstance }
        val context: Context
            get() = instance!!.applicationContext
    }
}
