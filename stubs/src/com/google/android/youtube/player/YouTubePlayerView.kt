// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry here serves. There is no player here: the view initializes at once and shows the id
// of the video it was asked to cue. Only the members the app calls are here.
package com.google.android.youtube.player

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class YouTubeBaseActivity : Activity()

interface YouTubePlayer {
    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider?, youTubePlayer: YouTubePlayer?, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider?, errorResult: YouTubeInitializationResult)
    }

    fun cueVideo(videoId: String)
}

enum class YouTubeInitializationResult {
    INTERNAL_ERROR;

    val isUserRecoverableError: Boolean
        get() = false

    fun getErrorDialog(activity: Activity, requestCode: Int): Dialog =
        AlertDialog.Builder(activity).setMessage(name).create()
}

class YouTubePlayerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs), YouTubePlayer.Provider {

    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        val player = object : YouTubePlayer {
            override fun cueVideo(videoId: String) {
                text = videoId
            }
        }
        listener.onInitializationSuccess(this, player, false)
    }
}
