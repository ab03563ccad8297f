package com.lornerex.odiasongs.odiavideos.Odia_Feedback

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RatingBar

import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to rate the app. Submitting stores true under "israted" in the "israted"
 * preferences, which Odiya_Home reads before showing this dialog again.
 */
class Odiya_RatingDialog(private val context: Context) {

    interface RatingDialogInterFace {
        fun onRatingChanged(rating: Float)
        fun onSubmit(rating: Float)
        fun onDismiss()
    }

    private var enabled = false
    private var listener: RatingDialogInterFace? = null

    fun setEnable(enable: Boolean) {
        enabled = enable
    }

    fun setRatingDialogListener(listener: RatingDialogInterFace) {
        this.listener = listener
    }

    /**
     * Does nothing unless setEnable(true) was called.
     */
    fun showDialog() {
        if (!enabled) {
            return
        }
        val ratingBar = RatingBar(context)
        ratingBar.numStars = 5
        ratingBar.stepSize = 1f
        ratingBar.setOnRatingBarChangeListener { _, rating, _ -> listener?.onRatingChanged(rating) }
        // A RatingBar wider than its stars repeats them: keep it at wrap_content inside the dialog.
        val frame = FrameLayout(context)
        frame.addView(ratingBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        AlertDialog.Builder(context)
            .setTitle("Rate this app")
            .setView(frame)
            .setPositiveButton("Submit") { _, _ ->
                context.getSharedPreferences("israted", Context.MODE_PRIVATE).edit().putBoolean("israted", true).apply()
                listener?.onSubmit(ratingBar.rating)
            }
            .setOnDismissListener { listener?.onDismiss() }
            .show()
    }
}
