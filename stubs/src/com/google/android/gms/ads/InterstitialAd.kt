// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves. It
// is a network with no ad to serve: every load reports no fill and nothing is ever loaded. Only
// the members the app calls are here.
package com.google.android.gms.ads

import android.content.Context

abstract class AdListener {
    open fun onAdClosed() {}
    open fun onAdOpened() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

class AdRequest private constructor() {
    class Builder {
        fun addTestDevice(deviceId: String): Builder = this
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    val isLoaded: Boolean
        get() = false

    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
    }

    fun show() {}
}
