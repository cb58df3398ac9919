/*
 * Runs the app once as a manual tool rather than a check. It follows the chain of started
 * activities, prints the visible texts of the last one, and saves a PNG of it. The first activity
 * comes from the start.activity system property, or else from the package's launch intent.
 */
package com.caldazo.mark

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app with Robolectric as its host: the manifest's launcher (or the activity named by -Dstart.activity)
 * through the real App, then each activity it starts; prints the texts on screen and saves target/screen.png.
 * Run: mvn -B test -Dtest=StartApp [-Dstart.activity=com.caldazo.avengers.sensor.SensorActivity]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // A start.activity value is used as a class name inside this package. Without one, the
        // launch intent must exist, or the !! throws.
        val launch = System.getProperty("start.activity")?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // Each round idles six seconds, then builds the activity the current one started. The loop
        // ends on the first activity that starts nothing.
        while (true) {
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS)
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        printTexts(root)
        // A view that is not yet measured has a width or height of 0. Both are raised to at least
        // 1, which keeps createBitmap from throwing.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument has no effect. The file path is relative to the
        // working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
    }

    /**
     * Skips every subtree that is not VISIBLE, and prints each non-blank TextView indented by two
     * spaces. Groups are walked depth-first in child order.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
