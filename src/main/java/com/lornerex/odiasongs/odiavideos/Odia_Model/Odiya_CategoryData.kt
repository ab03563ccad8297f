/*
 * Gson model that pairs a meta block with the category list read from the "data" key.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Odiya_CategoryData {
    @SerializedName("meta")
    @Expose
    var meta: Meta? = null
    @SerializedName("data")
    @Expose
    var categories: List<Odiya_Categories>? = null

    class Meta {
        var counts: Int = 0
    }
}
