/*
 * Binds the battery saver's custom-mode settings screen to values kept in PrefsHelper and writes
 * the user's changes back. bindModel fills four switches and two summary texts from stored keys
 * and wires their clicks. A switch click is saved at once, while the brightness and screen
 * time-out rows each open a DialogCustom with eight preset levels. In each dialog the listener
 * object holds the pending choice in a mutable field and level clicks change only that field and
 * the highlight. The paired callback stores the choice, updates the row text and dismisses on the
 * positive button; each saved change is followed by BatterySaveManager.refresh().
 */
package com.caldazo.avengers.battery.presenter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import adapter.ValueFormatter
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.avengers.battery.BatterySaveManager
import com.caldazo.walkr.dialog.ConfirmDialogListener
import com.caldazo.walkr.dialog.DialogCustom
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.PrefsHelper

/**
 * Relies on view and pContext inherited from Presenter; the nested listeners and callbacks reach
 * both through the presenter reference they are given.
 */
class BatterySaveCustomPresenter(): Presenter() {

    /**
     * One shared listener serves all four switches; onSwitchClick tells them apart by view id.
     */
    private val switchClickListener = View.OnClickListener { onSwitchClick(it) }

    /**
     * The defaults used here, 20 for brightness and 15 for time-out, are also used when the
     * dialogs load their starting level, so an unset pref shows the same value on the row and in
     * the dialog.
     */
    @SuppressLint("SetTextI18n")
    override fun bindModel(model: ModelItem) {
        // 开关
        view.findViewById<View>(R.id.save_mode_custom_wifi_sw).setOnClickListener(switchClickListener)
        view.findViewById<View>(R.id.save_mode_custom_bluetooth_sw).setOnClickListener(switchClickListener)
        view.findViewById<View>(R.id.save_mode_custom_haptic_sw).setOnClickListener(switchClickListener)
        view.findViewById<View>(R.id.save_mode_custom_mute_sw).setOnClickListener(switchClickListener)

        // 点击亮度
        view.findViewById<View>(R.id.save_mode_custom_bright).setOnClickListener(brightListener)

        // 点击息屏时间
        view.findViewById<View>(R.id.save_mode_custom_time_out).setOnClickListener(sleepListener)

        // 设置当前值
        view.findViewById<ThemeSwitch>(R.id.save_mode_custom_wifi_sw).isChecked =
            PrefsHelper.getBoolean("MODE_CUSTOM_WIFI", false)
        view.findViewById<ThemeSwitch>(R.id.save_mode_custom_bluetooth_sw).isChecked =
            PrefsHelper.getBoolean("MODE_CUSTOM_BLUETOOTH", false)
        view.findViewById<ThemeSwitch>(R.id.save_mode_custom_haptic_sw).isChecked =
            PrefsHelper.getBoolean("MODE_CUSTOM_HAPTIC", false)
        // Mute is stored inverted: the switch shows checked when MODE_CUSTOM_MUTE is false. With
        // no stored value the default true leaves the switch off, and onSwitchClick writes the
        // negation back, so reading and writing agree.
        view.findViewById<ThemeSwitch>(R.id.save_mode_custom_mute_sw).isChecked =
            !PrefsHelper.getBoolean("MODE_CUSTOM_MUTE", true)
        // The brightness row shows the raw stored number, e.g. "20" when nothing is saved, while
        // the time-out row goes through ValueFormatter.formatDuration.
        view.findViewById<TextView>(R.id.save_mode_custom_bright_content).text =
            "${PrefsHelper.getInt("MODE_CUSTOM_BRIGHT", 20)}"
        view.findViewById<TextView>(R.id.save_mode_custom_time_out_content).text =
            ValueFormatter.formatDuration(PrefsHelper.getInt("MODE_CUSTOM_TIME_OUT", 15))
    }

    private val brightListener = BrightListener(this) // 亮度点击事件

    /**
     * Holds the brightness chosen in the open dialog. onClick builds the dialog, level clicks
     * change the choice and the highlight, and BrightDialogCallback reads brightness to persist
     * it. One instance is reused for every opening of the dialog.
     */
    class BrightListener(private val presenter: BatterySaveCustomPresenter) : View.OnClickListener {
        // The eight steps map in order to the eight level views, from ..._auto to ..._lock.
        // updateLevelColors matches a value against these exact numbers.
        private val brightnessStep1 = 10
        private val brightnessStep2 = 20
        private val brightnessStep3 = 30
        private val brightnessStep4 = 40
        private val brightnessStep5 = 50
        private val brightnessStep6 = 60
        private val brightnessStep7 = 70
        private val brightnessStep8 = 80
        // Pending choice: it is overwritten from prefs each time the dialog's init block runs and
        // then by each level click, and it is stored only when the positive button is pressed.
        var brightness = 0
        // Inside this lambda `this` is the BrightListener, so one listener instance serves all
        // eight level views.
        val levelClickListener = View.OnClickListener { onLevelClick(this, it) }

        companion object {
            /**
             * Maps the clicked level view's id to its step and repaints the whole set. An unknown
             * id keeps the previous brightness and just repaints it.
             */
            private fun onLevelClick(that: BrightListener, v: View) {
                that.brightness = when (v.id) {
                    R.id.save_mode_custom_bright_level_auto -> that.brightnessStep1
                    R.id.save_mode_custom_bright_level_min -> that.brightnessStep2
                    R.id.save_mode_custom_bright_level_l -> that.brightnessStep3
                    R.id.save_mode_custom_bright_level_medium -> that.brightnessStep4
                    R.id.save_mode_custom_bright_level_r -> that.brightnessStep5
                    R.id.save_mode_custom_bright_level_higher -> that.brightnessStep6
                    R.id.save_mode_custom_bright_level_max -> that.brightnessStep7
                    R.id.save_mode_custom_bright_level_lock -> that.brightnessStep8
                    else -> that.brightness
                }
                // v.rootView is the top of the clicked view's hierarchy, which holds all eight
                // level views, so the lookups in updateLevelColors find every sibling and not only
                // the clicked one.
                that.updateLevelColors(that.brightness, v.rootView)
            }

            /**
             * Used by the dialog's init block to highlight the saved level without changing
             * brightness.
             */
            fun applyBrightness(that: BrightListener, level: Int, v: View) {
                that.updateLevelColors(level, v)
            }
        }

        // Builds a new DialogCustom on each click of the brightness row. Only the brightness field
        // carries over from an earlier dialog, and the init block reloads it.
        override fun onClick(v: View) {
            val custom = DialogCustom(R.layout.dialog_save_mode_custom_bright) {
                it.findViewById<View>(R.id.save_mode_custom_bright_level_auto)
                    .setOnClickListener(levelClickListener)
                it.findViewById<View>(R.id.save_mode_custom_bright_level_min)
                    .setOnClickListener(levelClickListener)
                it.findViewById<View>(R.id.save_mode_custom_bright_level_l)
                    .setOnClickListener(levelClickListener)
                it.findViewById<View>(R.id.save_mode_custom_bright_level_medium)
                    .setOnClickListener(levelClickListener)
                it.findViewById<View>(R.id.save_mode_custom_bright_level_r)
                    .setOnClickListener(levelClickListener)
                it.findViewById<View>(R.id.save_mode_custom_bright_level_higher)
                    .setOnClickListener(levelClickListener)
                it.findViewById<View>(R.id.save_mode_custom_bright_level_max)
                    .setOnClickListener(levelClickListener)
                it.findViewById<View>(R.id.save_mode_custom_bright_level_lock)
                    .setOnClickListener(levelClickListener)

                // 初始化
                brightness = PrefsHelper.getInt("MODE_CUSTOM_BRIGHT", 20)
                // The highlight follows the stored value: with the default 20, the ..._min level
                // is shown selected. Because the value is loaded here, a level picked and then
                // cancelled is replaced by the saved one the next time.
                applyBrightness(this, brightness, it)
            }
            // The callback gets this listener to read the pending brightness and the dialog itself
            // so that it can dismiss it.
            custom.setListener(BrightDialogCallback(this, presenter, custom))
            custom.showIn(presenter.pContext.activity)
        }

        // 先把所有档位设为未选中，再高亮当前档位
        private fun updateLevelColors(level: Int, v: View) {
            // The views are used without null checks, so v must contain all eight layouts and
            // texts. This holds for the dialog view passed from the init block and for the root
            // passed from onLevelClick.
            val layoutBright1 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_bright_level_auto)
            val layoutBright2 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_bright_level_min)
            val layoutBright3 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_bright_level_l)
            val layoutBright4 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_bright_level_medium)
            val layoutBright5 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_bright_level_r)
            val layoutBright6 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_bright_level_higher)
            val layoutBright7 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_bright_level_max)
            val layoutBright8 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_bright_level_lock)
            val textBright1 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_bright_level_auto_text)
            val textBright2 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_bright_level_min_text)
            val textBright3 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_bright_level_l_text)
            val textBright4 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_bright_level_medium_text)
            val textBright5 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_bright_level_r_text)
            val textBright6 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_bright_level_higher_text)
            val textBright7 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_bright_level_max_text)
            val textBright8 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_bright_level_lock_text)
            // Unselected look: colorMode 1 on every layout and 5 on every text. The branch below
            // then switches one pair to 2 and 0.
            layoutBright1.colorMode = 1
            layoutBright2.colorMode = 1
            layoutBright3.colorMode = 1
            layoutBright4.colorMode = 1
            layoutBright5.colorMode = 1
            layoutBright6.colorMode = 1
            layoutBright7.colorMode = 1
            layoutBright8.colorMode = 1
            textBright1.colorMode = 5
            textBright2.colorMode = 5
            textBright3.colorMode = 5
            textBright4.colorMode = 5
            textBright5.colorMode = 5
            textBright6.colorMode = 5
            textBright7.colorMode = 5
            textBright8.colorMode = 5
            // Only an exact match selects a level. A stored value such as 25, which no step
            // equals, leaves all eight shown as unselected; for level 40 the ..._medium pair gets
            // colorMode 2 and 0.
            when (level) {
                brightnessStep1 -> {
                    layoutBright1.colorMode = 2
                    textBright1.colorMode = 0
                }

                brightnessStep2 -> {
                    layoutBright2.colorMode = 2
                    textBright2.colorMode = 0
                }

                brightnessStep3 -> {
                    layoutBright3.colorMode = 2
                    textBright3.colorMode = 0
                }

                brightnessStep4 -> {
                    layoutBright4.colorMode = 2
                    textBright4.colorMode = 0
                }

                brightnessStep5 -> {
                    layoutBright5.colorMode = 2
                    textBright5.colorMode = 0
                }

                brightnessStep6 -> {
                    layoutBright6.colorMode = 2
                    textBright6.colorMode = 0
                }

                brightnessStep7 -> {
                    layoutBright7.colorMode = 2
                    textBright7.colorMode = 0
                }

                brightnessStep8 -> {
                    layoutBright8.colorMode = 2
                    textBright8.colorMode = 0
                }

                else -> {}
            }
        }
    }

    /**
     * Confirms or cancels the brightness dialog. Confirming without picking a level stores again
     * the value loaded at init.
     */
    class BrightDialogCallback(
        private val listener: BrightListener,
        private val presenter: BatterySaveCustomPresenter,
        private val custom: DialogCustom,
    ) : ConfirmDialogListener {
        @SuppressLint("SetTextI18n")
        override fun onPositive() {
            // The value is stored first, then shown on the row and followed by refresh, so any
            // prefs read during refresh sees the new brightness.
            PrefsHelper.putInt("MODE_CUSTOM_BRIGHT", listener.brightness)
            // Writes into the presenter's bound view, which is the settings row and not the
            // dialog.
            presenter.view.findViewById<TextView>(R.id.save_mode_custom_bright_content).text = "${listener.brightness}"
            BatterySaveManager.refresh()
            custom.dismiss()
        }

        /**
         * Cancelling drops the pending brightness without saving. The listener field keeps it
         * until the next init block reloads the stored value.
         */
        override fun onNegative() {
            custom.dismiss()
        }
    }

    /**
     * CompoundButton toggles its state before calling the click listener, so isChecked is already
     * the new state. Each switch writes only its own key.
     */
    private fun onSwitchClick(v: View) {
        if (v.id == R.id.save_mode_custom_wifi_sw) {
            PrefsHelper.putBoolean("MODE_CUSTOM_WIFI", (v as CompoundButton).isChecked)
        } else if (v.id == R.id.save_mode_custom_bluetooth_sw) {
            PrefsHelper.putBoolean("MODE_CUSTOM_BLUETOOTH", (v as CompoundButton).isChecked)
        } else if (v.id == R.id.save_mode_custom_haptic_sw) {
            PrefsHelper.putBoolean("MODE_CUSTOM_HAPTIC", (v as CompoundButton).isChecked)
        } else if (v.id == R.id.save_mode_custom_mute_sw) {
            // Negated to match the inverted read in bindModel: checking the mute switch stores
            // false.
            PrefsHelper.putBoolean("MODE_CUSTOM_MUTE", !(v as CompoundButton).isChecked)
        }
        // Runs for every click, including one whose id matches none of the four switches, though
        // bindModel attaches this listener only to those four.
        BatterySaveManager.refresh()
    }

    /**
     * Created at construction, like brightListener, so the same listener and its timeout field
     * live as long as the presenter.
     */
    private val sleepListener = SleepListener(this)

    /**
     * Mirrors BrightListener for the screen time-out dialog and holds the pending choice in
     * timeout for SleepDialogCallback.
     */
    class SleepListener(private val presenter: BatterySaveCustomPresenter) : View.OnClickListener {
        // Eight ascending values for the ..._auto to ..._lock level views. The default 15 used
        // elsewhere equals timeoutStep1, so an unset pref highlights the first level.
        private val timeoutStep1 = 15
        private val timeoutStep2 = 30
        private val timeoutStep3 = 60
        private val timeoutStep4 = 300
        private val timeoutStep5 = 600
        private val timeoutStep6 = 900
        private val timeoutStep7 = 1200
        private val timeoutStep8 = 1800
        // Pending time-out: reloaded from prefs when the dialog's init block runs, changed by
        // level clicks, and stored only on the positive button.
        var timeout = 0
        val timeoutClickListener = View.OnClickListener { onTimeoutClick(this, it) }

        companion object {
            /**
             * Unknown ids keep the current timeout. A click on ..._max sets 1200 and highlights
             * that level.
             */
            private fun onTimeoutClick(that: SleepListener, v: View) {
                that.timeout = when (v.id) {
                    R.id.save_mode_custom_time_out_level_auto -> that.timeoutStep1
                    R.id.save_mode_custom_time_out_level_min -> that.timeoutStep2
                    R.id.save_mode_custom_time_out_level_l -> that.timeoutStep3
                    R.id.save_mode_custom_time_out_level_medium -> that.timeoutStep4
                    R.id.save_mode_custom_time_out_level_r -> that.timeoutStep5
                    R.id.save_mode_custom_time_out_level_higher -> that.timeoutStep6
                    R.id.save_mode_custom_time_out_level_max -> that.timeoutStep7
                    R.id.save_mode_custom_time_out_level_lock -> that.timeoutStep8
                    else -> that.timeout
                }
                that.updateTimeoutColors(that.timeout, v.rootView)
            }

            /**
             * Used by the init block to paint the saved level without changing timeout.
             */
            fun applyTimeout(that: SleepListener, level: Int, v: View) {
                that.updateTimeoutColors(level, v)
            }
        }

        override fun onClick(v: View) {
            // A fresh dialog is built per click. The block wires all eight levels to the shared
            // listener and then shows the stored selection.
            val custom = DialogCustom(R.layout.dialog_save_mode_custom_time_out) {
                it.findViewById<View>(R.id.save_mode_custom_time_out_level_auto)
                    .setOnClickListener(timeoutClickListener)
                it.findViewById<View>(R.id.save_mode_custom_time_out_level_min)
                    .setOnClickListener(timeoutClickListener)
                it.findViewById<View>(R.id.save_mode_custom_time_out_level_l)
                    .setOnClickListener(timeoutClickListener)
                it.findViewById<View>(R.id.save_mode_custom_time_out_level_medium)
                    .setOnClickListener(timeoutClickListener)
                it.findViewById<View>(R.id.save_mode_custom_time_out_level_r)
                    .setOnClickListener(timeoutClickListener)
                it.findViewById<View>(R.id.save_mode_custom_time_out_level_higher)
                    .setOnClickListener(timeoutClickListener)
                it.findViewById<View>(R.id.save_mode_custom_time_out_level_max)
                    .setOnClickListener(timeoutClickListener)
                it.findViewById<View>(R.id.save_mode_custom_time_out_level_lock)
                    .setOnClickListener(timeoutClickListener)

                // 初始化
                timeout = PrefsHelper.getInt("MODE_CUSTOM_TIME_OUT", 15)
                // A stored 300 highlights ..._medium, while a stored value not among the eight
                // steps shows none selected.
                applyTimeout(this, timeout, it)
            }
            // The callback needs this listener for the pending timeout and the dialog so that it
            // can dismiss it.
            custom.setListener(SleepDialogCallback(this, presenter, custom))
            custom.showIn(presenter.pContext.activity)
        }

        // 先把所有档位设为未选中，再高亮当前档位
        private fun updateTimeoutColors(level: Int, v: View) {
            // The views are used without null checks, so v must contain all sixteen ids.
            val layoutTimeout1 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_time_out_level_auto)
            val layoutTimeout2 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_time_out_level_min)
            val layoutTimeout3 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_time_out_level_l)
            val layoutTimeout4 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_time_out_level_medium)
            val layoutTimeout5 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_time_out_level_r)
            val layoutTimeout6 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_time_out_level_higher)
            val layoutTimeout7 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_time_out_level_max)
            val layoutTimeout8 = v.findViewById<ThemeRectRelativeLayout>(R.id.save_mode_custom_time_out_level_lock)
            val textTimeout1 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_time_out_level_auto_text)
            val textTimeout2 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_time_out_level_min_text)
            val textTimeout3 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_time_out_level_l_text)
            val textTimeout4 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_time_out_level_medium_text)
            val textTimeout5 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_time_out_level_r_text)
            val textTimeout6 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_time_out_level_higher_text)
            val textTimeout7 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_time_out_level_max_text)
            val textTimeout8 = v.findViewById<ThemeTextView>(R.id.save_mode_custom_time_out_level_lock_text)
            layoutTimeout1.colorMode = 1
            layoutTimeout2.colorMode = 1
            layoutTimeout3.colorMode = 1
            layoutTimeout4.colorMode = 1
            layoutTimeout5.colorMode = 1
            layoutTimeout6.colorMode = 1
            layoutTimeout7.colorMode = 1
            layoutTimeout8.colorMode = 1
            textTimeout1.colorMode = 5
            textTimeout2.colorMode = 5
            textTimeout3.colorMode = 5
            textTimeout4.colorMode = 5
            textTimeout5.colorMode = 5
            textTimeout6.colorMode = 5
            textTimeout7.colorMode = 5
            textTimeout8.colorMode = 5
            // Same rule as the brightness colors: exact match only. For 600 the ..._r pair becomes
            // 2 and 0, and other values leave every level unselected.
            when (level) {
                timeoutStep1 -> {
                    layoutTimeout1.colorMode = 2
                    textTimeout1.colorMode = 0
                }

                timeoutStep2 -> {
                    layoutTimeout2.colorMode = 2
                    textTimeout2.colorMode = 0
                }

                timeoutStep3 -> {
                    layoutTimeout3.colorMode = 2
                    textTimeout3.colorMode = 0
                }

                timeoutStep4 -> {
                    layoutTimeout4.colorMode = 2
                    textTimeout4.colorMode = 0
                }

                timeoutStep5 -> {
                    layoutTimeout5.colorMode = 2
                    textTimeout5.colorMode = 0
                }

                timeoutStep6 -> {
                    layoutTimeout6.colorMode = 2
                    textTimeout6.colorMode = 0
                }

                timeoutStep7 -> {
                    layoutTimeout7.colorMode = 2
                    textTimeout7.colorMode = 0
                }

                timeoutStep8 -> {
                    layoutTimeout8.colorMode = 2
                    textTimeout8.colorMode = 0
                }

                else -> {}
            }
        }
    }

    class SleepDialogCallback(
        private val listener: SleepListener,
        private val presenter: BatterySaveCustomPresenter,
        private val custom: DialogCustom,
    ) : ConfirmDialogListener {
        override fun onPositive() {
            // Written first, so the row text below reads back the value just saved, using the same
            // default of 15 as bindModel.
            PrefsHelper.putInt("MODE_CUSTOM_TIME_OUT", listener.timeout)
            // The row shows the formatted value read back from prefs, which equals
            // listener.timeout after the write above.
            presenter.view.findViewById<TextView>(R.id.save_mode_custom_time_out_content).text =
                ValueFormatter.formatDuration(PrefsHelper.getInt("MODE_CUSTOM_TIME_OUT", 15))
            BatterySaveManager.refresh()
            custom.dismiss()
        }

        /**
         * Cancel only dismisses. The listener's timeout keeps the unsaved choice until the next
         * init block.
         */
        override fun onNegative() {
            custom.dismiss()
        }
    }
}
