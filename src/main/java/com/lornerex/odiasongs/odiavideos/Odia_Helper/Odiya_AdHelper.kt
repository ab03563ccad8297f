/*
 * Holds a single AdMob interstitial and paces how often it appears. initInterstitialAd builds it,
 * requests the first ad and installs a listener. The listener records the open time and requests a
 * new ad on close. showInterstitial shows the ad only when it is loaded and more than
 * TIME_INTERVAL has passed since the stored timestamp.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Helper

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

object  Odiya_AdHelper
{
    // 32000 ms is 32 seconds between shows.
    private val TIME_INTERVAL: Long = 32000

    internal val TAG = Odiya_AdHelper::class.java.simpleName
    private var mInterstitialAd: InterstitialAd? = null

    fun initInterstitialAd(context: Context) {
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd!!.adUnitId = ""
        requestAd()
        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                Log.d(TAG, "onAdClosed")
                requestAd()
            }

            override fun onAdOpened() {
                Log.d(TAG, "onAdOpened")
                Odiya_Preferences.setCurrentTimeStamp(context, System.currentTimeMillis())
            }
        }
    }

    internal fun requestAd() {
        // Requires initInterstitialAd to have run first, since `!!` throws on a null ad.
        mInterstitialAd!!.loadAd(
            AdRequest.Builder()
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build()
        )
    }

    fun showInterstitial(context: Context) {
        // With a stored time of 100000 and a current time of 140000, the gap of 40000 exceeds
        // 32000, so the ad shows. At 120000 the gap of 20000 skips it.
        if (System.currentTimeMillis() - Odiya_Preferences.getCurrentTimeStamp(context) > TIME_INTERVAL) {
            if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            }
        }
    }

}
