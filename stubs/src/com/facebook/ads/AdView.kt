// Stand-in for the Audience Network banner (see Ad.kt): an empty frame, since no ad is served.
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context, placementId: String?, adSize: AdSize) : FrameLayout(context), Ad {
    fun loadAd() {}

    fun destroy() {}
}
