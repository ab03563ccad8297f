/*
 * Gson and Serializable model for one video: a nullable numeric id, the video id, its title, a
 * timestamp and the category id as a string.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Odiya_Videos : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int?=null

    @SerializedName("video_id")
    @Expose
    var videoId: String

    @SerializedName("title")
    @Expose
    var title: String

    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null

    @SerializedName("category_id")
    @Expose
    var category_id: String

    /**
     * The only constructor needs videoId, title and category_id, so code that builds a video must
     * supply all three. id and timestamp stay null.
     */
    constructor(videoId: String, title: String, category_id: String) {
        this.videoId = videoId
        this.title = title
        this.category_id = category_id
    }


}
