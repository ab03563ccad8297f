package com.lornerex.odiasongs.odiavideos.Odia_Network

import android.content.Context
import android.net.ConnectivityManager

import com.lornerex.odiasongs.odiavideos.Odiya_App

object Odiya_Connectivity {

    /**
     * True while the device has an active network that is connected. Reads the application
     * context, so Odiya_App must have been created.
     */
    val isConnected: Boolean
        get() {
            val manager = Odiya_App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }
}
