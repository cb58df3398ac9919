/*
 * Measures the display frame rate while the window is shown and prints it once a second. A
 * Choreographer callback that posts itself again counts frames. A main-thread task, posted every
 * second, divides that count by the real elapsed time and then resets both values. createView
 * starts the pair, and release removes both callbacks.
 */
package com.caldazo.avengers.floating.window

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.widget.TextView
import com.caldazo.avengers.floating.FloatingControls
import com.caldazo.walkr.util.DensityUtil

class FpsFloatingWindow : FloatingWindow {
    /**
     * Choreographer.getInstance belongs to the calling thread, so this object must be built on a
     * thread that has a Looper.
     */
    private val choreographer = Choreographer.getInstance()
    private val handler = Handler(Looper.getMainLooper())
    private var frameCount = 0
    private var lastTimeMillis = 0L
    private lateinit var view: View
    private lateinit var contentView: TextView

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Posting the callback again on each frame keeps the count running until
            // removeFrameCallback is called.
            frameCount++
            choreographer.postFrameCallback(this)
        }
    }

    // Once a second, turns the counted frames into frames per second
    private val updateTask = object : Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            val elapsedMillis = now - lastTimeMillis
            // Divides by the measured time, not a nominal second: 58 frames over 1020 ms gives 58
            // / 1.02 = 56.9, which is truncated to 56.
            val fps = (frameCount / (elapsedMillis / 1000f)).toInt()
            contentView.text = "$fps"
            frameCount = 0
            lastTimeMillis = now
            handler.postDelayed(this, 1000)
        }
    }

    private fun startMeasuring() {
        frameCount = 0
        lastTimeMillis = System.currentTimeMillis()
        choreographer.postFrameCallback(frameCallback)
        handler.postDelayed(updateTask, 1000)
    }

    private fun stopMeasuring() {
        choreographer.removeFrameCallback(frameCallback)
        handler.removeCallbacks(updateTask)
    }

    override fun createView(context: Context): View {
        view = DensityUtil.inflate(context, com.caldazo.floating.clock.timer.R.layout.window_fps)
        contentView = view.findViewById(com.caldazo.floating.clock.timer.R.id.content)
        FloatingControls.applyPfsTheme(view)
        startMeasuring()
        return view
    }

    override fun getName(): String = "key_floating_pfs"

    override fun release() {
        stopMeasuring()
    }
}
