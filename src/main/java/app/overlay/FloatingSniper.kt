/*
 * Keeps one crosshair overlay and one draggable control panel as process-wide floating windows.
 * attachActivity must run first: it fills the lateinit window manager and context, then initViews
 * measures the screen once and builds both views. Crosshair positions are origins measured from
 * the screen centre (halfWidth, halfHeight), and each view counts as shown while it has a parent.
 * Tapping the crosshair opens the control panel when the saved setting allows it, and the panel's
 * presenters call back into the scale and alpha setters here.
 */
package app.overlay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.WindowManager
import app.model.ModelItem
import app.resources.LayoutRes
import app.resources.ResourceIds
import app.scale.ScalePresenter
import app.scale.ViewEffect
import com.caldazo.walkr.presenter.PresenterBinder
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.walkr.view.FloatingView

/**
 * The object keeps views and a context in static fields for the whole process, which this
 * annotation acknowledges.
 */
@SuppressLint("StaticFieldLeak")
object FloatingSniper {
    private lateinit var windowManager: WindowManager
    private lateinit var appContext: Context
    /**
     * These hold full screen pixels inside initViews until halved there; zero means the views are
     * not built yet.
     */
    private var halfWidth = 0
    private var halfHeight = 0
    private var iconSizePx = 0

    /**
     * In landscape the once-measured halves are swapped; e.g. measuring 1080x2340 gives halves 540
     * and 1170, so the landscape centre x is 1170.
     */
    private val offsetX: Int
        get() = when (appContext.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> halfHeight
            else -> halfWidth
        }

    private val offsetY: Int
        get() = when (appContext.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> halfWidth
            else -> halfHeight
        }

    private lateinit var sniperView: FloatingView

    private lateinit var ctrlView: FloatingView

    /**
     * 十字准星视图移动调用
     * dx:正数向右移动相对x值增加，负数向左移动相对x值减小
     */
    fun moveSniperX(dx: Int) {
        if (isSniperShown) {
            sniperView.setOrigin(sniperView.originX + dx, sniperView.originY)
        }
        // The layout is pushed only while attached; a hidden crosshair ignores dx entirely.
        if (isSniperShown) sniperView.updateLayout()
    }

    /**
     * 十字准星视图移动调用
     * dy:正数向下移动相对y值增加，负数向上移动相对y值减小
     * toTop:为true时，即使准星未显示也更新位置
     */
    fun moveSniperY(dy: Int, toTop: Boolean = false) {
        // With toTop the origin moves even while hidden, but the layout update below still waits
        // until the view is shown.
        if (isSniperShown || toTop) {
            sniperView.setOrigin(sniperView.originX, sniperView.originY + dy)
        }
        if (isSniperShown) sniperView.updateLayout()
    }

    fun moveSniperBy(x: Int, y: Int) {
        // Unlike the relative moves, this sets an absolute origin measured from the current
        // orientation's centre, and stores it even when hidden.
        sniperView.setOrigin(offsetX + x, offsetY + y)
        if (isSniperShown) sniperView.updateLayout()
    }

    /**
     * Measures the screen once and builds the sniper and control floating views
     */
    private fun initViews() {

        // Runs once; later attachActivity calls reuse the views already built.
        if (halfWidth != 0) return
        val defaultDisplay = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(displayMetrics)
        halfWidth = displayMetrics.widthPixels
        halfHeight = displayMetrics.heightPixels
        try {
            val realSize = Point()
            // getRealSize is reached through reflection; if that fails, the metrics size read
            // above stays in use.
            val method = Display::class.java.getMethod("getRealSize", Point::class.java)
            method.invoke(defaultDisplay, realSize)
            halfWidth = realSize.x
            halfHeight = realSize.y
        } catch (e: Exception) {
            // do nothing
        }

        halfWidth /= 2
        halfHeight /= 2
        sniperView = FloatingView(appContext)
        val contentView = DensityUtil.inflate(appContext, LayoutRes.floatingSniper)
        sniperView.setContentView(contentView)
        sniperView.setDraggable(false)
        sniperView.setIsClickable(true)
        sniperView.setMoveDirection(FloatingView.MoveDirection.DIRECTION_CENTER)
        // The crosshair starts at the screen centre as measured at build time.
        sniperView.setOrigin(halfWidth, halfHeight)
        contentView.findViewById<View>(ResourceIds.sniperIcon).setOnClickListener {
            if (SniperSettings.isCtrlPanelEnabled()) showCtrlPanel()
        }

        ctrlView = FloatingView(appContext)
        val ctrlContentView = DensityUtil.inflate(appContext, LayoutRes.floatingCtrl)
        ctrlView.setContentView(ctrlContentView)
        ctrlView.setDraggable(true)
        ctrlView.setIsClickable(true)
        ctrlView.setMoveDirection(FloatingView.MoveDirection.DIRECTION_NONE)
        ctrlView.setOrigin(0, 0)
        ctrlContentView.findViewById<View>(ResourceIds.ctrlClose).setOnClickListener {
            if (isCtrlShown) ctrlView.removeFromWindow()
        }
        // Base icon edge that setSniperScale multiplies.
        iconSizePx = DensityUtil.dpToPx(40f, appContext)
    }

    /**
     * The panel counts as shown while it is attached to a parent.
     */
    private val isCtrlShown: Boolean
        get() = ctrlView.parent != null

    private fun showCtrlPanel() {
        if (!isCtrlShown) {
            // Presenters are bound again on each opening so the panel labels show the current
            // saved settings; the !! relies on the content view set in initViews.
            PresenterBinder(ctrlView.getContentView()!!)
                .addToRoot(ViewEffect())
                .addToRoot(ScalePresenter())
                .bindAll(ModelItem(0))
            ctrlView.addToWindow()
        }
    }

    fun setSniperAlpha(alpha: Float) {
        sniperView.alpha = alpha
    }

    val isSniperShown: Boolean
        get() = sniperView.parent != null

    /**
     * Show floating view and apply the saved color
     */
    fun show() {
        if (!isSniperShown) {
            // The saved colour is reapplied on every show.
            sniperView.addToWindow()
            sniperView.findViewById<ThemeIcon>(ResourceIds.sniperIcon)
                .setFixedColor(SniperSettings.getSniperColor())
        }
    }

    /**
     * Hide floating view
     */
    fun hideSniper() {
        if (isSniperShown) sniperView.removeFromWindow()
    }

    fun resetPosition() {
        if (isSniperShown) {
            // Only acts while shown, snapping back to the current orientation's centre.
            sniperView.setOrigin(offsetX, offsetY)
            sniperView.updateLayout()
        }
    }

    fun setSniperScale(scale: Float) {
        val targetIcon = sniperView.findViewById<View>(ResourceIds.sniperIcon)
        val params = targetIcon.layoutParams
        // E.g. 40dp at density 3 is 120px, and scale 1.5 gives a 180px square icon.
        params.width = (iconSizePx * scale).toInt()
        params.height = (iconSizePx * scale).toInt()
        targetIcon.layoutParams = params
    }

    fun setSniperColor(color: Int) {
        sniperView.findViewById<ThemeIcon>(ResourceIds.sniperIcon).setFixedColor(color)
    }

    fun setSniperIcon(resId: Int) {
        sniperView.findViewById<ThemeIcon>(ResourceIds.sniperIcon).imageResId = resId
    }

    fun attachActivity(activity: Activity) {
        // Must precede every other call, since the lateinit fields throw until they are set here.
        windowManager = activity.windowManager
        appContext = activity.applicationContext
        initViews()
    }
}
