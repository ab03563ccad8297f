/*
 * Hosts the main screen: a navigation drawer swaps content fragments into one container, a
 * Facebook Audience Network banner sits in its own container, and two menu entries share the app
 * or open its store page. onCreate must run first, because it fills adView, toolbar and the
 * "israted" preferences, which the drawer handler and back handling read with non-null assertions.
 * The banner placement id comes from the "mysession" preferences, which Odiya_Launch fills before
 * it starts this activity. Back presses go through a rating check that either shows the rating
 * dialog or falls back to normal back handling.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.lornerex.odiasongs.odiavideos.Odia_Feedback.Odiya_RatingDialog
import com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_Videos
import com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_WishList
import com.lornerex.odiasongs.odiavideos.Odia_Helper.FBInterstitialUtils
import com.lornerex.odiasongs.odiavideos.R
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.material.navigation.NavigationView

class Odiya_Home : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var adView: AdView? = null
    var preferences: SharedPreferences? = null
    private var toolbar: Toolbar? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Releases the banner when the activity is destroyed; adView stays null if onCreate stopped
     * before creating it, hence the check.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.odia_activity_main)
        // Initialises the Audience Network SDK and the interstitial helper before the banner below
        // is created and loaded.
        AudienceNetworkAds.initialize(this)
        FBInterstitialUtils.FBSharedInstance.initFB(this)
        preferences = getSharedPreferences("mysession", MODE_PRIVATE)
        // The placement id is the "facebookbanner" value stored by Odiya_Launch, and the view is
        // sized as a banner 50 dp high.
        adView = AdView(this, preferences!!.getString("facebookbanner", ""), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView!!.loadAd()
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // A separate preference file holds the "israted" flag, which ratingdialog checks on every
        // back press.
        sharedPreferences = getSharedPreferences("israted", Context.MODE_PRIVATE)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        // The first fragment is the fully qualified Odia_Fragment class, not this activity, which
        // shares its simple name.
        loadFragment(com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_Home())

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
    }


    private fun loadFragment(fragment: Fragment?) {
        // load fragment
        val transaction = supportFragmentManager.beginTransaction()
        // Replaces whatever is in root_containter and records the swap on the back stack, so each
        // drawer choice, including the first home fragment, can be undone with back; the !! throws
        // if the argument is null.
        transaction.replace(R.id.root_containter, fragment!!)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        var fragment: Fragment? = null
        // nav_home and nav_gallery both reset the title and load a fresh home fragment.
        if (id == R.id.nav_home) {
            toolbar!!.title = getString(R.string.app_name)
            fragment = com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_Home()

        } else if (id == R.id.nav_gallery) {
            toolbar!!.title = getString(R.string.app_name)
            fragment = com.lornerex.odiasongs.odiavideos.Odia_Fragment.Odiya_Home()
        }
        else if (id == R.id.actionVideos) {
            toolbar!!.title = "A-Z Videos"
            fragment = Odiya_Videos()
        }
        else if (id == R.id.actionFavorite) {
            toolbar!!.title = "My Favorites"
            fragment = Odiya_WishList()
        }

        else if (id == R.id.actionShare) {
            // Share and rate leave the content as it is: they close the drawer and return early,
            // skipping the fragment swap at the end.
            handleShareApp(applicationContext)
            drawer.closeDrawer(GravityCompat.START)
            return true
        } else if (id == R.id.actionRate) {

            // Opens the store listing for this package through whatever app handles the web URL.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            drawer.closeDrawer(GravityCompat.START)
            return true
        }
        drawer.closeDrawer(GravityCompat.START)
        loadFragment(fragment)
        // Returning true marks the item as selected in the drawer.
        return true
    }

    /**
     * While "israted" is false, back only shows the rating dialog. Once the app is rated, back
     * pops fragments and then finishes the activity as usual.
     */
    override fun onBackPressed() {
        ratingdialog()
    }

    private fun ratingdialog() {
        // A missing flag counts as not rated.
        if (!sharedPreferences!!.getBoolean("israted", false)) {
            val ratingDialog = Odiya_RatingDialog(this)
            ratingDialog.setEnable(true)
            ratingDialog.setRatingDialogListener(object : Odiya_RatingDialog.RatingDialogInterFace {
                override fun onRatingChanged(rating: Float) {

                }

                // Submitting sends the user to the store page, first through the market: scheme
                // for an installed store app and, if no activity handles that, through the same
                // listing over http.
                override fun onSubmit(rating: Float) {
                    val uri = Uri.parse("market://details?id=$packageName")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store activity off the back stack once the user leaves
                    // it, and NEW_DOCUMENT with MULTIPLE_TASK opens it as its own separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    try {
                        startActivityForResult(goToMarket, 100)
                    } catch (e: ActivityNotFoundException) {
                        startActivityForResult(Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")), 100)
                    }
                }

                override fun onDismiss() {
                    Log.d("dialog", "dismiss")
                }
            })
            ratingDialog.showDialog()

        } else {
            super.onBackPressed()
        }
    }

    /**
     * Opens the system share chooser with plain text; both the chooser and the text use this
     * activity as the context.
     */
    fun handleVideoShare(activity: Context?, videoId: String) {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Share Videos")
                .setText(buildVideoShareString(this, videoId))
                .startChooser()

    }

    fun handleShareApp(activity: Context?) {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Share Application")
                .setText(buildShareAppString(this))
                .startChooser()

    }

    /**
     * For example, video "abc" gives the build_youtube_url string formatted with "abc", then a
     * blank line, then the app share text and the store link.
     */
    private fun buildVideoShareString(activity: Activity, video: String): String {
        val videoId = activity.resources.getString(R.string.build_youtube_url, video)
        return videoId + "\n\n" + buildShareAppString(activity)
    }

    /**
     * The result is the string_share_app text, a newline, and then the store URL ending in this
     * app's package name.
     */
    private fun buildShareAppString(activity: Activity): String {
        val appUrl = "https://play.google.com/store/apps/details?id=" + packageName
        return activity.resources.getString(R.string.string_share_app) + "\n" + appUrl
    }


}
