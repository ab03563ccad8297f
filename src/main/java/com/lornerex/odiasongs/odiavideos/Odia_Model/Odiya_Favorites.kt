/*
 * Plain model of a favorite video, holding its id and title. The no-arg constructor leaves both
 * null.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Model

class Odiya_Favorites {

    var video_id: String? = null
    var video_title: String? = null

    constructor()

    constructor(video_id: String?, video_title: String?) {
        this.video_id = video_id
        this.video_title = video_title
    }
}
