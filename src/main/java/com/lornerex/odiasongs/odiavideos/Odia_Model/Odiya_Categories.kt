/*
 * Gson and Serializable model for one category: its id, name, timestamp and list of
 * sub-categories. Through Odiya_ItemType it can also carry an item type tag. Its setters are
 * private, so values come only from Gson or the constructors.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Odiya_Categories : Odiya_ItemType, Serializable {
    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("category_name")
    @Expose
    var category_name: String? = null
        private set


    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null
        private set

    @SerializedName("sub_categories")
    @Expose
    var sub_categories: List<Odiya_SubVideos>? = null
        private set

    constructor()

    /**
     * Builds a category from a name and sub-categories only; id stays 0 and timestamp stays null.
     */
    constructor(category_name: String?, sub_categories: List<Odiya_SubVideos>?) {
        this.category_name = category_name
        this.sub_categories = sub_categories
    }

}
