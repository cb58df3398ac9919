package app.scale

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.HorizontalScrollView
import android.widget.SeekBar
import app.model.ModelItem
import app.overlay.FloatingSniper
import app.overlay.SniperSettings
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.walkr.util.DensityUtil
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeRectRelativeLayout
import com.caldazo.walkr.theme.ThemeSwitch
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.PermissionUtils
import com.caldazo.walkr.view.RoundCheckView
import kotlin.math.max

/**
 * 主题自定义面板。用于管理悬浮准星的行为。
 */
class ThemeSettingsPresenter : Presenter() {

    /**
     * Both lists are refilled on every bind, and their index order follows the view ids 1 to 15.
     */
    private var colorViews: ArrayList<RoundCheckView> = ArrayList()
    private var styleLayouts: ArrayList<ThemeRectRelativeLayout> = ArrayList()
    private lateinit var colorScroll: HorizontalScrollView
    private lateinit var styleScroll: HorizontalScrollView
    private lateinit var floatingSwitch: ThemeSwitch

    /** 预设准星样式图标资源 */
    private val presetResIds: ArrayList<Int> = ArrayList()

    private val colorClickListener = View.OnClickListener {
        onColorClicked(it)
    }

    private val styleClickListener = View.OnClickListener {
        onStyleClicked(it)
    }

    /**
     * Order matters here: the saved style index is a position in this list, so reordering or
     * inserting icons changes what saved settings select.
     */
    init {
        presetResIds.add(DrawableIds.sniper1)
        presetResIds.add(DrawableIds.sniper2)
        presetResIds.add(DrawableIds.sniper3)
        presetResIds.add(DrawableIds.sniper4)
        presetResIds.add(DrawableIds.sniper5)
        presetResIds.add(DrawableIds.sniper6)
        presetResIds.add(DrawableIds.sniper7)
        presetResIds.add(DrawableIds.sniper8)
        presetResIds.add(DrawableIds.sniper9)
        presetResIds.add(DrawableIds.sniper10)
        presetResIds.add(DrawableIds.sniper11)
        presetResIds.add(DrawableIds.sniper12)
        presetResIds.add(DrawableIds.sniper13)
        presetResIds.add(DrawableIds.sniper14)
        presetResIds.add(DrawableIds.sniper15)
    }

    override fun bindModel(data: ModelItem) {
        // Cleared first so that a rebind does not append a second set of views, which would keep
        // stale ones in the selection loops.
        colorViews.clear()
        styleLayouts.clear()

        val icon = view.findViewById<ThemeIcon>(ResourceIds.titleIcon)
        icon.imageResId = DrawableIds.sniperIcon
        val title = view.findViewById<ThemeTextView>(ResourceIds.titleText)
        title.setText(StringRes.sniperSettingsTitle)
        val desc = view.findViewById<ThemeTextView>(ResourceIds.descriptionText)
        desc.setText(StringRes.sniperSettingsDescription)
        val config = view.findViewById<ViewGroup>(ResourceIds.sniperConfig)

        // The floating sniper is restored from saved settings before the switch state is read.
        // Alpha and scale are saved as percents, so 80 becomes 0.8f.
        FloatingSniper.attachActivity(pContext.activity)
        FloatingSniper.setSniperIcon(presetIconAt(SniperSettings.styleIndex()))
        FloatingSniper.setSniperColor(SniperSettings.color())
        FloatingSniper.setSniperAlpha(SniperSettings.alpha() / 100f)
        FloatingSniper.setSniperScale(SniperSettings.scale() / 100f)
        FloatingSniper.moveSniperBy(SniperSettings.posX(), SniperSettings.posY())
        colorScroll = view.findViewById(ResourceIds.colorScroll)
        styleScroll = view.findViewById(ResourceIds.styleScroll)
        floatingSwitch = view.findViewById(ResourceIds.floatingSwitch)
        // The panel and the switch follow whether the sniper is actually shown, not a saved flag.
        val isShown = FloatingSniper.isSniperShown
        if (isShown) {
            config.visibility = View.VISIBLE
            floatingSwitch.isChecked = true
        } else {
            config.visibility = View.GONE
            floatingSwitch.isChecked = false
        }
        floatingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            handleFloatingSwitch(config, buttonView, isChecked)
        }

        colorViews.add(view.findViewById(ResourceIds.color1))
        colorViews.add(view.findViewById(ResourceIds.color2))
        colorViews.add(view.findViewById(ResourceIds.color3))
        colorViews.add(view.findViewById(ResourceIds.color4))
        colorViews.add(view.findViewById(ResourceIds.color5))
        colorViews.add(view.findViewById(ResourceIds.color6))
        colorViews.add(view.findViewById(ResourceIds.color7))
        colorViews.add(view.findViewById(ResourceIds.color8))
        colorViews.add(view.findViewById(ResourceIds.color9))

        colorViews.add(view.findViewById(ResourceIds.color10))
        colorViews.add(view.findViewById(ResourceIds.color11))
        colorViews.add(view.findViewById(ResourceIds.color12))
        colorViews.add(view.findViewById(ResourceIds.color13))
        colorViews.add(view.findViewById(ResourceIds.color14))
        colorViews.add(view.findViewById(ResourceIds.color15))
        for (colorView in colorViews) {
            colorView.setOnClickListener(colorClickListener)
        }

        styleLayouts.add(view.findViewById(ResourceIds.style1))
        styleLayouts.add(view.findViewById(ResourceIds.style2))
        styleLayouts.add(view.findViewById(ResourceIds.style3))
        styleLayouts.add(view.findViewById(ResourceIds.style4))
        styleLayouts.add(view.findViewById(ResourceIds.style5))
        styleLayouts.add(view.findViewById(ResourceIds.style6))
        styleLayouts.add(view.findViewById(ResourceIds.style7))
        styleLayouts.add(view.findViewById(ResourceIds.style8))
        styleLayouts.add(view.findViewById(ResourceIds.style9))

        styleLayouts.add(view.findViewById(ResourceIds.style10))
        styleLayouts.add(view.findViewById(ResourceIds.style11))
        styleLayouts.add(view.findViewById(ResourceIds.style12))
        styleLayouts.add(view.findViewById(ResourceIds.style13))
        styleLayouts.add(view.findViewById(ResourceIds.style14))
        styleLayouts.add(view.findViewById(ResourceIds.style15))
        for (styleLayout in styleLayouts) {
            styleLayout.setOnClickListener(styleClickListener)
        }

        // Progress is set before the listeners are attached, so loading saved values does not
        // write them back through the listeners.
        val alpha = view.findViewById<SeekBar>(ResourceIds.alphaSeekBar)
        alpha.progress = SniperSettings.alpha()

        val scale = view.findViewById<SeekBar>(ResourceIds.scaleSeekBar)
        scale.progress = SniperSettings.scale()
        alpha.setOnSeekBarChangeListener(AlphaSeekListener())
        scale.setOnSeekBarChangeListener(ScaleSeekListener())
    }

    private fun handleFloatingSwitch(
        config: ViewGroup,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // When checked, the panel is shown only if ensureFloatingEnabled returns true; otherwise
        // the switch is turned back off. When unchecked, both the panel and the sniper are hidden.
        if (isChecked) {
            val enabled = ensureFloatingEnabled()
            if (enabled) {
                config.visibility = View.VISIBLE
                floatingSwitch.isChecked = true
            } else {
                config.visibility = View.GONE
                floatingSwitch.isChecked = false
            }
        } else {
            config.visibility = View.GONE
            FloatingSniper.hideSniper()
        }
    }

    private fun onColorClicked(v: View) {
        // Single selection: every color is unchecked and then the clicked one is checked. The
        // color is saved and applied at once, then the row is scrolled as in onStyleClicked.
        val target = v as RoundCheckView
        for (colorView in colorViews) {
            colorView.setCheck(false)
        }
        target.setCheck(true)
        SniperSettings.setColor(target.getColor())
        FloatingSniper.setSniperColor(target.getColor())
        // 计算居中位置
        colorScroll.smoothScrollTo(
            max(
                target.left - target.width - target.width / 2 - DensityUtil.toInt(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 32f,
                        Resources.getSystem().displayMetrics
                    )
                ), 0
            ), 0
        )
    }

    /**
     * show is called only when the sniper is not already shown, so repeated calls do not show it
     * twice.
     */
    private fun ensureFloatingEnabled(): Boolean {
        val grant = PermissionUtils.requestOverlayPermission(
            pContext.context,
            StringRes.overlayPermissionMessage
        )
        if (grant) {
            return false
        }
        if (!FloatingSniper.isSniperShown) {
            // 显示悬浮窗口
            floatingSwitch.isChecked = true
            FloatingSniper.show()
        }
        return true
    }

    /**
     * An out-of-range index, including -1, falls back to the first preset instead of throwing.
     */
    private fun presetIconAt(index: Int): Int {
        return if (index < presetResIds.size && index >= 0) {
            presetResIds[index]
        } else {
            presetResIds[0]
        }
    }

    /**
     * The highlight is cleared on all styles first, and then colorMode 1 marks the picked one.
     */
    private fun onStyleClicked(v: View) {
        for (styleLayout in styleLayouts) {
            styleLayout.colorMode = 0
        }
        val target = v as ThemeRectRelativeLayout
        val cv = target.getChildAt(0) as ThemeIcon
        // indexOf gives -1 for an icon that is not in presetResIds. That -1 is saved, and
        // presetIconAt later maps it to the first preset.
        val resIdx = presetResIds.indexOf(cv.imageResId)
        target.colorMode = 1
        SniperSettings.setStyleIndex(resIdx)
        FloatingSniper.setSniperIcon(cv.imageResId)
        // Scrolls so the picked item sits one and a half widths plus 32dp from the left edge,
        // clamped at 0. The dp value uses system display metrics. Example: left 400px, width 40px,
        // density 2 gives 400-40-20-64 = 276.
        styleScroll.smoothScrollTo(
            max(
                target.left - target.width - target.width / 2 - DensityUtil.toInt(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 32f,
                        Resources.getSystem().displayMetrics
                    )
                ), 0
            ), 0
        )
    }

    /**
     * Progress is a percent: 0 gives alpha 0f and 100 gives 1f. It is saved on every change,
     * whether or not the user made it.
     */
    class AlphaSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            FloatingSniper.setSniperAlpha(progress / 100f)
            SniperSettings.setAlpha(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }

    }

    /**
     * Scale uses the same percent mapping, so progress 50 gives 0.5f.
     */
    class ScaleSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            FloatingSniper.setSniperScale(progress / 100f)
            SniperSettings.setScale(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }

    }
}
