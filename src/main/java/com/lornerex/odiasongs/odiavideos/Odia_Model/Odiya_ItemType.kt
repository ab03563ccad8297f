/*
 * Base class that gives models an itemType tag, 0 by default. withType sets the tag and returns
 * the same object cast to the caller's type.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Model

open class Odiya_ItemType {
    var itemType: Int = 0

    fun <T : Odiya_ItemType> withType(itemType: Int): T {
        this.itemType = itemType
        return this as T
    }
}
