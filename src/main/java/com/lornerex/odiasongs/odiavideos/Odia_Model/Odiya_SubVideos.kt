/*
 * Gson and Serializable model for one sub-category entry. It holds a numeric id, a unique_id
 * string, a name, the parent category id as a string and a timestamp. Through Odiya_ItemType it
 * can carry an item type tag.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Odiya_SubVideos : Odiya_ItemType, Serializable {

    @SerializedName("id")
    @Expose
    var id: Int = 0
    @SerializedName("unique_id")
    @Expose
    var unique_id: String? = null
    @SerializedName("category_name")
    @Expose
    var category_name: String? = null

    @SerializedName("category_id")
    @Expose
    var category_id: String? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null

    constructor()

    /**
     * Sets only the name; id stays 0 and the other fields stay null.
     */
    constructor(category_name: String?) {
        this.category_name = category_name
    }
}
