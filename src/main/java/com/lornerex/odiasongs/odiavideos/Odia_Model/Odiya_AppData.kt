/*
 * Gson model for a response whose "data" array lists apps. Each App has a package name, an app
 * name, an application id and its nested categories.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Odiya_AppData {

    /**
     * lateinit: reading it before Gson fills it throws UninitializedPropertyAccessException.
     */
    @SerializedName("data")
    @Expose
    lateinit var data: Array<App>
    
    class App {
        @SerializedName("package_name")
        @Expose
        var package_name: String? = null
        @SerializedName("app_name")
        @Expose
        var app_name: String? = null
        @SerializedName("categories")
        @Expose
        var categories: Odiya_CategoryData? = null
        @SerializedName("application_id")
        @Expose
        var application_id: String? = null
    }
}
