/*
 * Wraps one Facebook interstitial ad behind a shared instance that is created on first access.
 * initFB must run first. It reads the placement id from preferences, builds the ad, attaches a
 * listener and starts loading. showFBInterstitialAd shows a loaded ad and defers the caller's
 * callback until dismissal. If no ad is loaded, it starts a load and calls back at once. On
 * dismissal the listener stores a timestamp through Odiya_Preferences, runs the callback and
 * preloads the next ad.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Helper

import android.content.Context
import android.content.SharedPreferences

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

open class FBInterstitialUtils {

    /**
     * Called once the caller may continue, either after the ad is dismissed or immediately when no
     * ad was ready.
     */
    interface FBAdCloseListener
    {
        fun onAdClosed()
    }


    companion object {
        /**
         * Kept in the companion, so one ad object is shared; each initFB call replaces it.
         */
        private var fbinterstitialAd: InterstitialAd? = null

        val FBSharedInstance: FBInterstitialUtils
            get() {
                if (fbsharedInstance == null) {
                    fbsharedInstance = FBInterstitialUtils()
                }
                return fbsharedInstance!!
            }

        private var fbsharedInstance: FBInterstitialUtils? = null
        /**
         * In milliseconds: 45000 is 45 seconds.
         */
        var TIME_INTERVAL: Long = 45000

    }

    var preferences: SharedPreferences? = null
    var fbinterstitialAdListener : InterstitialAdListener? = null

    private var fbadCloseListener: FBAdCloseListener? = null
    /**
     * Allows the single retry in onError. It is reset to false each time an ad is shown, so each
     * shown ad permits one more retry.
     */
    private var isFBReloaded: Boolean = false

    private fun canShowFBInterstitialAd(): Boolean {
        return fbinterstitialAd != null && fbinterstitialAd!!.isAdLoaded
    }

    private fun loadFBInterstitialAd() {
        if (fbinterstitialAd != null) {
            // Does nothing before initFB or while an ad is already loaded. The listener is
            // attached through the load config on every request.
            if (!fbinterstitialAd!!.isAdLoaded) {
                fbinterstitialAd!!.loadAd(fbinterstitialAd!!.buildLoadAdConfig().withAdListener(fbinterstitialAdListener).build())
            }
        }

    }

    fun showFBInterstitialAd(adCloseListener: FBAdCloseListener) {

        if (canShowFBInterstitialAd()) {

            isFBReloaded = false

            // Stored so that onInterstitialDismissed can invoke it later.
            this.fbadCloseListener = adCloseListener
            fbinterstitialAd!!.show()
        }
        else {
            // Starts a load for the next call and continues immediately, so the caller never waits
            // for a network request.
            loadFBInterstitialAd()
            adCloseListener.onAdClosed()
        }



    }

    fun initFB(context: Context) {
        preferences = context.getSharedPreferences("mysession", Context.MODE_PRIVATE)
        // The placement id comes from the facebookinterstitial key in the private mysession
        // preferences.
        fbinterstitialAd = InterstitialAd(context, preferences!!.getString("facebookinterstitial",""))
        fbinterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {
                // This timestamp is the same one that Odiya_AdHelper.showInterstitial compares
                // against.
                Odiya_Preferences.setCurrentTimeStamp(context, System.currentTimeMillis())
                if (fbadCloseListener != null) {
                    fbadCloseListener!!.onAdClosed()
                }
                loadFBInterstitialAd()
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Retry loading only once after a failure
                if (!isFBReloaded) {
                    isFBReloaded = true
                    loadFBInterstitialAd()
                }
            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onAdLoaded(ad: Ad) {

            }
        }

        // The first load starts here, so an ad may be ready before the first show call.
        loadFBInterstitialAd()
    }

}
