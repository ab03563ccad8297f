/*
 * Shows a vertical list of video categories and opens a sub-category screen for whichever one is
 * tapped. If the shared category list is still empty when the view is created, it makes two
 * chained network requests. The video request runs first, then the application request, whose JSON
 * is parsed with Gson into categories that are reversed and bound to the adapter. The category
 * list and the raw video response live in the companion object, so fragments created later reuse
 * the list without another fetch. A missing connection or a failed request ends every activity in
 * the task.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.lornerex.odiasongs.odiavideos.Odia_Activity.Odiya_SubCategory
import com.lornerex.odiasongs.odiavideos.Odia_Helper.FBInterstitialUtils
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_AppData
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_Categories
import com.lornerex.odiasongs.odiavideos.Odia_Network.Odiya_Connectivity
import com.lornerex.odiasongs.odiavideos.Odiya_App
import com.lornerex.odiasongs.odiavideos.R
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Collections

class Odiya_Home : Fragment() {
    private var recycleViewForHomeActivity: RecyclerView? = null
    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Shown by setupProgress before fetching. It is dismissed by getCategory's success listener or
     * by either request's error listener.
     */
    var pDialog: SweetAlertDialog?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.odia_fragment_main, container, false)
        initRecyclerView(rootView)
        // A non-empty list means an earlier fetch already succeeded, so the adapter is bound
        // directly. The throwing branch is reached only if categorieList was set to null, since it
        // starts as an empty list.
        if (categorieList != null) {
            if (categorieList!!.size != 0) {
                categoryAdapter = CategoryAdapter(categorieList!!)
                recycleViewForHomeActivity!!.adapter = categoryAdapter
            } else {
                if (Odiya_Connectivity.isConnected) {
                    // The dialog is created before the requests so that getCategory can dismiss it
                    // when the category response arrives.
                    setupProgress()
                    getVideoData()
                } else {
                    networkError()
                }
            }
        } else {
            throw NullPointerException()
        }
        return rootView
    }

    fun initRecyclerView(view: View) {
        recycleViewForHomeActivity = view.findViewById(R.id.recycleViewForHomeActivity)
        val recycleLayout: RecyclerView.LayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycleViewForHomeActivity!!.layoutManager = recycleLayout
    }

    inner class CategoryAdapter(var itemList: List<Odiya_Categories>?) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.odia_list_category_titles, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // The font is loaded from assets on every bind. This needs the fragment to be
            // attached, because activity is dereferenced with !!.
            val face = Typeface.createFromAsset(activity!!.assets, "fonts/Roboto Bold.ttf")
            viewHolder.txtMainHeading.setTypeface(face)
            viewHolder.txtMainHeading.text = itemList!![position].category_name
            viewHolder.txtMainHeading.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.odia_slide_up))
            viewHolder.cardView.setOnClickListener {
                // An interstitial is shown only when more than FBInterstitialUtils.TIME_INTERVAL
                // milliseconds have passed since the timestamp stored in preferences. In that case
                // the sub-category screen opens once the ad closes; otherwise it opens at once.
                // Either way the bound position is passed as the "position" extra.
                if (System.currentTimeMillis() - Odiya_Preferences.getCurrentTimeStamp(activity) > FBInterstitialUtils.TIME_INTERVAL) {
                    FBInterstitialUtils.FBSharedInstance.showFBInterstitialAd(object : FBInterstitialUtils.FBAdCloseListener {
                        override fun onAdClosed() {
                            val intent = Intent(activity, Odiya_SubCategory::class.java)
                            intent.putExtra("position", position)
                            startActivity(intent)
                        }
                    })
                } else {
                    val intent = Intent(activity, Odiya_SubCategory::class.java)
                    intent.putExtra("position", position)
                    startActivity(intent)
                }
            }
            // Backgrounds cycle every five rows. For example, position 7 gives 7 % 5 = 2 and so
            // odia_bg3. Positions are never negative, so the else branch only repeats case 0.
            when (position % 5) {
                0 -> viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg1)
                1 -> viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg2)
                2 -> viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg3)
                3 -> viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg4)
                4 -> viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg5)
                else -> viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg1)
            }
        }

        override fun getItemCount(): Int {
            // A null list shows a toast each time RecyclerView asks for the count, and no rows are
            // drawn.
            if (itemList == null) {
                Toast.makeText(activity, "Please re-open this app", Toast.LENGTH_SHORT).show()
                return 0
            }
            return itemList!!.size
        }

        /**
         * An empty query restores the full list. Otherwise each category name is lowercased but
         * the query is not, so "bhajan" matches "Odia Bhajan" while "Bhajan" matches nothing. A
         * null category_name throws.
         */
        private fun updateData(categories: List<Odiya_Categories>, query: String) {
            val filteredList = ArrayList<Odiya_Categories>()
            if (query.length == 0) {
                filteredList.addAll(categories)
            } else {
                for (item in categories) {
                    if (item.category_name!!.toLowerCase().contains(query)) {
                        filteredList.add(item)
                    }
                }
            }
            // Only the adapter's own list is replaced; the shared companion list keeps every
            // category.
            this.itemList = filteredList
            notifyDataSetChanged()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var txtMainHeading: TextView
            var cardView: CardView
            var imgBgCard: ImageView

            init {
                txtMainHeading = itemView.findViewById(R.id.txtMainHeading)
                cardView = itemView.findViewById(R.id.cardViewHome)
                imgBgCard = itemView.findViewById(R.id.imgBg)
            }
        }
    }

    fun setupProgress() {
        // The dialog cannot be cancelled, so it stays up until a response or an error dismisses
        // it.
        pDialog = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
        pDialog!!.getProgressHelper().setBarColor(Color.parseColor("#D81B60"))
        pDialog!!.setTitleText("Downloading Videos")
        pDialog!!.setCancelable(false)
        pDialog!!.show()
    }

    fun networkError() {
        // Confirming the warning ends every activity in the task rather than retrying.
        val pd = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)

        // set title
        pd.setTitleText("No Internet connected?")
            // set body
            .setContentText("Make sure your internet connection is working.")
            .setConfirmClickListener { sweetAlertDialog ->
                activity!!.finishAffinity()
            }
            .show()
    }

    //VIDEO API
    fun getVideoData() {
        // This is the first of the two chained requests. Categories are requested only after the
        // video body has been stored.
        val methodStringReq = StringRequest(Request.Method.GET,
                "https://api.media-host.example/api/videos?package=com.odia.songs.videos",
                Response.Listener { response ->
                    try {
                        videoResponse = response
                        getCategory()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, "Error: " + error.message)
                // Any failure of the video request ends every activity in this task, not just the
                // current one. A fragment that is no longer attached has no activity to end.
                pDialog?.dismiss()
                activity?.finishAffinity()

            }
        })
        // Response caching is turned off, so each call goes to the network.
        methodStringReq.setShouldCache(false)
        Odiya_App.instance!!.addToRequestQueue(methodStringReq)
    }

    fun getCategory() {

        // The second request returns the application data that contains the category list.
        val methodStringReq = StringRequest(Request.Method.GET,
                "https://api.media-host.example/api/application?package=com.odia.songs.videos",
                Response.Listener
                { response ->
                    if (pDialog != null) {
                        if (pDialog!!.isShowing) {
                            pDialog!!.dismiss()
                        }
                    }

                    try {
                        val appData = Gson().fromJson(response, Odiya_AppData::class.java)
                        // The categories come from the first data element. An empty data array or
                        // any null along the chain throws, and the catch leaves the list unchanged
                        // with no adapter bound.
                        categorieList = appData.data[0]!!.categories!!.categories!!
                        // Reverses the list in place, so the server order [A, B, C] is shown as C,
                        // B, A.
                        Collections.reverse(categorieList)
                        // Once categorieList is non-empty, any later onCreateView binds it without
                        // fetching again.
                        categoryAdapter = CategoryAdapter(categorieList)
                        recycleViewForHomeActivity!!.adapter = categoryAdapter
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                Log.e(TAG, "Error: " + error.message)
                // Before the task is closed, pending requests tagged with TAG are cancelled
                // through the application instance.
                Odiya_App.instance!!.cancelPendingRequests(TAG)
                pDialog?.dismiss()
                activity?.finishAffinity()

            }
        })
        methodStringReq.setShouldCache(false)
        Odiya_App.instance!!.addToRequestQueue(methodStringReq)
    }

    companion object {
        /**
         * Used as the log tag and as the tag passed to cancelPendingRequests.
         */
        var TAG = "fragment_home"

        /**
         * Shared by all instances of this fragment. It starts empty rather than null, so the first
         * onCreateView triggers a fetch.
         */
        var categorieList: List<Odiya_Categories>? = ArrayList()

        /**
         * Holds the raw body of the video request, written by getVideoData before the categories
         * are requested.
         */
        var videoResponse: String? = null
    }

}
