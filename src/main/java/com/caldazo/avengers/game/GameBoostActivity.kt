/*
 * Plays a boost screen for one game package and then applies that package's saved device settings.
 * playAnimation runs once, on first window focus, and chains three stages in order. First the icon
 * slides in from its position on the launching screen while growing. Next a moving dot runs while
 * each enabled feature row fades in, and then the icon shrinks slightly as the launch button
 * appears. When the last stage ends, the enabled brightness, volume, rotation and overlay settings
 * are applied through the private helpers, and the backAllowed and animationStarted flags carry
 * state across these callbacks.
 */
package com.caldazo.avengers.game

import adapter.SettingsRepo
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import app.overlay.FloatingSniper
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.avengers.floating.FloatingManager
import com.caldazo.avengers.floating.window.FpsFloatingWindow
import com.caldazo.avengers.game.view.MovingDotView
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.walkr.base.ThemeActivity
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.util.AnimatorEndListener
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.view.CircleImageView
import java.util.Locale

class GameBoostActivity : ThemeActivity() {

    /**
     * Stays false until the dot timer ends, so onBackPressed ignores Back through the first two
     * stages.
     */
    private var backAllowed = false
    /**
     * Guards playAnimation, since onWindowFocusChanged fires again each time the window regains
     * focus.
     */
    private var animationStarted = false
    /**
     * Read by the launch button and by the settle listener, both created after playAnimation
     * assigns it.
     */
    private var targetPackage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityGameBoost)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Waiting for focus means the layout has been measured, so getLocationInWindow in
        // playAnimation returns real coordinates.
        if (hasFocus) playAnimation()
    }

    private fun playAnimation() {
        if (animationStarted) return
        animationStarted = true

        val centerImage = findViewById<CircleImageView>(ResourceIds.appIcon)
        val loc = IntArray(2)
        centerImage.getLocationInWindow(loc)
        // Start the icon animation from where the icon sat on the launching screen
        val offsetX = (intent.getIntExtra("icon_x_pos", 0) - loc[0]).toFloat()
        // Example: icon_y_pos 900 and a window y of 300 give offsetY 600, so the icon starts 600px
        // lower and slides up to 0. Missing extras default to 0, which starts the icon at the
        // window origin.
        val offsetY = (intent.getIntExtra("icon_y_pos", 0) - loc[1]).toFloat()
        targetPackage = intent.getStringExtra("package_name") ?: ""
        DeviceManager.loadAppInfo(targetPackage) { centerImage.setImageBitmap(it.icon) }

        val launchButton = findViewById<View>(ResourceIds.launchButton)
        val bgView = findViewById<View>(ResourceIds.boostBackground)
        // Every animator in the first and last stages lasts 400ms, so each AnimatorSet they join
        // finishes as one 400ms step.
        val bgAlpha = ObjectAnimator.ofFloat(bgView, "alpha", 0.3f, 1f)
        bgAlpha.interpolator = AccelerateDecelerateInterpolator()
        bgAlpha.duration = 400
        val tx = ObjectAnimator.ofFloat(centerImage, "translationX", offsetX, 0f)
        tx.interpolator = AccelerateDecelerateInterpolator()
        tx.duration = 400
        val ty = ObjectAnimator.ofFloat(centerImage, "translationY", offsetY, 0f)
        ty.interpolator = AccelerateDecelerateInterpolator()
        ty.duration = 400
        // Scale grows to 2x here and is brought back to 1.5x by sx2 and sy2 in the settle stage.
        val sx = ObjectAnimator.ofFloat(centerImage, "scaleX", 1f, 2f)
        sx.interpolator = AccelerateDecelerateInterpolator()
        sx.duration = 400
        val sy = ObjectAnimator.ofFloat(centerImage, "scaleY", 1f, 2f)
        sy.interpolator = AccelerateDecelerateInterpolator()
        sy.duration = 400
        val sx2 = ObjectAnimator.ofFloat(centerImage, "scaleX", 2f, 1.5f)
        sx2.interpolator = AccelerateDecelerateInterpolator()
        sx2.duration = 400
        val sy2 = ObjectAnimator.ofFloat(centerImage, "scaleY", 2f, 1.5f)
        sy2.interpolator = AccelerateDecelerateInterpolator()
        sy2.duration = 400
        val btnAlpha = ObjectAnimator.ofFloat(launchButton, "alpha", 0f, 1f)
        btnAlpha.interpolator = AccelerateDecelerateInterpolator()
        btnAlpha.duration = 400
        // The launch is skipped when the package has no launch intent, but the screen finishes
        // either way.
        launchButton.setOnClickListener {
            packageManager.getLaunchIntentForPackage(targetPackage)?.let(::startActivity)
            finish()
        }

        val dotView = findViewById<MovingDotView>(ResourceIds.movingDot)
        // First stage: the background fade, slide and grow run together, and its end listener
        // starts the dot, which the second stage later stops.
        val move = AnimatorSet()
        move.playTogether(bgAlpha, tx, ty, sx, sy)
        move.addListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator) {
                dotView.setVisibility(View.VISIBLE)
                dotView.start()
            }
        })

        // Drives no property; it only times the second stage at 4000ms and, on end, stops and
        // hides the dot and allows Back.
        val dot = ValueAnimator.ofFloat(0f, 1f)
        dot.duration = 4000
        dot.interpolator = DecelerateInterpolator()
        dot.addListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(anim: Animator) {
                backAllowed = true
                dotView.stop()
                dotView.visibility = View.INVISIBLE
            }
        })

        // Each enabled feature row is made visible and gets a 650ms fade. Disabled rows are GONE
        // and add nothing, so the length of the fade chain follows the number of enabled rows.
        val featureList = ArrayList<Animator>()
        val brightnessView = findViewById<View>(ResourceIds.brightnessItem)
        if (SettingsRepo.isBrightnessEnabled(targetPackage)) {
            brightnessView.visibility = View.VISIBLE
            val brightnessAnim = ObjectAnimator.ofFloat(brightnessView, "alpha", 0f, 1f)
            brightnessAnim.duration = 650
            featureList.add(brightnessAnim)
        } else {
            brightnessView.visibility = View.GONE
        }
        val ringtoneView = findViewById<View>(ResourceIds.ringtoneItem)
        if (SettingsRepo.isRingtoneEnabled(targetPackage)) {
            ringtoneView.visibility = View.VISIBLE
            val ringtoneAnim = ObjectAnimator.ofFloat(ringtoneView, "alpha", 0f, 1f)
            ringtoneAnim.duration = 650
            featureList.add(ringtoneAnim)
        } else {
            ringtoneView.visibility = View.GONE
        }
        val mediaView = findViewById<View>(ResourceIds.mediaItem)
        if (SettingsRepo.isMediaEnabled(targetPackage)) {
            mediaView.visibility = View.VISIBLE
            val mediaAnim = ObjectAnimator.ofFloat(mediaView, "alpha", 0f, 1f)
            mediaAnim.duration = 650
            featureList.add(mediaAnim)
        } else {
            mediaView.visibility = View.GONE
        }
        val autoRotateView = findViewById<View>(ResourceIds.autoRotateItem)
        if (SettingsRepo.isAutoRotateEnabled(targetPackage)) {
            autoRotateView.visibility = View.VISIBLE
            val rotateAnim = ObjectAnimator.ofFloat(autoRotateView, "alpha", 0f, 1f)
            rotateAnim.duration = 650
            featureList.add(rotateAnim)
        } else {
            autoRotateView.visibility = View.GONE
        }
        val fpsView = findViewById<View>(ResourceIds.fpsItem)
        if (SettingsRepo.isFpsEnabled(targetPackage)) {
            fpsView.visibility = View.VISIBLE
            val fpsAnim = ObjectAnimator.ofFloat(fpsView, "alpha", 0f, 1f)
            fpsAnim.duration = 650
            featureList.add(fpsAnim)
        } else {
            fpsView.visibility = View.GONE
        }
        val sniperView = findViewById<View>(ResourceIds.crosshairItem)
        if (SettingsRepo.isCrosshairEnabled(targetPackage)) {
            sniperView.visibility = View.VISIBLE
            val sniperAnim = ObjectAnimator.ofFloat(sniperView, "alpha", 0f, 1f)
            sniperAnim.duration = 650
            featureList.add(sniperAnim)
        } else {
            sniperView.visibility = View.GONE
        }
        // Rows fade one after another; with all six enabled the chain lasts 3900ms, just under the
        // dot's 4000ms.
        val featureSet = AnimatorSet()
        featureSet.playSequentially(featureList)

        // Plays the dot timer and the row fades together, so this stage lasts the longer of 4000ms
        // and 650ms times the number of enabled rows.
        val stage = AnimatorSet()
        stage.playTogether(dot, featureSet)

        // Last stage: the icon shrinks from 2x to 1.5x as the launch button fades in.
        val settle = AnimatorSet()
        settle.playTogether(sx2, sy2, btnAlpha)
        settle.addListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(anim: Animator) {
                // The flags are read again here rather than reused from the row setup, so a
                // setting is applied only if it is still enabled when the animation ends.
                if (SettingsRepo.isBrightnessEnabled(targetPackage)) {
                    setScreenBrightness(SettingsRepo.getBrightnessValue(targetPackage))
                }
                if (SettingsRepo.isRingtoneEnabled(targetPackage)) {
                    setRingVolume(SettingsRepo.getRingtoneValue(targetPackage))
                }
                if (SettingsRepo.isMediaEnabled(targetPackage)) {
                    setMusicVolume(SettingsRepo.getMediaValue(targetPackage))
                }
                if (SettingsRepo.isAutoRotateEnabled(targetPackage)) {
                    disableAutoRotate()
                }
                if (SettingsRepo.isFpsEnabled(targetPackage)) {
                    FloatingManager.show(this@GameBoostActivity, FpsFloatingWindow::class.java, 0, 0)
                }
                if (SettingsRepo.isCrosshairEnabled(targetPackage)) {
                    FloatingSniper.attachActivity(this@GameBoostActivity)
                    FloatingSniper.show()
                }
            }

            // The button becomes visible as its fade from alpha 0 begins.
            override fun onAnimationStart(anim: Animator) {
                launchButton.visibility = View.VISIBLE
            }
        })

        val finalAnim = AnimatorSet()
        // The order matters: move's end listener must start the dot before stage's dot timer stops
        // it.
        finalAnim.playSequentially(move, stage, settle)
        finalAnim.start()
    }

    /**
     * Both theme modes use the same primary text color.
     */
    override fun getDarkModeColor(): Int {
        return ThemeManager.primaryTextColor
    }

    override fun getLightModeColor(): Int {
        return ThemeManager.primaryTextColor
    }

    // Back is ignored until the boost animation has finished
    override fun onBackPressed() {
        if (backAllowed) super.onBackPressed()
    }

    /**
     * Maps a 0-100 percent onto the stream's range with integer division, e.g. max 15 at 40
     * percent gives 600/100 = 6. Flags 0 means no volume UI is shown, and a thrown exception is
     * printed and leaves the volume unchanged.
     */
    private fun setMusicVolume(percent: Int) {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val level = max * percent / 100
        try {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Same mapping as setMusicVolume, applied to the ring stream.
     */
    private fun setRingVolume(percent: Int) {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = am.getStreamMaxVolume(AudioManager.STREAM_RING)
        val level = max * percent / 100
        try {
            am.setStreamVolume(AudioManager.STREAM_RING, level, 0)
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun setScreenBrightness(percent: Int) {
        // Returns without changing anything when the write-settings check fails.
        if (!PermissionUtils.hasWriteSettingsPermission(this)) return
        try {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            // Look up the device's maximum brightness via reflection, defaulting to 255
            val fields = pm.javaClass.declaredFields
            // Scans every declared field of the PowerManager instance for one named brightness_on
            // in any case. If none is found or reading it fails, max stays 255.
            var max = 255
            for (field in fields) {
                val name = field.name.lowercase(Locale.ROOT)
                if (name == "brightness_on") {
                    field.isAccessible = true
                    try { max = field.get(pm) as Int } catch (e: Exception) {}
                }
            }
            // Switching to manual mode first keeps automatic brightness from overriding the value
            // written next.
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            // Example: max 255 at 50 percent writes 12750/100 = 127.
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, max * percent / 100)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Writing 0 to ACCELEROMETER_ROTATION turns automatic rotation off. Does nothing when the
     * write-settings check fails.
     */
    fun disableAutoRotate() {
        if (!PermissionUtils.hasWriteSettingsPermission(this)) return
        try {
            Settings.System.putInt(
                contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                0
            )
        } catch (e: Exception) { e.printStackTrace() }
    }

    companion object
}
