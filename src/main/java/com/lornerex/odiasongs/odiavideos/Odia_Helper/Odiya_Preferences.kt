/*
 * Stores the app's flags, two counters, a saved timestamp, a sync time and the favorites JSON in
 * one private SharedPreferences file, with one key per value. Every method opens that file through
 * getSharedPreferences and reads with a fixed default when the key is absent. Writes go through
 * apply(), so the in-memory value changes at once and the disk write happens later. The two
 * counters are raised by reading the current value and writing back one more, and the reset
 * methods set them to zero. clearPreferences wipes every key at once, after which all getters
 * return their defaults.
 */
package com.lornerex.odiasongs.odiavideos.Odia_Helper

import android.content.Context
import android.content.SharedPreferences

object Odiya_Preferences{

    private val TAG = Odiya_Preferences::class.java.simpleName
    /**
     * Name of the preferences file; changing it would leave every stored value behind in the old
     * file.
     */
    private const val SHARED_PREFERENCES_NAME = "com.lornerex.odiasongs.odiavideos"
    private const val PREF_PARAM_IS_VIDEO_WAS_LOADED_AT_LEAST_ONCE = "isVideoWasLoadedAtLeastOnce"
    private const val PREF_SHOW_RATE_APP_DIALOG_ALERT = "showRateAppDialogAlert"
    private const val PREF_SHARE_DIALOG_ALERT = "shareDialogAlert"
    private const val PREF_RATE_APP_DIALOG_ALERT = "rateAppDialogAlert"
    private const val PREF_SAVE_TIME_STAMP = "saveCurrentTimeStamp"
    // The favorites JSON. The key keeps its stored name, so saved favorites still load.
    private const val PREF_FAVORITES = "USER_EMAILS"
    private const val IS_DATA_LOADED_SUCCESS = "IsLoadedSuccess"
    private const val IS_SYNC_NEEDED = "IsSyncNeeded"

    /**
     * Every accessor goes through here. The context must be non-null, because the !! throws
     * NullPointerException before the file is opened.
     */
    private fun getSharedPreferences(context: Context?): SharedPreferences {
        return context!!.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Reads false until setVideoWasLoadedAtLeastOnce stores true.
     */
    fun isVideoWasLoadedAtLeastOnce(context: Context?): Boolean {
        return getSharedPreferences(context).getBoolean(PREF_PARAM_IS_VIDEO_WAS_LOADED_AT_LEAST_ONCE, false)
    }
    /**
     * The Boolean? must be non-null: the !! throws before anything is written.
     */
    fun setVideoWasLoadedAtLeastOnce(context: Context?, isVideoWasLoadedAtLeastOnce: Boolean?) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(PREF_PARAM_IS_VIDEO_WAS_LOADED_AT_LEAST_ONCE, isVideoWasLoadedAtLeastOnce!!).apply()
    }

    fun setIsDataLoadedSuccess(context: Context?, isDataLoadedSuccess: Boolean){
        getSharedPreferences(context).edit().putBoolean(IS_DATA_LOADED_SUCCESS, isDataLoadedSuccess).apply()
    }

    /**
     * Returns -1 when no timestamp has been saved, so callers can tell "never saved" from a real
     * value.
     */
    fun getCurrentTimeStamp(context: Context?): Long{
        return getSharedPreferences(context).getLong(PREF_SAVE_TIME_STAMP, -1)
    }

    fun setCurrentTimeStamp(context: Context?, timestamp: Long?){
        val editor = getSharedPreferences(context).edit()
        editor.putLong(PREF_SAVE_TIME_STAMP, timestamp!!).apply()
    }

    /**
     * Returns the empty string, not null, when nothing is stored under the favorites key.
     */
    fun getFavorites(context: Context?): String? {
        return getSharedPreferences(context).getString(PREF_FAVORITES, "")
    }

    /**
     * Passing null removes the key, so getFavorites then returns the empty default again.
     */
    fun setFavorites(context: Context?, s: String?) {
        getSharedPreferences(context).edit().putString(PREF_FAVORITES, s).apply()
    }

    fun getShareAppCount(context: Context?): Int{
        return getSharedPreferences(context).getInt(PREF_SHARE_DIALOG_ALERT, 0)
    }

    fun getRateAppDialogCounts(context: Context?): Int{
        return getSharedPreferences(context).getInt(PREF_RATE_APP_DIALOG_ALERT, 0)
    }

    fun getIsDataLoadedSuccess(context: Context?): Boolean{
        return getSharedPreferences(context).getBoolean(IS_DATA_LOADED_SUCCESS, false)
    }

    /**
     * Read then write: a stored 2 becomes 3. On the first call the missing key reads as 0, so it
     * becomes 1.
     */
    fun setShareAppCount(context: Context?) {
        val shareCounts = getShareAppCount(context) + 1
        getSharedPreferences(context).edit().putInt(PREF_SHARE_DIALOG_ALERT, shareCounts).apply()
    }

    /**
     * Works like setShareAppCount on its own key: a missing count reads 0 and is stored as 1.
     */
    fun setRateAppDialogCounts(context: Context?) {
        val rateAppCount = getRateAppDialogCounts(context) + 1
        getSharedPreferences(context).edit().putInt(PREF_RATE_APP_DIALOG_ALERT, rateAppCount).apply()
    }

    /**
     * Reads true until disableRateAppDialogAlert writes false, and is true again after
     * clearPreferences.
     */
    private fun isRateAppDialogNeeded(context: Context?): Boolean{
        return getSharedPreferences(context).getBoolean(PREF_SHOW_RATE_APP_DIALOG_ALERT, true)
    }

    fun disableRateAppDialogAlert(context: Context?){
        getSharedPreferences(context).edit().putBoolean(PREF_SHOW_RATE_APP_DIALOG_ALERT, false).apply()
    }

    fun resetShareAppCount(context: Context?) {
        getSharedPreferences(context).edit().putInt(PREF_SHARE_DIALOG_ALERT, 0).apply()
    }
    fun resetRateAppCount(context: Context?) {
        getSharedPreferences(context).edit().putInt(PREF_RATE_APP_DIALOG_ALERT, 0).apply()
    }
    /**
     * Returns the epoch milliseconds written by the last setSyncUpdated, or 0 if it was never
     * called.
     */
    fun getIsSyncNeeded(context: Context?): Long{
        return getSharedPreferences(context).getLong(IS_SYNC_NEEDED, 0)
    }
    fun setSyncUpdated(context: Context?) {
        getSharedPreferences(context).edit().putLong(IS_SYNC_NEEDED, System.currentTimeMillis()).apply()
    }

    /**
     * clear() then apply() drops every key in this file. Afterwards the timestamp reads -1,
     * favorites read "", both counts read 0 and the rate-dialog flag reads true.
     */
    fun clearPreferences(context: Context?){
        val editor = getSharedPreferences(context).edit()
        editor.clear()
        editor.apply()
    }
}
