/*
 * Loads the saved favorite videos and shows them in a two-column grid. onCreateView reads a JSON
 * string through Odiya_Preferences and parses it with Gson into videoList. If the list has items,
 * it hands the list to the inner WishListAdapter. The adapter binds each row to a thumbnail, built
 * from a string resource formatted with the video id, and to the title. Tapping a card starts
 * Odiya_PlayVideo with that video's id and title. The inner classes use the fragment's activity
 * and resources, so binding requires the fragment to be attached, because `activity!!` throws
 * otherwise.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_PlayVideo
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_Favorites
import com.lornerex.odiasongs.odiavideos.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Odiya_WishList : Fragment() {

    private var rvVideoData: RecyclerView? = null
    private var wishListAdapter: WishListAdapter? = null
    /**
     * Starts empty and is replaced in onCreateView; the adapter receives this same list reference.
     */
    private var videoList: List<Odiya_Favorites> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.odia_fragment_wishlist, container, false)

        // The favorites list is kept as a JSON string under the favorites preference. An empty
        // string means nothing is saved, so parsing is skipped. The value must not be null because
        // of the `!!`.
        val json = Odiya_Preferences.getFavorites(activity)
        if (json!!.isEmpty()) {
            videoList = ArrayList()
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Odiya_Favorites objects instead of generic maps.
            val type = object : TypeToken<List<Odiya_Favorites>>() {

            }.type
            videoList = Gson().fromJson<List<Odiya_Favorites>>(json, type)
        }

        // When the list is empty, rvVideoData and wishListAdapter stay null and the RecyclerView
        // gets no layout manager or adapter.
        if (videoList.size == 0) {
            Toast.makeText(activity, "No Videos Found", Toast.LENGTH_SHORT).show()
        } else {
            Log.e("@@@@", Gson().toJson(videoList))
            rvVideoData = view.findViewById(R.id.rvWishlist)
            // Two vertical columns; cards of different heights are packed per column without row
            // alignment.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            rvVideoData!!.layoutManager = layoutManager
            wishListAdapter = WishListAdapter(videoList)
            rvVideoData!!.adapter = wishListAdapter
        }

        return view
    }


    /**
     * An inner class, so it can call the fragment's activity, startActivity and resources.
     * itemList is nullable, and getItemCount guards the null case.
     */
    inner class WishListAdapter(itemList: List<Odiya_Favorites>?) : RecyclerView.Adapter<WishListAdapter.ViewHolder>() {
        var itemList: List<Odiya_Favorites>? = null

        init {
            this.itemList = itemList
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tv_title: TextView = itemView.findViewById(R.id.tv_title)
            var cardView: CardView = itemView.findViewById(R.id.cardViewHome)
            var imageView: ImageView = itemView.findViewById(R.id.iv_image)


        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val item = itemList!![i]
            // Falls back to the low resolution thumbnail when the high one fails
            Glide.with(activity!!)
                .load(buildHighUrl(item.video_id))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(Glide.with(activity!!).load(buildLowUrl(item.video_id)))
                .placeholder(R.drawable.odia_loading)
                .into(viewHolder.imageView)
            viewHolder.tv_title.text = itemList!![i].video_title


            // The listener reads itemList at position i when the card is clicked, not when it is
            // bound. It passes the id and title under the keys video_id and video_title.
            viewHolder.cardView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(activity, Odiya_PlayVideo::class.java)
                    intent.putExtra("video_id", itemList!![i].video_id)
                    intent.putExtra("video_title", itemList!![i].video_title)
                    startActivity(intent)
                }
            })

        }

        override fun getItemCount(): Int {
            // With a null list the adapter reports zero rows and shows a toast instead.
            if (itemList == null) {
                Toast.makeText(activity, "Please re-open this app", Toast.LENGTH_SHORT).show()
                return 0
            }
            return itemList!!.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view: View = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.odia_list_video_data, viewGroup, false)
            return ViewHolder(view)
        }

        /**
         * Rebuilds itemList from datas. An empty aTitle keeps every item. Otherwise each
         * lowercased video_title is matched against aTitle as given, so aTitle is expected in
         * lowercase: "song" matches "Odia Song", but "Song" does not. Every video_title must be
         * non-null because of `!!`.
         */
        private fun updateData(datas: List<Odiya_Favorites>, aTitle: String) {

            val filteredList = ArrayList<Odiya_Favorites>()

            if (aTitle.isEmpty()) {
                filteredList.addAll(datas)
            } else {

                for (item in datas) {
                    val title = item.video_title!!.toLowerCase()

                    if (title.contains(aTitle)) {
                        filteredList.add(item)

                    }

                }
            }

            itemList = filteredList

            // Rebinds every visible row, since the whole list was replaced.
            notifyDataSetChanged()

        }


    }


    /**
     * Inserts videoId as the format argument of the thumbnail_high string resource; buildLowUrl
     * does the same with thumbnail_low.
     */
    private fun buildHighUrl(videoId: String?): String {
        return resources.getString(R.string.thumbnail_high, videoId)
    }

    private fun buildLowUrl(videoId: String?): String {
        return resources.getString(R.string.thumbnail_low, videoId)
    }


}
