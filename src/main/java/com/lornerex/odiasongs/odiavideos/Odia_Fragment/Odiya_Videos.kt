/*
 * Shows videos in a two-column staggered grid, parsed from the JSON string held in
 * Odiya_Home.videoResponse. When the view is created, an AsyncTask parses that JSON with Gson off
 * the main thread and rewrites 13-digit millisecond timestamps as formatted dates. The result is
 * stored in both videosList and filtervideos, and onPostExecute then attaches a VideoAdapter over
 * it. Each search keystroke filters filtervideos by title into the adapter's own list. Tapping a
 * card opens Odiya_PlayVideo with the video id and title, first showing an interstitial ad when
 * enough time has passed since a stored timestamp.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_PlayVideo
import com.lornerex.odiasongs.odiavideos.Odia_Helper.FBInterstitialUtils
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_VideoData
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_Videos as Videos
import com.lornerex.odiasongs.odiavideos.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class Odiya_Videos : Fragment() {
    private var rvVideoData: RecyclerView? = null
    private var videoAdapter: VideoAdapter? = null
    /**
     * Holds the full parsed list. filtervideos points to the same list and is the source for every
     * search, so a filtered result never narrows what later searches see.
     */
    private var videosList: List<Videos?>? = null
    var response: String? = null
    var d1: Date? = null
    var d2: Date? = null
    var myActionMenuItem: MenuItem? = null
    var searchView: SearchView? = null
    var filtervideos: List<Videos?>? = null
    private var loading: AsyncTaskRunner? = null

    override fun onDestroyView() {
        // A parse still running is cancelled with the view it fills, and its dialog is closed.
        loading?.cancel(false)
        loading?.progressDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root_view = inflater.inflate(R.layout.odia_fragment_wishlist, container, false)
        // Without this call, onCreateOptionsMenu is not invoked and the search field never
        // appears.
        setHasOptionsMenu(true)
        rvVideoData = root_view.findViewById(R.id.rvWishlist)
        val staggeredGridLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvVideoData!!.setLayoutManager(staggeredGridLayoutManager)
        // The JSON is read once, when the view is created. If it is null, no parse runs and the
        // grid keeps no adapter.
        response = Odiya_Home.videoResponse
        if (response != null) {
            // The "dd" argument is never read by doInBackground. Keeping the task in loading lets
            // onDestroyView cancel it.
            loading = AsyncTaskRunner().apply { execute("dd") }
        } else {
            Toast.makeText(activity, "No Videos Found", Toast.LENGTH_SHORT).show()
        }
        return root_view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        requireActivity().getMenuInflater().inflate(R.menu.odia_menu_search, menu)
        myActionMenuItem = menu.findItem(R.id.action_search)
        searchView = myActionMenuItem!!.actionView as SearchView
        searchView!!.queryHint = "Search Videos..."
        // Setting this to false opens the search field expanded, ready for typing.
        searchView!!.isIconified = false
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                Log.e("@@@", newText)
                // The adapter and filtervideos are assigned only after the background parse
                // reaches onPostExecute; until then there is nothing to filter.
                videoAdapter?.updateData(filtervideos, newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Filtering has already happened in onQueryTextChange, so a submit only closes the
                // search field. Returning true marks the event as handled.
                if (!searchView!!.isIconified) {
                    searchView!!.isIconified = true
                }
                myActionMenuItem!!.collapseActionView()
                return true
            }
        })
    }

    /**
     * Both thumbnail URLs come from string resources, with the video id filled into the format.
     * The low variant is used only as Glide's fallback when the high one fails.
     */
    private fun buildHighUrl(videoId: String?): String {
        return resources.getString(R.string.thumbnail_high, videoId)
    }

    private fun buildLowUrl(videoId: String?): String {
        return resources.getString(R.string.thumbnail_low, videoId)
    }

    @Suppress("DEPRECATION")
    private inner class AsyncTaskRunner : AsyncTask<String?, String?, String?>() {
        private var resp: String? = null
        var progressDialog: ProgressDialog? = null
        override fun onPreExecute() {
            // The dialog is shown on the main thread before the parse starts. It is closed in
            // onPostExecute, or in onDestroyView if the view goes first.
            progressDialog = ProgressDialog.show(activity, "ProgressDialog", "Loading...")
        }

        override fun doInBackground(vararg params: String?): String? {
            val gson = Gson()
            val videoData = gson.fromJson(
                response,
                Odiya_VideoData::class.java
            )
            // This list is written on the background thread. onPostExecute reads it on the main
            // thread only after this method returns.
            videosList = videoData.videos

            for (i in 0 until videosList!!.size) {
                val length = videosList!![i]!!.timestamp!!.length
                // 13-digit millisecond timestamps are turned into a formatted date
                if (length == 13) {
                    // For example, "1234567890123" becomes "1234567890.123", then 1234567890.123
                    // as a Double, then 1234567890 seconds, so the milliseconds are dropped.
                    // Timestamps of any other length are left as they are.
                    val seconds = addChar(videosList!![i]!!.timestamp, '.', 10).toDouble()
                    val date = Epoch2DateString(seconds.toLong(), "yyyy-MM-dd HH:mm:ss")
                    videosList!![i]!!.timestamp = date
                }
            }
            filtervideos = videosList
            // The returned value is not used; onPostExecute takes its data from videosList.
            return resp
        }

        override fun onPostExecute(s: String?) {
            progressDialog!!.dismiss()
            // The adapter starts with the same list reference that filtervideos holds.
            videoAdapter = VideoAdapter(videosList)
            rvVideoData!!.adapter = videoAdapter
        }
    }

    inner class VideoAdapter(var itemList: List<Videos?>?) :
        RecyclerView.Adapter<VideoAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return ViewHolder(
                layoutInflater.inflate(
                    R.layout.odia_list_video_data,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Glide shows the placeholder while loading, caches both the original and the
            // transformed images on disk, and starts the low-quality request if the high-quality
            // one fails.
            Glide.with(activity!!)
                .load(buildHighUrl(itemList!![position]!!.videoId))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(Glide.with(activity!!).load(buildLowUrl(itemList!![position]!!.videoId)))
                .placeholder(R.drawable.odia_loading)
                .into(holder.imageView)
            holder.tv_title.text = itemList!![position]!!.title
            holder.cardView.setOnClickListener {
                // The gap is compared in milliseconds against a stored timestamp. If it exceeds
                // TIME_INTERVAL, the video opens only after the ad closes; otherwise it opens at
                // once. Both paths pass the same "video_id" and "video_title" extras.
                if (System.currentTimeMillis() - Odiya_Preferences.getCurrentTimeStamp(activity) > FBInterstitialUtils.TIME_INTERVAL) {
                    FBInterstitialUtils.FBSharedInstance.showFBInterstitialAd(object :
                        FBInterstitialUtils.FBAdCloseListener {
                        override fun onAdClosed() {
                            val intent = Intent(activity, Odiya_PlayVideo::class.java)
                            intent.putExtra("video_id", itemList!![position]!!.videoId)
                            intent.putExtra("video_title", itemList!![position]!!.title)
                            startActivity(intent)
                        }
                    })
                } else {
                    val intent = Intent(activity, Odiya_PlayVideo::class.java)
                    intent.putExtra("video_id", itemList!![position]!!.videoId)
                    intent.putExtra("video_title", itemList!![position]!!.title)
                    startActivity(intent)
                }
            }
        }

        override fun getItemCount(): Int {
            return if (itemList == null) {
                // The RecyclerView can call this many times, so a null list shows the toast on
                // each call while reporting zero items.
                Toast.makeText(activity, "Please re-open this app", Toast.LENGTH_SHORT).show()
                0
            } else {
                itemList!!.size
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var cardView: CardView
            var tv_title: TextView
            var imageView: ImageView

            init {
                cardView = itemView.findViewById(R.id.cardViewHome)
                tv_title = itemView.findViewById(R.id.tv_title)
                imageView = itemView.findViewById(R.id.iv_image)
            }
        }

        /**
         * An empty query copies every item. Any other query keeps titles that contain it, ignoring
         * case under the default locale; for example, "Song" keeps "odia song 1". A new list is
         * built on each call, and notifyDataSetChanged redraws every row.
         */
        fun updateData(datas: List<Videos?>?, text: String) {
            val filteredList: MutableList<Videos?> = ArrayList()
            if (text.isEmpty()) {
                filteredList.addAll(datas!!)
            } else {
                for (video in datas!!) {
                    if (video!!.title!!.lowercase(Locale.getDefault())
                            .contains(text.lowercase(Locale.getDefault()))
                    ) {
                        filteredList.add(video)
                    }
                }
            }
            itemList = filteredList
            notifyDataSetChanged()
        }

    }

    companion object {
        /**
         * Seconds are multiplied by 1000 for Date, which expects milliseconds. SimpleDateFormat
         * built from a pattern alone uses the default locale and time zone, so the same epoch can
         * print differently on different devices.
         */
        fun Epoch2DateString(epoch: Long, dateFormat: String): String {
            val date = Date(epoch * 1000)
            val df = SimpleDateFormat(dateFormat)
            return df.format(date)
        }

        /**
         * Inserts ch before the character at index position. A null str fails at !!, and a
         * position past the string's length makes insert throw.
         */
        fun addChar(str: String?, ch: Char, position: Int): String {
            val sb = StringBuilder(str!!)
            sb.insert(position, ch)
            return sb.toString()
        }
    }
}
