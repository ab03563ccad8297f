// Stand-in for the OneSignal push SDK, which no registry here serves. There is no push service
// here, so init() registers nothing. Only the members the app calls are here.
package com.onesignal

import android.content.Context

object OneSignal {
    enum class OSInFocusDisplayOption { Notification }

    class Builder internal constructor() {
        fun inFocusDisplaying(option: OSInFocusDisplayOption): Builder = this

        fun unsubscribeWhenNotificationsAreDisabled(unsubscribe: Boolean): Builder = this

        fun init() {}
    }

    @JvmStatic
    fun startInit(context: Context): Builder = Builder()
}
