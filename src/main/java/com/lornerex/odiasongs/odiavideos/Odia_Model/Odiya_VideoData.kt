/*
 * Gson model of one page of a paged video list. links holds the first, last, previous and next
 * page links, meta holds the page numbers and counts, and videos holds the entries under the
 * "data" key. The outer setters and those in Meta are private, so other code can only read those
 * values once Gson fills them, while the Links fields stay writable.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Odiya_VideoData {

    @SerializedName("links")
    @Expose
    var links: Links? = null
        private set
    @SerializedName("meta")
    @Expose
    var meta: Meta? = null
        private set
    @SerializedName("data")
    @Expose
    var videos: List<Odiya_Videos>? = null
        private set

    /**
     * Each link stays null when its key is missing or is JSON null.
     */
    class Links {
        @SerializedName("first")
        @Expose
        var first: String? = null
        @SerializedName("last")
        @Expose
        var last: String? = null
        @SerializedName("prev")
        @Expose
        var prev: String? = null
        @SerializedName("next")
        @Expose
        var next: String? = null

    }

    /**
     * Every field is a nullable Int or String and stays null when its key is missing. Callers must
     * null-check before doing arithmetic such as comparing currentPage with lastPage.
     */
    class Meta {
        @SerializedName("current_page")
        @Expose
        var currentPage: Int? = null
            private set
        @SerializedName("from")
        @Expose
        var from: Int? = null
            private set
        @SerializedName("last_page")
        @Expose
        var lastPage: Int? = null
            private set
        @SerializedName("path")
        @Expose
        var path: String? = null
            private set
        @SerializedName("per_page")
        @Expose
        var perPage: Int? = null
            private set
        @SerializedName("to")
        @Expose
        var to: Int? = null
            private set
        @SerializedName("total")
        @Expose
        var total: Int? = null
            private set

    }
}
