/*
 * Shows the videos of one category in a two-column staggered grid, with a banner ad, a toolbar
 * search and a tap-to-play card for each video. onCreate reads the category id and title from the
 * intent and, if Odiya_Home.videoResponse holds a cached JSON response, starts AsyncTaskRunner.
 * The task parses that JSON with Gson off the main thread, keeps the videos whose category_id
 * matches, rewrites 13-digit timestamps as date strings and stores the result in both
 * categoryvideos and filtervideos. onPostExecute then attaches a VideoDataAdapter, whose
 * updateData refilters from filtervideos on every search keystroke.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Point
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.pedant.SweetAlert.SweetAlertDialog

import com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_Home
import com.lornerex.odiasongs.odiavideos.Odia_Helper.FBInterstitialUtils
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_VideoData
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_Videos
import com.lornerex.odiasongs.odiavideos.Odiya_App
import com.lornerex.odiasongs.odiavideos.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Odiya_VideoList : AppCompatActivity() {
    private var videoDataAdapter: VideoDataAdapter? = null
    private var rvVideoData: RecyclerView? = null
    var myActionMenuItem: MenuItem? = null
    var searchView: SearchView? = null
    var preferences: SharedPreferences? = null
    var unique_id: String? = null
    var categoryTitle: String? = null
    var response: String? = null
    var pDialog: SweetAlertDialog? = null
    /**
     * Full list of this category's videos, kept unfiltered as the source for every search; the
     * adapter's itemList holds what is actually shown.
     */
    var filtervideos: List<Odiya_Videos>? = null
    var d1: Date? = null
    var d2: Date? = null
    var newWidth = 0
    private var adView: AdView? = null
    /**
     * Kept so onDestroy can cancel the parse and close its dialog.
     */
    private var loading: AsyncTaskRunner? = null

    /**
     * The banner is destroyed before the activity is torn down. A parse still running is
     * cancelled, so it never reaches this destroyed screen, and its dialog is closed.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        loading?.cancel(false)
        loading?.progressDialog?.dismiss()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.odia_activity_videolist)
        // The banner placement id is read from this preferences file under the key
        // "facebookbanner".
        preferences = getSharedPreferences("mysession", Context.MODE_PRIVATE)

        //LoadFacebookBannerAd
        adView = AdView(this, preferences!!.getString("facebookbanner", ""), AdSize.BANNER_HEIGHT_50)
        val adContainer: LinearLayout = findViewById(R.id.banner_container)
        adContainer.addView(adView)
        adView!!.loadAd()

        // Compared with each video's category_id during parsing; if the extra is missing, null
        // matches only videos whose category_id is also null.
        unique_id = this.intent.getStringExtra("unique_id")
        categoryTitle = this.intent.getStringExtra("title")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = categoryTitle
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Half of the screen width
        val display = this.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        newWidth = size.x / 2
        // videosList and categoryvideos live in the companion object and are shared by every
        // instance, so they are reset here before the parse replaces them.
        videosList = ArrayList()
        categoryvideos = ArrayList()
        initRecyclerView()
        // With no cached response no task runs and no adapter is set, so the grid stays empty and
        // search does nothing.
        if (Odiya_Home.videoResponse != null) {
            response = Odiya_Home.videoResponse
            // The "dd" argument is not read by doInBackground.
            loading = AsyncTaskRunner().apply { execute("dd") }
        }
    }

    // Parses the cached response and keeps the videos of this category
    @SuppressLint("StaticFieldLeak")
    private inner class AsyncTaskRunner : AsyncTask<String?, String?, String?>() {
        private var resp: String? = null
        var progressDialog: ProgressDialog? = null
        override fun onPreExecute() {
            // Shown on the main thread before parsing starts; onPostExecute or onDestroy dismisses
            // it.
            progressDialog = ProgressDialog.show(this@Odiya_VideoList,
                    "ProgressDialog",
                    "Loading...")
        }

        override fun doInBackground(vararg params: String?): String? {
            val gson = Gson()
            // The parsed video list also replaces the shared companion videosList.
            val videoData = gson.fromJson(response, Odiya_VideoData::class.java)
            videosList = videoData.videos
            // Matching videos keep the order they have in the response.
            categoryvideos = ArrayList<Odiya_Videos>()
            for (i in videosList!!.indices) {
                if (unique_id == videosList!![i].category_id) {
                    if (videosList!![i].timestamp!!.length == 13) {
                        // A '.' after the tenth digit turns milliseconds into fractional seconds:
                        // "1600000000123" becomes "1600000000.123", which as a Double gives
                        // 1600000000 seconds.
                        val seconds = addChar(videosList!![i].timestamp!!, '.', 10)
                                .toDouble()
                        // The seconds value is formatted in the device's default time zone and
                        // locale, and the video object is changed in place, so the same object in
                        // videosList sees the new timestamp too.
                        val date = Epoch2DateString(seconds.toLong(), "yyyy-MM-dd HH:mm:ss")
                        videosList!![i].timestamp = date
                    }
                    (categoryvideos as ArrayList<Odiya_Videos>).add(videosList!![i])
                }
            }
            // Both fields point to the same list object, not copies.
            filtervideos = categoryvideos
            return resp
        }

        override fun onPostExecute(result: String?) {
            // Runs on the main thread once parsing has finished.
            progressDialog!!.dismiss()
            videoDataAdapter = VideoDataAdapter(categoryvideos)
            rvVideoData!!.adapter = videoDataAdapter
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this screen and returns to the previous one.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.odia_menu_search, menu)
        myActionMenuItem = menu.findItem(R.id.action_search)
        searchView = myActionMenuItem!!.actionView as SearchView?
        searchView!!.queryHint = "Search Videos..."
        // Expands the search field as soon as the menu is created instead of showing only an icon.
        searchView!!.isIconified = false
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                // Submitting only collapses the search view; the filter left by the last text
                // change stays applied.
                if (!searchView!!.isIconified) {
                    searchView!!.isIconified = true
                }
                myActionMenuItem!!.collapseActionView()
                return true
            }

            override fun onQueryTextChange(s: String): Boolean {
                // Each keystroke filters from filtervideos, not from the list on screen, so
                // deleting characters widens the result again. Before the list is loaded there is
                // no adapter and nothing to filter.
                videoDataAdapter?.updateData(filtervideos, s)
                return true
            }
        })
        return true
    }

    public override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * itemList starts as categoryvideos and is replaced by each updateData call.
     */
    inner class VideoDataAdapter(var itemList: List<Odiya_Videos>?) : RecyclerView.Adapter<VideoDataAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.odia_list_video_data, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The high-resolution thumbnail is tried first; if it fails, Glide falls back to the
            // low-resolution one, and the loading drawable is shown meanwhile.
            Glide.with(applicationContext)
                    .load(buildHighUrl(itemList!![position].videoId))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(Glide.with(applicationContext).load(buildLowUrl(itemList!![position].videoId)))
                    .placeholder(R.drawable.odia_loading)
                    .into(holder.imageView)
            holder.tv_title.text = itemList!![position].title
            holder.cardView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The interstitial is shown only when more than TIME_INTERVAL has passed since
                    // the stored timestamp, both measured against currentTimeMillis; the player
                    // then opens only after the ad is closed. Otherwise the player opens directly,
                    // and both paths pass the same video_id and video_title extras.
                    if (System.currentTimeMillis() - Odiya_Preferences.getCurrentTimeStamp(this@Odiya_VideoList) > FBInterstitialUtils.TIME_INTERVAL) {
                        FBInterstitialUtils.FBSharedInstance.showFBInterstitialAd(object : FBInterstitialUtils.FBAdCloseListener {
                            override fun onAdClosed() {
                                val intent = Intent(applicationContext, Odiya_PlayVideo::class.java)
                                intent.putExtra("video_id", itemList!![position].videoId)
                                intent.putExtra("video_title", itemList!![position].title)
                                startActivity(intent)
                            }
                        })
                    } else {
                        val intent = Intent(applicationContext, Odiya_PlayVideo::class.java)
                        intent.putExtra("video_id", itemList!![position].videoId)
                        intent.putExtra("video_title", itemList!![position].title)
                        startActivity(intent)
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            // A null list shows a toast and reports zero rows rather than failing.
            if (itemList == null) {
                Toast.makeText(applicationContext, "Please re-open this app", Toast.LENGTH_SHORT).show()
                return 0
            }
            return itemList!!.size
        }

        /**
         * Case-insensitive substring match on the title using the default locale; for example,
         * filter "SONG" keeps "Odia song 1" but drops "Odia dance". An empty filter keeps every
         * item.
         */
        fun updateData(datas: List<Odiya_Videos>?, filter: String) {
            val filteredList = ArrayList<Odiya_Videos>()
            if (filter.length == 0) {
                filteredList.addAll(datas!!)
            } else {
                for (item in datas!!) {
                    if (item.title!!.lowercase(Locale.getDefault())
                            .contains(filter.lowercase(Locale.getDefault()))) {
                        filteredList.add(item)
                    }
                }
            }
            // A fresh list is assigned, so filtervideos itself is never narrowed and later
            // keystrokes can widen the result again.
            itemList = filteredList
            notifyDataSetChanged()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var cardView: CardView
            var imageView: ImageView
            var tv_title: TextView

            init {
                cardView = itemView.findViewById(R.id.cardViewHome)
                imageView = itemView.findViewById(R.id.iv_image)
                tv_title = itemView.findViewById(R.id.tv_title)
            }
        }
    }

    fun initRecyclerView() {
        rvVideoData = findViewById(R.id.rvVideoData)
        // Two columns that scroll vertically; rows can differ in height.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvVideoData!!.layoutManager = layoutManager
    }

    fun setupProgress() {
        // Not cancelable by the user, so the dialog stays until pDialog is dismissed in code.
        pDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        pDialog!!.progressHelper.barColor = Color.parseColor("#D81B60")
        pDialog!!.setTitleText("Downloading Templates")
        pDialog!!.setCancelable(false)
        pDialog!!.show()
    }

    companion object {
        var TAG = "VideoDataActivity"
        var videosList: List<Odiya_Videos>? = null
        var categoryvideos: List<Odiya_Videos>? = null
        fun Epoch2DateString(epochSeconds: Long, formatString: String?): String {
            // Date takes milliseconds, so seconds are multiplied by 1000; for example, 1600000000
            // becomes 1600000000000 ms before formatting.
            val date = Date(epochSeconds * 1000)
            val sdf = SimpleDateFormat(formatString)
            return sdf.format(date)
        }

        fun addChar(str: String?, ch: Char, position: Int): String {
            // Inserts ch before the character at index position; for example, addChar("12345",
            // '.', 2) gives "12.345". position must lie between 0 and the string's length or
            // substring throws.
            return StringBuilder().append(str!!.substring(0, position)).append(ch).append(str.substring(position)).toString()
        }

        private fun buildHighUrl(videoId: String?): String {
            // Formats the thumbnail URL string resource with videoId as its argument.
            return Odiya_App.context.resources.getString(R.string.thumbnail_high, videoId)
        }

        private fun buildLowUrl(videoId: String?): String {
            return Odiya_App.context.resources.getString(R.string.thumbnail_low, videoId)
        }
    }
}
