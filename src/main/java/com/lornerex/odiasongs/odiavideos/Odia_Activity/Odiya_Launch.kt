/*
 * Splash screen that fetches ad placement ids from a remote endpoint and stores them before it
 * opens the home screen. onCreate checks connectivity: with no connection, a warning dialog offers
 * only to close the app; with a connection, getdata queues a Volley GET whose success handler
 * writes the ids into "mysession" and then starts Odiya_Home, which reads them. A network error
 * shows a toast and closes every activity in the task.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.pedant.SweetAlert.SweetAlertDialog

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.lornerex.odiasongs.odiavideos.Odia_Network.Odiya_Connectivity
import com.lornerex.odiasongs.odiavideos.R

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException

class Odiya_Launch : AppCompatActivity() {
    var preferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.odia_activity_splash)
        preferences = getSharedPreferences("mysession", MODE_PRIVATE)
        // One editor is kept for the activity and reused by the response handler.
        editor = preferences!!.edit()
        if (Odiya_Connectivity.isConnected) {
            getdata()
        } else {
            networkError()
        }
    }

    fun getdata() {
        val queue = Volley.newRequestQueue(this)
        val url = "http://songs-api.example/studiosongs_api/odiasongs.php"
        // The response must be a JSON array whose first three objects hold, in order, the banner,
        // interstitial and native ids, each under its own key, e.g.
        // [{"facebookbanner":…},{"facebookinterstitial":…},{"facebooknative":…}].
        val stringRequest: StringRequest = object : StringRequest(
                Method.GET, url,
                Response.Listener { response ->
                    try {
                        val jsonArray = JSONArray(response)
                        val jsonObject = jsonArray.getJSONObject(0)
                        editor!!.putString("facebookbanner", jsonObject.getString("facebookbanner"))
                        editor!!.apply()
                        val jsonObject1 = jsonArray.getJSONObject(1)
                        editor!!.putString("facebookinterstitial", jsonObject1.getString("facebookinterstitial"))
                        editor!!.apply()
                        val jsonObject2 = jsonArray.getJSONObject(2)
                        editor!!.putString("facebooknative", jsonObject2.getString("facebooknative"))
                        editor!!.apply()
                        // This is reached only after all three ids are stored; finish removes the
                        // splash, so pressing back on the home screen does not return here.
                        val intent = Intent(this, Odiya_Home::class.java)
                        startActivity(intent)
                        finish()
                    } catch (e: JSONException) {

                        // On malformed JSON, the ids written so far stay saved, but navigation
                        // never happens and the splash stays on screen.
                        e.printStackTrace()
                    }

                },
                Response.ErrorListener {
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show()
                    finishAffinity()
                }) {
            // Supplies no parameters for the request.
            override fun getParams(): Map<String, String> {
                return HashMap<String, String>()
            }
        }
        // Each attempt times out after 5000 ms and is retried with Volley's default retry count
        // and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(stringRequest)
    }

    fun networkError() {

        val pDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
        pDialog.setTitleText("No Internet connected?")
        pDialog.setContentText("Make sure your internet connection is working.")
        // Confirming closes this activity and every activity below it in the task.
        pDialog.setConfirmClickListener {
            finishAffinity()
        }
                .show()

    }
}
