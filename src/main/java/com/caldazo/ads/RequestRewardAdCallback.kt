/*
 * Receives a dialog's root view and holds a reward presenter and that dialog; its click helper
 * clears the presenter's handler callbacks before dismissing the dialog.
 */
package com.caldazo.ads

import android.view.View
import android.widget.TextView
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.dialog.DialogCustom

internal class RequestRewardAdCallback(
  private val presenter: RewardInterstitialAdPresenter,
  private val dialog: DialogCustom,
) : (android.view.View) -> Unit {

  // Click handler: drops the presenter's pending callbacks and closes the dialog.
  private fun onButtonClick(view: View) {
    presenter.handler.removeCallbacksAndMessages(null)
    dialog.dismiss()
  }

  override fun invoke(root: View) {
    // Looks up the content text view inside the given root.
    val messageView = root.findViewById<TextView>(R.id.tv_content)
    throw NullPointerException()
  }
}
