/*
 * Recolors floating-window layouts from color settings and runs a few device controls for them.
 * Each apply...Theme method gets a color name from SettingsRepo, then either hands it to
 * applyTheme or repeats its lookups inline so it can color more regions. applyTheme sets the
 * background and content layouts, then runs the per-window lambda with the main color.
 * animateVisibility grows or shrinks a view's width using the shared isAnimating and cachedWidth
 * fields, and VisibilityAnimatorListener clears isAnimating through setAnimating when the
 * animation ends. The brightness and rotation toggles check write-settings permission first and
 * open PermissionActivity instead when it is missing.
 */
package com.caldazo.avengers.floating

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import adapter.SettingsRepo
import com.caldazo.floating.clock.timer.R.color as ColorIds
import app.resources.ResourceIds
import com.caldazo.avengers.MarvelApp
import com.caldazo.avengers.floating.view.FlipClockView
import com.caldazo.walkr.math.MathCurveView
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeProgressbar
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeRoundImage
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.AppUtils
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.view.PermissionActivity

/**
 * Floating window control panel logic - handles theme application, UI helpers, and system controls
 */
object FloatingControls {

    /**
     * Lock shared by every view passed to animateVisibility: while it is true, later calls return
     * without doing anything. Nothing in this object sets it back to false except setAnimating,
     * which VisibilityAnimatorListener calls at animation end, so an animation that never ends
     * keeps every later call blocked.
     */
    private var isAnimating = false
    /**
     * Expanded width used by animateVisibility. The first view's measuredWidth is stored here and
     * then reused for any later view, even a different one. Zero means nothing has been stored
     * yet.
     */
    private var cachedWidth = 0
    /**
     * Torch state as tracked here, never read back from the camera. It starts false, so if the
     * torch was already on, the first toggle asks for on again.
     */
    private var torchOn = false

    /**
     * Apply a theme color to a floating window
     * @param view The floating window root view
     * @param colorKey The theme color resource key
     * @param customizations Lambda for custom color assignments beyond the common base, given the main color
     */
    fun applyTheme(view: View, colorKey: String, customizations: (View.(color: Int) -> Unit)? = null) {
        // All three colors come from the same key: the main color goes to the lambda, the dimmed
        // one to the outer background and the translucent one to the content layer.
        val color = SettingsRepo.getColorRes(colorKey, view.context)
        val dimColor = SettingsRepo.getDimmedColor(colorKey, view.context)
        val translucentColor = SettingsRepo.getTranslucentColor(colorKey, view.context)
        
        // Common base colors
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.backgroundLayout).fixedColor = dimColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.contentLayout).fixedColor = translucentColor
        // ThemeTextView title uses ResourceIds.titleText, handled separately per layout
        
        // Apply window-specific customizations
        customizations?.invoke(view, color)
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Theme application helpers for each floating window
    // ──────────────────────────────────────────────────────────────────────────

    fun applyCpuCurveTheme(view: View) {
        // The lambda has the root view as its receiver, so the bare findViewById calls search
        // inside that view, and they run only after both base layouts are colored.
        applyTheme(view, SettingsRepo.getColorName("key_floating_cpu_curve")) { color ->
            val container = findViewById<LinearLayout>(ResourceIds.firstGroup)
            // Every direct child of firstGroup must contain both an indicatorIcon and an
            // itemCurve; the loop below repeats this for secondGroup with the same rule.
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                child.findViewById<ThemeIcon>(ResourceIds.indicatorIcon).setFixedColor(color)
                child.findViewById<MathCurveView>(ResourceIds.itemCurve).primaryColor = color
            }
            val container2 = findViewById<LinearLayout>(ResourceIds.secondGroup)
            for (i in 0 until container2.childCount) {
                val child = container2.getChildAt(i)
                child.findViewById<ThemeIcon>(ResourceIds.indicatorIcon).setFixedColor(color)
                child.findViewById<MathCurveView>(ResourceIds.itemCurve).primaryColor = color
            }
        }
    }

    fun applyCpuProgressTheme(view: View) {
        applyTheme(view, SettingsRepo.getColorName("key_floating_cpu_progress")) { color ->
            val progressColor = AppUtils.withAlpha(color, 0.3f)
            val container = findViewById<LinearLayout>(ResourceIds.firstGroup)
            for (i in 0 until container.childCount) {
                val c = container.getChildAt(i)
                // Each child of both groups must contain itemProgress, itemText and usageIcon
                // views of these exact classes.
                c.findViewById<ThemeProgressbar>(ResourceIds.itemProgress).apply {
                    setFixedColor(color)
                    setBackgroundFixColor(progressColor)
                }
                c.findViewById<ThemeTextView>(ResourceIds.itemText).fixedColor = color
                c.findViewById<ThemeIcon>(ResourceIds.usageIcon).setFixedColor(color)
            }
            val container2 = findViewById<LinearLayout>(ResourceIds.secondGroup)
            for (i in 0 until container2.childCount) {
                val c = container2.getChildAt(i)
                c.findViewById<ThemeProgressbar>(ResourceIds.itemProgress).apply {
                    setFixedColor(color)
                    setBackgroundFixColor(progressColor)
                }
                c.findViewById<ThemeTextView>(ResourceIds.itemText).fixedColor = color
                c.findViewById<ThemeIcon>(ResourceIds.usageIcon).setFixedColor(color)
            }
        }
    }

    fun applyCpuUsageTheme(view: View) {
        applyTheme(view, SettingsRepo.getColorName("key_floating_cpu_usage")) { color ->
            findViewById<ThemeTextView>(ResourceIds.titleText).fixedColor = color
            findViewById<ThemeIcon>(ResourceIds.usageIcon).setFixedColor(color)
            // Here indicatorIcon is looked up as ThemeRoundImage, while applyCpuCurveTheme and
            // applyRamUsageTheme look up the same id as ThemeIcon. The type argument must match
            // the view class in the layout being themed, or the cast fails.
            findViewById<ThemeRoundImage>(ResourceIds.indicatorIcon).setFixedColor(color)
            findViewById<MathCurveView>(ResourceIds.mainCurve).primaryColor = color
        }
    }

    fun applyCpuTempTheme(view: View) {
        applyTheme(view, SettingsRepo.getColorName("key_floating_cpu_temp")) { color ->
            findViewById<ThemeTextView>(ResourceIds.titleText).fixedColor = color
            // The CPU temperature layout uses temperatureIcon where the CPU usage layout uses
            // usageIcon; the other three regions are the same.
            findViewById<ThemeIcon>(ResourceIds.temperatureIcon).setFixedColor(color)
            findViewById<ThemeRoundImage>(ResourceIds.indicatorIcon).setFixedColor(color)
            findViewById<MathCurveView>(ResourceIds.mainCurve).primaryColor = color
        }
    }

    fun applyBatteryTempTheme(view: View) {
        applyTheme(view, SettingsRepo.getColorName("key_floating_battery_temp")) { color ->
            findViewById<ThemeTextView>(ResourceIds.titleText).fixedColor = color
            // The battery temperature window only colors its title and icon on top of the two base
            // layouts.
            findViewById<ThemeIcon>(ResourceIds.temperatureIcon).setFixedColor(color)
        }
    }

    fun applyBatteryLevelTheme(view: View) {
        // Does not go through applyTheme, so no customization lambda runs here. The same three
        // lookups are done inline so that levelLayout can be colored as well.
        val colorKey = SettingsRepo.getColorName("key_floating_battery_level")
        val color = SettingsRepo.getColorRes(colorKey, view.context)
        val dimColor = SettingsRepo.getDimmedColor(colorKey, view.context)
        val translucentColor = SettingsRepo.getTranslucentColor(colorKey, view.context)
        
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.backgroundLayout).fixedColor = dimColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.contentLayout).fixedColor = translucentColor
        // levelLayout gets the dimmed color, the same as the outer background, not the translucent
        // content color.
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.levelLayout).fixedColor = dimColor
        view.findViewById<ThemeTextView>(ResourceIds.titleText).fixedColor = color
    }

    fun applyPfsTheme(view: View) {
        // The label and the title both take the main color; nothing else here goes beyond the base
        // layouts.
        applyTheme(view, SettingsRepo.getColorName("key_floating_pfs")) { color ->
            findViewById<ThemeTextView>(ResourceIds.labelText).fixedColor = color
            findViewById<ThemeTextView>(ResourceIds.titleText).fixedColor = color
        }
    }

    fun applyRamUsageTheme(view: View) {
        applyTheme(view, SettingsRepo.getColorName("key_floating_ram_usage")) { color ->
            findViewById<ThemeTextView>(ResourceIds.titleText).fixedColor = color
            findViewById<ThemeIcon>(ResourceIds.usageIcon).setFixedColor(color)
            // indicatorIcon is typed as ThemeIcon here, which fits the RAM layout but not the CPU
            // usage one.
            findViewById<ThemeIcon>(ResourceIds.indicatorIcon).setFixedColor(color)
            findViewById<MathCurveView>(ResourceIds.mainCurve).primaryColor = color
        }
    }

    fun applyMonitorTheme(view: View) {
        // All eight regions below take the single main color; only the two base layouts use the
        // derived colors.
        applyTheme(view, SettingsRepo.getColorName("key_floating_monitor")) { color ->
            findViewById<ThemeTextView>(ResourceIds.titleText).fixedColor = color
            findViewById<ThemeIcon>(ResourceIds.temperatureIcon).setFixedColor(color)
            findViewById<ThemeIcon>(ResourceIds.topEndIcon).setFixedColor(color)
            findViewById<ThemeIcon>(ResourceIds.topStartIcon).setFixedColor(color)
            findViewById<ThemeTextView>(ResourceIds.topText).fixedColor = color
            findViewById<ThemeIcon>(ResourceIds.bottomStartIcon).setFixedColor(color)
            findViewById<ThemeIcon>(ResourceIds.bottomEndIcon).setFixedColor(color)
            findViewById<ThemeTextView>(ResourceIds.bottomText).fixedColor = color
        }
    }

    fun applyHomeAppTheme(view: View) {
        // Inline rather than through applyTheme: centerLayout takes the translucent color in place
        // of contentLayout, which is never looked up here.
        val colorKey = SettingsRepo.getColorName("key_floating_home_app")
        val color = SettingsRepo.getColorRes(colorKey, view.context)
        val dimColor = SettingsRepo.getDimmedColor(colorKey, view.context)
        val translucentColor = SettingsRepo.getTranslucentColor(colorKey, view.context)
        
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.backgroundLayout).fixedColor = dimColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.centerLayout).fixedColor = translucentColor
        view.findViewById<ThemeIcon>(ResourceIds.centerIcon).setFixedColor(color)
        // The layout must provide all eight slot layouts and all eight slot icons. Each slot
        // layout gets the translucent color and each icon the main color.
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot1Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot2Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot3Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot4Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot5Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot6Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot7Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot8Layout).fixedColor = translucentColor
        view.findViewById<ThemeIcon>(ResourceIds.slot1AppIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot2AppIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot3AppIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot4AppIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot5AppIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot6AppIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot7AppIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot8AppIcon).setFixedColor(color)
        // The action icon uses the main color like the slot icons.
        view.findViewById<ThemeIcon>(ResourceIds.actionIcon).setFixedColor(color)
    }

    fun applyHomeEntryTheme(view: View) {
        // Same slot scheme as applyHomeAppTheme but with entry icons, and with no centerIcon
        // lookup.
        val colorKey = SettingsRepo.getColorName("key_floating_home_entry")
        val color = SettingsRepo.getColorRes(colorKey, view.context)
        val dimColor = SettingsRepo.getDimmedColor(colorKey, view.context)
        val translucentColor = SettingsRepo.getTranslucentColor(colorKey, view.context)
        
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.backgroundLayout).fixedColor = dimColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.centerLayout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot1Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot2Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot3Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot4Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot5Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot6Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot7Layout).fixedColor = translucentColor
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.slot8Layout).fixedColor = translucentColor
        view.findViewById<ThemeIcon>(ResourceIds.slot1EntryIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot2EntryIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot3EntryIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot4EntryIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot5EntryIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot6EntryIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot7EntryIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.slot8EntryIcon).setFixedColor(color)
        view.findViewById<ThemeIcon>(ResourceIds.actionIcon).setFixedColor(color)
        // Here firstGroup and secondGroup are cast to ThemeRectRelativeLayout and filled with the
        // full main color. In the CPU layouts the same ids are LinearLayouts holding item rows, so
        // each id's type depends on the layout being themed.
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.firstGroup).fixedColor = color
        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.secondGroup).fixedColor = color
    }

    fun applyBasicTheme(view: View, theme: String) {
        // Takes the theme name directly instead of resolving a settings key through getColorName,
        // so the caller picks the color set.
        applyTheme(view, theme) { color ->
            findViewById<ThemeTextView>(ResourceIds.titleText).fixedColor = color
        }
    }

    fun applyFlipClockTheme(view: View, theme: String) {
        // No translucent color is used. The clock layout and the flip view share one opaque mask
        // color, and backgroundLayout and contentLayout are not touched.
        val color = SettingsRepo.getColorRes(theme, view.context)
        val dimColor = SettingsRepo.getDimmedColor(theme, view.context)
        // The mask is the dim color made fully opaque
        val maskColor = Color.argb(255, Color.red(dimColor), Color.green(dimColor), Color.blue(dimColor))

        view.findViewById<ThemeRectRelativeLayout>(ResourceIds.clockLayout).fixedColor = maskColor

        view.findViewById<FlipClockView>(ResourceIds.flipClock).apply {
            fontColor = color
            this.maskColor = maskColor
            // Called only after both fontColor and maskColor hold the new values.
            applyColors()
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // UI Helpers
    // ──────────────────────────────────────────────────────────────────────────

    fun setAdaptiveText(textView: TextView, content: String) {
        // The size changes only when the length crosses the three-character mark compared with the
        // text now shown. For example, "99" to "100" shrinks the text to 16dp, "100" to "99" grows
        // it back to 18dp, and "100" to "250" leaves it alone. A first call with short text keeps
        // the size from the layout.
        if (content.length >= 3 && textView.text.length < 3) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        } else if (content.length < 3 && textView.text.length >= 3) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        }
        // Assigned only after the size check, because that check reads the old text.
        textView.text = content
    }

    fun styleCurveView(curveView: MathCurveView) {
        curveView.apply {
            showDots = false
            showAxis = false
            showSecondary = false
            // This color comes from the curveColor resource, not from a theme. An apply...Theme
            // method that runs later replaces primaryColor with the theme color, so call order
            // decides which one shows.
            primaryColor = resources.getColor(ColorIds.curveColor)
            shadowAlpha = 0.25f
        }
    }

    /**
     * Writes the animator's current value into layoutParams.width, then assigns the params back.
     * Assigning them back makes the view request a new layout; changing params.width alone would
     * not.
     */
    private fun updateWidth(view: View, animation: ValueAnimator) {
        // The cast holds because animateVisibility builds the animator with ofInt.
        val width = animation.animatedValue as Int
        val params = view.layoutParams
        params.width = width
        view.layoutParams = params
    }

    /**
     * With cachedWidth 300, visible=true animates the width from 0 to 300 and visible=false from
     * 300 to 0, over 400 ms. A call made while an animation is running returns at once and is
     * dropped, not queued.
     */
    fun animateVisibility(view: View, visible: Boolean) {
        if (isAnimating) return
        isAnimating = true

        if (cachedWidth == 0) {
            // Before the view is measured, measuredWidth is 0, so the cache stays empty and a
            // later call tries again. Until then the animation runs from 0 to 0 and only the
            // visibility flips.
            cachedWidth = view.measuredWidth
        }

        val expandAnim = ValueAnimator.ofInt(
            if (visible) 0 else cachedWidth,
            if (visible) cachedWidth else 0
        )

        // Each frame sets the width. The listener added below makes the view visible at the start,
        // then sets the final visibility and releases the isAnimating lock at the end.
        expandAnim.addUpdateListener { updateWidth(view, it) }
        expandAnim.duration = 400
        expandAnim.addListener(VisibilityAnimatorListener(view, visible))
        expandAnim.start()
    }

    // ──────────────────────────────────────────────────────────────────────────
    // System controls (flashlight, volume, brightness, rotation, etc.)
    // ──────────────────────────────────────────────────────────────────────────

    fun toggleFlashlight() {
        // The context comes from MarvelApp.instance, not from the caller.
        val manager = ContextCompat.getSystemService(MarvelApp.instance, CameraManager::class.java)
        // If no CameraManager is returned, nothing happens and torchOn keeps its value.
        if (manager != null) {
            try {
                // Always uses the first camera id. A device with no camera ids throws here, the
                // catch swallows it and torchOn is unchanged.
                val camId = manager.cameraIdList[0]
                // setTorchMode exists from API 23. Below that, the flag still flips but the torch
                // is not touched. A refused torch leaves the flag as it was.
                if (Build.VERSION.SDK_INT >= 23) {
                    manager.setTorchMode(camId, !torchOn)
                }
                torchOn = !torchOn
            } catch (_: Exception) {}
        }
    }

    fun openDialer(context: Context) {
        // NEW_TASK lets startActivity work from a non-activity context. ACTION_DIAL without data
        // opens the dialer with no number filled in.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    fun volumeUp(context: Context) {
        // Moves the media stream up one step and shows the system volume panel.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_RAISE,
            AudioManager.FLAG_SHOW_UI
        )
    }

    fun volumeDown(context: Context) {
        // Mirror of volumeUp: one step down on the media stream, with the panel shown.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_LOWER,
            AudioManager.FLAG_SHOW_UI
        )
    }

    fun isAutoBrightnessEnabled(context: Context): Boolean {
        // Returns false whenever write-settings permission is missing, whatever the real mode, so
        // callers cannot tell "manual" from "not permitted".
        return if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                // The default 0 equals SCREEN_BRIGHTNESS_MODE_MANUAL, so a missing entry reads as
                // manual.
                Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    0
                ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else false
    }

    fun toggleAutoBrightness(context: Context) {
        // When permission is missing, the permission screen opens and nothing changes; the user
        // has to toggle again after granting. The check below then repeats one that just passed.
        if (requestWriteSettings(context)) return
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                // Reads the current mode and writes the opposite. A failed read counts as not
                // automatic, so it leads to switching automatic mode on.
                val enabled = !isAutoBrightnessEnabled(context)
                Settings.System.putInt(
                    context.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    if (enabled) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                    else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                )
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    fun isAutoRotateEnabled(context: Context): Boolean {
        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on, and the default 0 reads a missing
        // entry as off. The same permission gate applies as in isAutoBrightnessEnabled.
        return if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                ) == 1
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else false
    }

    fun toggleAutoRotate(context: Context) {
        // Same flow as toggleAutoBrightness: open the permission screen and stop if permission is
        // missing, otherwise flip the stored value.
        if (requestWriteSettings(context)) return
        if (PermissionUtils.hasWriteSettingsPermission(context)) {
            try {
                // Writes 1 when the current value reads as off and 0 when it reads as on.
                Settings.System.putInt(
                    context.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    if (!isAutoRotateEnabled(context)) 1 else 0
                )
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    fun isStreamMuted(context: Context): Boolean {
        // isStreamMute exists from API 23; below that, this reports not muted whatever the real
        // state is.
        return if (Build.VERSION.SDK_INT >= 23) {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .isStreamMute(AudioManager.STREAM_MUSIC)
        } else false
    }

    fun toggleMute(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The mute state lives in the system, so no local flag is kept here, unlike torchOn for
        // the flashlight.
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_TOGGLE_MUTE,
            AudioManager.FLAG_SHOW_UI
        )
    }

    // Opens the permission screen when writing system settings is not allowed; returns true if it did
    private fun requestWriteSettings(context: Context): Boolean {
        if (!PermissionUtils.hasWriteSettingsPermission(context)) {
            val intent = Intent(context, PermissionActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Passes the settings action name under the extra key permission_name.
                putExtra("permission_name", Settings.ACTION_MANAGE_WRITE_SETTINGS)
            }
            context.startActivity(intent)
            return true
        }
        return false
    }

    fun setAnimating(value: Boolean) {
        // Called by VisibilityAnimatorListener when an animation ends, so that animateVisibility
        // accepts calls again.
        isAnimating = value
    }
}
