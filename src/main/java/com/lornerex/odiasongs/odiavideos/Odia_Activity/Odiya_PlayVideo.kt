/*
 * Plays one YouTube video named by the intent extras "video_id" and "video_title", and shows a
 * two-column grid of other videos beneath it along with a Facebook native ad. onCreate reads the
 * "mysession" preferences, starts the ad load, parses the saved favorites, and initializes the
 * player, which then calls back into onInitializationSuccess or onInitializationFailure. It then
 * builds the grid. Tapping a grid item starts a new copy of this activity with that item's extras
 * and finishes the current one, sometimes after an interstitial. The wishlist button appends to
 * the shared favorites list and writes the whole list back as JSON.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lornerex.odiasongs.odiavideos.Odia_Helper.FBInterstitialUtils
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_Favorites
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_Videos
import com.lornerex.odiasongs.odiavideos.Odiya_App
import com.lornerex.odiasongs.odiavideos.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale

/**
 * Extends YouTubeBaseActivity so that the YouTubePlayerView in the layout can initialize, and acts
 * as its own initialization listener.
 */
class Odiya_PlayVideo : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener {
    var API_KEY = "YOUR_YOUTUBE_API_KEY"
    private var isInitializationComplete = false
    private var playerView: YouTubePlayerView? = null
    private var rvVideoData: RecyclerView? = null
    private var videoPlayAdapter: VideoPlayAdapter? = null
    /**
     * Holds every saved favorite, not only this video, because setFavorites overwrites the stored
     * JSON with the entire list.
     */
    private var videoList: MutableList<Odiya_Favorites> = ArrayList()
    private var videoID: String? = null
    private var video_title: String? = null
    var preferences: SharedPreferences? = null
    private var nativeAdLayout: NativeAdLayout? = null
    private var adView: LinearLayout? = null
    /**
     * Set by the adapter whenever it binds a grid item, and never by the player; the wishlist
     * button does nothing while it is still null.
     */
    var currentVideo: Odiya_Videos? = null
    var actionWishlist: ImageButton? = null

    private var nativeAd: NativeAd? = null

    /**
     * Destroys the native ad before the activity goes away, so the ad releases its views and
     * listener along with it.
     */
    override fun onDestroy() {
        if (nativeAd != null) {
            nativeAd!!.destroy()
        }
        super.onDestroy()
    }

    private fun loadNativeAd() {
        // The placement id comes from preferences under "facebooknative", with an empty default if
        // it is missing. preferences must already be assigned, which onCreate does first.
        nativeAd = NativeAd(this, preferences!!.getString("facebooknative", ""))
        val adListener: NativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {}
            override fun onError(ad: Ad, adError: AdError) {}
            override fun onAdLoaded(ad: Ad) {
                // Ignores callbacks for any ad object other than the one currently held, so a
                // stale load cannot inflate into the layout.
                if (nativeAd == null || nativeAd !== ad) {
                    return
                }
                inflateAd(nativeAd!!)
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        }
        nativeAd!!.loadAd(nativeAd!!.buildLoadAdConfig().withAdListener(adListener).build())
    }

    private fun inflateAd(nativeAd: NativeAd) {
        // Unregisters views first, so that a previously registered view does not keep receiving
        // this ad's clicks.
        nativeAd.unregisterView()
        nativeAdLayout = findViewById(R.id.native_ad_container)
        val context: Context = this@Odiya_PlayVideo
        val inflater = LayoutInflater.from(context)
        // Inflates with attachToRoot false and adds the view explicitly on the next line; the
        // ad-choices lookup after that relies on this view already being in the hierarchy.
        adView = inflater.inflate(R.layout.native_ads, nativeAdLayout, false) as LinearLayout
        nativeAdLayout!!.addView(adView)
        val adChoicesContainer: LinearLayout = findViewById(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)
        val nativeAdIcon = adView!!.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adView!!.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView!!.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = adView!!.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView!!.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView!!.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView!!.findViewById<Button>(R.id.native_ad_call_to_action)
        nativeAdTitle.setText(nativeAd.advertiserName)
        nativeAdBody.setText(nativeAd.adBodyText)
        nativeAdSocialContext.setText(nativeAd.adSocialContext)
        // Uses INVISIBLE rather than GONE, so the button keeps its space in the layout even when
        // there is no call to action.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        // Only the title and the call-to-action button are passed as clickable; the media and icon
        // views are handed to the SDK separately.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.odia_activity_videoplayer)
        // MODE_PRIVATE limits the "mysession" file to this app. loadNativeAd reads it on the very
        // next line, so these two steps must stay in this order.
        preferences = getSharedPreferences("mysession", MODE_PRIVATE)
        loadNativeAd()
        videoID = intent.getStringExtra("video_id")
        video_title = intent.getStringExtra("video_title")
        val actionBack = findViewById<ImageButton>(R.id.actionBack)
        val actionBarTitle = findViewById<TextView>(R.id.actionBarTitle)
        actionBarTitle.text = video_title
        actionBack.setOnClickListener(View.OnClickListener { finish() })
        val savedFavorites = Odiya_Preferences.getFavorites(applicationContext)
        // The favorites list is stored as one JSON string under the getFavorites/setFavorites
        // pair. An empty string means no favorites yet, so parsing is skipped. A null value throws
        // here.
        videoList = if (savedFavorites!!.isEmpty()) {
            ArrayList()
        } else {
            val gson = Gson()
            val type = object : TypeToken<MutableList<Odiya_Favorites?>?>() {}.type
            gson.fromJson(savedFavorites, type)
        }
        playerView = findViewById(R.id.playerView)
        try {
            // Initialization is asynchronous and reports back through this activity's listener
            // methods. An IllegalStateException thrown here is only logged and shown as a toast,
            // so the rest of onCreate still runs.
            playerView!!.initialize(API_KEY, this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Toast.makeText(this, R.string.error_youtube_init_failed, Toast.LENGTH_SHORT).show()
        }
        actionWishlist = findViewById<ImageButton?>(R.id.actionWishlist)
        actionWishlist!!.setOnClickListener(View.OnClickListener {
            if (currentVideo != null) {
                val favorites = Odiya_Favorites()
                favorites.video_id = videoID
                favorites.video_title = video_title
                // The list is not checked for an existing entry, so each press appends another
                // record, even for the same video id.
                videoList.add(favorites)
                Odiya_Preferences.setFavorites(applicationContext, Gson().toJson(videoList))
                Toast.makeText(applicationContext, "Added to Favorites", Toast.LENGTH_SHORT).show()
            }
        })
        initRecyclerView()
    }

    fun initRecyclerView() {
        rvVideoData = findViewById(R.id.rvVideoData)
        // Lays out two columns that scroll vertically, each cell sized by its own content.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvVideoData!!.layoutManager = staggeredGridLayoutManager
        // The adapter receives the category list held in Odiya_VideoList; a null list shows an
        // empty grid because getItemCount returns 0.
        videoPlayAdapter = VideoPlayAdapter(Odiya_VideoList.categoryvideos)
        rvVideoData!!.adapter = videoPlayAdapter
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youTubePlayer: YouTubePlayer?, wasRestored: Boolean) {
        // When wasRestored is true, the player brings back its own previous state, so cueing again
        // is skipped. cueVideo loads the video without starting playback.
        if (!wasRestored) {
            if (videoID != null) {
                youTubePlayer!!.cueVideo(videoID!!)
                isInitializationComplete = true
            }
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, errorResult: YouTubeInitializationResult) {
        Log.d(Odiya_VideoList.TAG, "onInitializationFailure: " + errorResult.name)
        // Recoverable errors show the library's own dialog, tagged with RECOVERY_DIALOG_REQUEST.
        // All other errors are formatted into the R.string.error_player template and shown as a
        // toast.
        if (errorResult.isUserRecoverableError) {
            errorResult.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
        } else {
            val errorMessage = String.format(getString(R.string.error_player), errorResult.toString())
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
        isInitializationComplete = true
    }

    /**
     * An inner class, so its click handlers can start activities, call finish, and write
     * currentVideo on the enclosing activity.
     */
    inner class VideoPlayAdapter(var itemList: List<Odiya_Videos>?) : RecyclerView.Adapter<VideoPlayAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.odia_list_video_data, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            currentVideo = itemList!![position]
            // Tries the high-resolution thumbnail URL first and loads the low-resolution one if
            // that fails. The loading drawable shows until either one arrives, and
            // DiskCacheStrategy.ALL caches both the source and the decoded image.
            Glide.with(applicationContext).load(buildHighUrl(itemList!![position].videoId)).diskCacheStrategy(DiskCacheStrategy.ALL).error(Glide.with(applicationContext).load(buildLowUrl(itemList!![position].videoId))).placeholder(R.drawable.odia_loading).into(holder.imageView)
            holder.tv_title.text = itemList!![position].title
            holder.cardView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Shows the interstitial only when more than FBInterstitialUtils.TIME_INTERVAL
                    // milliseconds have passed since the timestamp stored in Odiya_Preferences. In
                    // both branches, the same extras are passed to a new instance of this
                    // activity, and the current instance finishes, so only one player screen stays
                    // in the back stack.
                    if (System.currentTimeMillis() - Odiya_Preferences.getCurrentTimeStamp(this@Odiya_PlayVideo) > FBInterstitialUtils.TIME_INTERVAL) {
                        FBInterstitialUtils.FBSharedInstance.showFBInterstitialAd(object : FBInterstitialUtils.FBAdCloseListener {
                            override fun onAdClosed() {
                                val intent = Intent(this@Odiya_PlayVideo.applicationContext, Odiya_PlayVideo::class.java)
                                intent.putExtra("video_id", itemList!![position].videoId)
                                intent.putExtra("video_title", itemList!![position].title)
                                this@Odiya_PlayVideo.startActivity(intent)
                                // finish runs inside onAdClosed, so the current screen stays open
                                // until the interstitial is dismissed.
                                finish()
                            }
                        })
                    } else {
                        val intent = Intent(this@Odiya_PlayVideo.applicationContext, Odiya_PlayVideo::class.java)
                        intent.putExtra("video_id", itemList!![position].videoId)
                        intent.putExtra("video_title", itemList!![position].title)
                        this@Odiya_PlayVideo.startActivity(intent)
                        finish()
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            // A null list counts as zero items, so an empty grid is shown instead of throwing an
            // exception.
            return itemList?.size ?: 0
        }

        private fun updateData(datas: List<Odiya_Videos>, searchText: String) {
            val filteredList: MutableList<Odiya_Videos> = ArrayList()
            // An empty search restores the full list. Otherwise each title is lowercased with the
            // default locale and kept if it contains searchText exactly as given; a null title
            // throws. Replacing itemList and calling notifyDataSetChanged redraws every cell.
            if (searchText.isEmpty()) {
                filteredList.addAll(datas)
            } else {
                for (video in datas) {
                    if (video.title!!.lowercase(Locale.getDefault()).contains(searchText)) filteredList.add(video)
                }
            }
            itemList = filteredList
            notifyDataSetChanged()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView
            var tv_title: TextView
            var cardView: CardView

            /**
             * Looks up each child view once when the holder is created, so binding does not repeat
             * the findViewById calls.
             */
            init {
                cardView = itemView.findViewById(R.id.cardViewHome)
                imageView = itemView.findViewById(R.id.iv_image)
                tv_title = itemView.findViewById(R.id.tv_title)
            }
        }
    }

    companion object {
        private var RECOVERY_DIALOG_REQUEST = 1
        /**
         * Fills the video id into the R.string.thumbnail_high format string, using resources taken
         * from Odiya_App.context, so no activity context is needed.
         */
        private fun buildHighUrl(videoId: String?): String {
            return Odiya_App.context.resources.getString(R.string.thumbnail_high, videoId)
        }

        private fun buildLowUrl(videoId: String?): String {
            return Odiya_App.context.resources.getString(R.string.thumbnail_low, videoId)
        }
    }
}
