// Stand-in for the Audience Network interstitial (see Ad.kt): every load reports NO_FILL, so it is
// never loaded and never shows.
package com.facebook.ads

import android.content.Context

interface InterstitialAdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

class InterstitialAd(context: Context, placementId: String?) : Ad {
    val isAdLoaded: Boolean
        get() = false

    fun buildLoadAdConfig(): AdLoadConfig<InterstitialAdListener> = AdLoadConfig()

    fun loadAd(config: AdLoadConfig<InterstitialAdListener>) {
        config.listener?.onError(this, AdError.NO_FILL)
    }

    fun show(): Boolean = false
}
