// Stand-in for the Audience Network native ad and its views (see Ad.kt): every load reports
// NO_FILL, so the ad has no content and the views stay empty.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

interface NativeAdListener {
    fun onMediaDownloaded(ad: Ad)
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

class NativeAd(context: Context, placementId: String?) : Ad {
    val advertiserName: String? = null
    val adBodyText: String? = null
    val adSocialContext: String? = null
    val adCallToAction: String? = null
    val sponsoredTranslation: String? = null

    fun hasCallToAction(): Boolean = false

    fun buildLoadAdConfig(): AdLoadConfig<NativeAdListener> = AdLoadConfig()

    fun loadAd(config: AdLoadConfig<NativeAdListener>) {
        config.listener?.onError(this, AdError.NO_FILL)
    }

    fun registerViewForInteraction(view: View?, mediaView: MediaView?, adIcon: MediaView?, clickableViews: List<View>) {}

    fun unregisterView() {}

    fun destroy() {}
}

class NativeAdLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class AdOptionsView(context: Context, nativeAd: NativeAd, nativeAdLayout: NativeAdLayout?) : FrameLayout(context)
