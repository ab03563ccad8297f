// Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves. It is a
// network with no ad to serve: every load reports NO_FILL to its listener and nothing is ever
// loaded. Only the members the app calls are here.
package com.facebook.ads

import android.content.Context

interface Ad

class AdError private constructor() {
    companion object {
        @JvmField
        val NO_FILL = AdError()
    }
}

class AdSize private constructor() {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize()
    }
}

object AudienceNetworkAds {
    fun initialize(context: Context) {}
}

/** What buildLoadAdConfig() gives: it carries the listener that loadAd reports to. */
class AdLoadConfig<L> {
    var listener: L? = null
        private set

    fun withAdListener(listener: L?): AdLoadConfig<L> {
        this.listener = listener
        return this
    }

    fun build(): AdLoadConfig<L> = this
}
