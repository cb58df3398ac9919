/*
 * Checks the custom battery-save card's brightness picker. The card's brightness row opens a
 * DialogCustom dialog. Choosing a level and confirming stores it under MODE_CUSTOM_BRIGHT and
 * shows it on the card. Cancelling stores nothing and leaves the shown value as it was.
 */
package com.caldazo.avengers.battery.presenter

import adapter.FloatingItemFactory
import android.view.View
import android.widget.TextView
import app.model.ModelItem
import com.caldazo.avengers.settle
import com.caldazo.avengers.showRows
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.dialog.DialogCustom
import com.caldazo.walkr.util.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BatterySaveCustomPresenterTest {
    @Test
    fun brightnessLevelIsKeptOnConfirmAndDroppedOnCancel() {
        val card = showRows(
            ModelItem(FloatingItemFactory.batterySaveCustomViewType(), R.string.app_name, R.string.app_name, R.drawable.ic_battery)
        )
        val shown = card.findViewById<TextView>(R.id.save_mode_custom_bright_content)
        // Opens the brightness dialog, taps the level control this test calls fifty and closes the
        // dialog with the given button; each settle lets the dialog show or dismiss.
        fun pickFifty(button: Int) {
            card.findViewById<View>(R.id.save_mode_custom_bright).performClick()
            settle()
            // The newest fragment is taken, since each call opens a fresh dialog.
            val dialog = (card.supportFragmentManager.fragments.last() as DialogCustom).requireView()
            dialog.findViewById<View>(R.id.save_mode_custom_bright_level_r).performClick()
            dialog.findViewById<View>(button).performClick()
            settle()
        }
        pickFifty(R.id.DIALOG_CANCEL)
        // -1 is the default passed in, so reading it back means the key was never written.
        assertEquals(-1, PrefsHelper.getInt("MODE_CUSTOM_BRIGHT", -1))
        // After a cancel the card keeps showing its starting level of 20.
        assertEquals("20", shown.text.toString())
        pickFifty(R.id.DIALOG_CONFIRM)
        // Confirm both stores the level and updates the text the card shows.
        assertEquals(50, PrefsHelper.getInt("MODE_CUSTOM_BRIGHT", -1))
        assertEquals("50", shown.text.toString())
    }
}
