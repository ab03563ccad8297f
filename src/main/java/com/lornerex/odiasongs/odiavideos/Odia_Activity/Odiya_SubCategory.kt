/*
 * Shows the subcategories of one category, picked by position from the shared categorieList, as a
 * vertical list of cards above a banner ad. onCreate reads the "position" extra, sets the toolbar
 * title to that category's name, prepares the RecyclerView, then gives a reversed copy of its
 * sub_categories to the inner adapter. Tapping a card opens Odiya_VideoList with the subcategory's
 * unique_id and name. If more than FBInterstitialUtils.TIME_INTERVAL milliseconds have passed
 * since the timestamp in Odiya_Preferences, an interstitial is shown first and the screen opens
 * when it closes. The banner AdView is created in onCreate and destroyed in onDestroy.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_Home.Companion.categorieList
import com.lornerex.odiasongs.odiavideos.Odia_Helper.FBInterstitialUtils
import com.lornerex.odiasongs.odiavideos.Odia_Helper.Odiya_Preferences
import com.lornerex.odiasongs.odiavideos.Odia_Model.Odiya_SubVideos
import com.lornerex.odiasongs.odiavideos.R
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class Odiya_SubCategory : AppCompatActivity() {
    private var rvSubCategories: RecyclerView? = null
    private var subCategoryAdapter: SubCategoryAdapter? = null
    /**
     * Reversed copy of the chosen category's sub_categories. It is null when that category has
     * none, and the adapter then shows a toast and reports zero rows.
     */
    var subCategories: MutableList<Odiya_SubVideos>? = null
    /**
     * Index into categorieList, read from the "position" extra, with -1 when the extra is absent.
     */
    var index = 0
    private var adView: AdView? = null
    var preferences: SharedPreferences? = null

    /**
     * Releases the banner that onCreate created, before the activity itself is torn down.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.odia_activity_subcategory)
        preferences = getSharedPreferences("mysession", MODE_PRIVATE)
        // The placement id comes from the "facebookbanner" key of the private "mysession"
        // preferences, so the banner uses whatever value was stored there earlier.
        adView = AdView(this, preferences!!.getString("facebookbanner",""), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)

        // Request an ad
        adView!!.loadAd()


        index= intent.getIntExtra("position", -1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title is set before setSupportActionBar so the action bar shows the category name.
        toolbar.title = categorieList!![index].category_name
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // This must run before the adapter is attached below, because rvSubCategories stays null
        // until initRecyclerView assigns it.
        initRecyclerView()
        subCategories = categorieList!![index].sub_categories?.toMutableList()
        // Reverses this screen's copy, so the list that categorieList holds keeps its order.
        Collections.reverse(subCategories)
        subCategoryAdapter = SubCategoryAdapter(subCategories)
        rvSubCategories!!.adapter = subCategoryAdapter

    }

    /**
     * The up arrow closes this screen, and the item is still passed to super, whose result is
     * returned.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    fun initRecyclerView() {
        rvSubCategories = findViewById(R.id.rvSubCategories)
        val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(applicationContext)
        rvSubCategories!!.layoutManager = layoutManager
    }

    inner class SubCategoryAdapter(var itemList: List<Odiya_SubVideos>?) :
        RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var txtMainHeading: TextView
            var cardView: CardView
            var imgBgCard: ImageView
            init {
                this.txtMainHeading = itemView.findViewById(R.id.txtMainHeading)
                this.cardView = itemView.findViewById(R.id.cardViewHome)
                this.imgBgCard = itemView.findViewById(R.id.imgBg)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.odia_list_subcategory, viewGroup, false)
            )
        }

        /**
         * Each bind loads the bold font from assets, sets the subcategory name and replays the
         * slide-up animation on the heading.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val tf = Typeface.createFromAsset(assets, "fonts/Roboto Bold.ttf")
            viewHolder.txtMainHeading.typeface = tf
            viewHolder.txtMainHeading.text = itemList!![i].category_name
            viewHolder.txtMainHeading.startAnimation(
                AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.odia_slide_up
                )
            )
            viewHolder.cardView.setOnClickListener {
                // Elapsed time is the current clock minus the timestamp stored by
                // Odiya_Preferences. Only when it exceeds TIME_INTERVAL does the interstitial path
                // run.
                if (System.currentTimeMillis() - Odiya_Preferences.getCurrentTimeStamp(this@Odiya_SubCategory) > FBInterstitialUtils.TIME_INTERVAL) {
                FBInterstitialUtils.FBSharedInstance.showFBInterstitialAd(object : FBInterstitialUtils.FBAdCloseListener {
                    // The video list is started only after the ad is closed, so navigation waits
                    // on the ad.
                    override fun onAdClosed() {
                        val intent = Intent(applicationContext, Odiya_VideoList::class.java)
                        intent.putExtra("unique_id", itemList!![i].unique_id)
                        intent.putExtra("title", itemList!![i].category_name)
                        startActivity(intent)
                    }})
                } else {
                    // Within the interval the video list opens at once, with the same extras as
                    // the ad path.
                    val intent = Intent(applicationContext, Odiya_VideoList::class.java)
                    intent.putExtra("unique_id", itemList!![i].unique_id)
                    intent.putExtra("title", itemList!![i].category_name)
                    startActivity(intent)
                }
            }
            // Backgrounds cycle through five drawables by position. Positions 0 to 4 get bg1 to
            // bg5, and position 7 gives 7 % 5 = 2, so it gets bg3.
            when (i % 5) {
                0 ->
                    viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg1)
                1 ->
                    viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg2)
                2 ->
                    viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg3)
                3 ->
                    viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg4)
                4 ->
                    viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg5)
                else -> viewHolder.imgBgCard.setBackgroundResource(R.drawable.odia_bg1)
            }

        }

        /**
         * With a null list, every call shows the toast and reports zero rows, so nothing is bound.
         */
        override fun getItemCount(): Int {
            if (itemList == null) {
                Toast.makeText(applicationContext, "Please re-open this app", Toast.LENGTH_SHORT)
                    .show()
                return 0
            }
            return itemList!!.size
        }

        /**
         * Builds a new list from datas. An empty query keeps every item. Otherwise it keeps items
         * whose name, lowercased in the default locale, contains the query as given.
         */
        private fun updateData(datas: List<Odiya_SubVideos> , query:String) {
            val filteredList: MutableList<Odiya_SubVideos> = ArrayList()
            if (query.isEmpty()) {
                filteredList.addAll(datas)
            } else {
                for (subCategory in datas) {
                    if (subCategory.category_name!!.lowercase(Locale.getDefault())
                            .contains(query)
                    ) {
                        filteredList.add(subCategory)
                    }
                }
            }
            // Only the adapter's list is replaced, and the activity's subCategories is left as it
            // was. notifyDataSetChanged then rebinds every row.
            itemList = filteredList
            this.notifyDataSetChanged()

        }
    }

}
