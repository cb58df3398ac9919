/*
 * Builds a settings list of floating-window options and gives it to the CardAdapter from
 * createAdapter. onLoadData adds rows in display order: an optional ad card, an optional game
 * group, then the CPU, battery and other groups, each made of a title, divider rows, floating
 * entries and a closing spacing item. Each floating entry puts a key string, the window class, a
 * theme applier, an icon, title and description text and a preview layout into a FloatingModel.
 * The package name decides whether the ad card appears (through getAdUnitId) and whether the FPS
 * entry sits in the leading game group or in the last group.
 */
package com.caldazo.avengers.floating

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.LayoutRes
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import adapter.CardAdapter
import adapter.FloatingItemFactory
import com.caldazo.avengers.floating.window.CpuCurveWindow
import com.caldazo.avengers.floating.window.BatteryLevelWindow
import com.caldazo.avengers.floating.window.BatteryTempWindow
import com.caldazo.avengers.floating.window.CpuProgressFloatingWindow
import com.caldazo.avengers.floating.window.FloatingCpuTemp
import com.caldazo.avengers.floating.window.FloatingCpuUsage
import com.caldazo.avengers.floating.window.FloatingMonitor
import com.caldazo.avengers.floating.window.FloatingRamUsage
import com.caldazo.avengers.floating.window.FpsFloatingWindow
import com.caldazo.walkr.base.BaseListActivity
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.view.WRecyclerView
import kotlin.math.roundToInt

// Converts a dp value to pixels, rounded to the nearest integer
private val Int.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics
    ).roundToInt()

/**
 * BaseListActivity gets its colors, adapter, layout, view setup and data loading from the
 * overrides below.
 */
class FloatingActivity : BaseListActivity() {
    // Light and dark mode both return the same ThemeManager color, so both modes get one tint.
    override fun getLightModeColor(): Int {
        return ThemeManager.themeColor
    }

    override fun getDarkModeColor(): Int {
        return ThemeManager.themeColor
    }

    // CardAdapter has to handle every item type built in onLoadData: title, booster, divider,
    // floating, and the code5 and code2 items.
    override fun createAdapter(): WRecyclerView.PresenterAdapter {
        return CardAdapter()
    }

    override fun getLayoutId(): Int {
        return LayoutRes.activity_floating
    }

    // The lint suppression covers the literal English title set below, which does not come from a
    // string resource.
    @SuppressLint("SetTextI18n")
    override fun onSetupViews() {
        // The back view closes the screen through close(this), which only finishes this activity.
        findViewById<View>(ResourceIds.back).setOnClickListener { close(this) }
        findViewById<TextView>(ResourceIds.title).text = "FLOATING WINDOW"
    }

    override fun onLoadData() {
        // Rows appear in the order they are added. Sizes go through the dp extension, which uses
        // the system display metrics and not this activity's. At density 2.0, 16.dp is 32 px and
        // 66.dp is 132 px.
        val items = mutableListOf<ModelItem>()
        // The apply block runs only when getAdUnitId returns a non-null id. Inside it, this is
        // that id string, which goes into AdModel. For any other package the list starts with the
        // next group's title.
        getAdUnitId()?.apply {
            items.add(
                ModelItem(
                    AppConstants.instance.code5,
                    AdModel(
                        1,
                        this,
                        LayoutRes.card_ad,
                        true,
                        16.dp,
                        0,
                        16.dp, 8.dp
                    )
                )
            )
        }

        // Only these two package names get a leading game group with the booster item and the FPS
        // entry. The negated test in the last group uses the same two names, so FPS is added
        // exactly once either way.
        if (packageName == "com.example.game.booster.lite" || packageName == "com.example.game.booster.pro") {
            items.add(
                ModelItem(
                    FloatingItemFactory.typeTitle(),
                    getString(StringRes.floating_group_game)
                )
            )
            // The booster row is built from its type alone and takes no extra data.
            items.add(ModelItem(FloatingItemFactory.typeBooster()))

            // PFS
            items.add(
                ModelItem(
                    FloatingItemFactory.typeDivider(),
                    16.dp,
                    66.dp,
                    16.dp
                )
            )
            // This val is local to the if block, so it does not clash with the val of the same
            // name declared later in onLoadData.
            val drawable = DrawableIds.ic_fps
            // This FPS entry uses GamePfsThemeApplier. The one in the last group uses
            // PfsThemeApplier with the same key, window class, text and layout.
            items.add(
                ModelItem(
                    FloatingItemFactory.typeFloating(),
                    FloatingModel(
                        "key_floating_pfs",
                        FpsFloatingWindow::class.java,
                        GamePfsThemeApplier,
                        drawable,
                        getString(StringRes.floating_fps_title),
                        getString(StringRes.floating_fps_desc),
                        LayoutRes.floating_fps
                    )
                )
            )

            // A code2 item with 16 dp closes the game group. The CPU and battery groups close the
            // same way, and the footer uses 30 dp.
            items.add(
                ModelItem(
                    AppConstants.instance.code2,
                    16.dp
                )
            )
        }

        // The CPU group is added for every package, whatever the ad and game checks return.
        items.add(
            ModelItem(
                FloatingItemFactory.typeTitle(),
                getString(StringRes.floating_group_cpu)
            )
        )

        // CPU Temperature
        items.add(
            ModelItem(
                FloatingItemFactory.typeDivider(),
                16.dp,
                66.dp,
                16.dp
            )
        )
        // The battery temperature entry reads this val again, so both temperature rows show
        // ic_temperature. Changing it here changes both.
        val drawable = DrawableIds.ic_temperature
        // The CPU temperature and CPU usage entries share LayoutRes.floating_cpu as their layout.
        items.add(
            ModelItem(
                FloatingItemFactory.typeFloating(),
                FloatingModel(
                    "key_floating_cpu_temp",
                    FloatingCpuTemp::class.java,
                    CpuTempThemeApplier,
                    drawable,
                    getString(StringRes.floating_cpu_temp_title),
                    getString(StringRes.floating_cpu_temp_desc),
                    LayoutRes.floating_cpu
                )
            )
        )

        // CPU Usage
        items.add(
            ModelItem(
                FloatingItemFactory.typeDivider(),
                16.dp,
                66.dp,
                16.dp
            )
        )
        // Apart from the shared layout, this entry differs from CPU temperature in its key, window
        // class, applier, icon and text.
        items.add(
            ModelItem(
                FloatingItemFactory.typeFloating(),
                FloatingModel(
                    "key_floating_cpu_usage",
                    FloatingCpuUsage::class.java,
                    CpuUsageThemeApplier,
                    DrawableIds.ic_cpu_usage,
                    getString(StringRes.floating_cpu_usage_title),
                    getString(StringRes.floating_cpu_usage_desc),
                    LayoutRes.floating_cpu
                )
            )
        )

        // CPU Progress
        items.add(
            ModelItem(
                FloatingItemFactory.typeDivider(),
                16.dp,
                66.dp,
                16.dp
            )
        )
        // CPU progress has its own layout, floating_cpu_progress, unlike the two entries above.
        items.add(
            ModelItem(
                FloatingItemFactory.typeFloating(),
                FloatingModel(
                    "key_floating_cpu_progress",
                    CpuProgressFloatingWindow::class.java,
                    CpuProgressThemeApplier,
                    DrawableIds.ic_cpu_progress,
                    getString(StringRes.floating_cpu_progress_title),
                    getString(StringRes.floating_cpu_progress_desc),
                    LayoutRes.floating_cpu_progress
                )
            )
        )

        // CPU Curve
        items.add(
            ModelItem(
                FloatingItemFactory.typeDivider(),
                16.dp,
                66.dp,
                16.dp
            )
        )
        // The CPU curve entry is the last one in the CPU group before the closing spacing item.
        items.add(
            ModelItem(
                FloatingItemFactory.typeFloating(),
                FloatingModel(
                    "key_floating_cpu_curve",
                    CpuCurveWindow::class.java,
                    CpuCurveThemeApplier,
                    DrawableIds.ic_cpu_curve,
                    getString(StringRes.floating_cpu_curve_title),
                    getString(StringRes.floating_cpu_curve_desc),
                    LayoutRes.floating_cpu_curve
                )
            )
        )

        // This spacing item closes the CPU group with the same 16 dp value as the game group.
        items.add(ModelItem(AppConstants.instance.code2, 16.dp))

        // Battery
        items.add(
            ModelItem(
                FloatingItemFactory.typeTitle(),
                getString(StringRes.floating_group_battery)
            )
        )

        // Battery Level
        items.add(
            ModelItem(
                FloatingItemFactory.typeDivider(),
                16.dp,
                66.dp,
                16.dp
            )
        )
        // Like every floating row, the battery level entry follows a divider with the same 16, 66
        // and 16 dp values.
        items.add(
            ModelItem(
                FloatingItemFactory.typeFloating(),
                FloatingModel(
                    "key_floating_battery_level",
                    BatteryLevelWindow::class.java,
                    BatteryLevelThemeApplier,
                    DrawableIds.ic_battery_level,
                    getString(StringRes.floating_battery_level_title),
                    getString(StringRes.floating_battery_level_desc),
                    LayoutRes.floating_battery_level
                )
            )
        )

        // Battery Temperature
        items.add(
            ModelItem(
                FloatingItemFactory.typeDivider(),
                16.dp,
                66.dp,
                16.dp
            )
        )
        // The icon here is the drawable val from the CPU temperature entry, not a battery-specific
        // resource.
        items.add(
            ModelItem(
                FloatingItemFactory.typeFloating(),
                FloatingModel(
                    "key_floating_battery_temp",
                    BatteryTempWindow::class.java,
                    BatteryTempThemeApplier,
                    drawable,
                    getString(StringRes.floating_battery_temp_title),
                    getString(StringRes.floating_battery_temp_desc),
                    LayoutRes.floating_battery_temp
                )
            )
        )
        // This spacing item closes the battery group.
        items.add(ModelItem(AppConstants.instance.code2, 16.dp))

        // The last group title is always added, even when it ends up holding only the monitor and
        // RAM entries.
        items.add(
            ModelItem(
                FloatingItemFactory.typeTitle(),
                getString(StringRes.floating_group_other)
            )
        )

        // PFS
        if (this.packageName != "com.example.game.booster.lite" && this.packageName != "com.example.game.booster.pro") {
            // This branch runs for every package except the two game ids, placing FPS at the top
            // of the last group.
            items.add(
                ModelItem(
                    FloatingItemFactory.typeDivider(),
                    16.dp,
                    66.dp,
                    16.dp
                )
            )
            // The key is the same as in the game-group entry, so either placement uses
            // "key_floating_pfs".
            items.add(
                ModelItem(
                    FloatingItemFactory.typeFloating(),
                    FloatingModel(
                        "key_floating_pfs",
                        FpsFloatingWindow::class.java,
                        PfsThemeApplier,
                        DrawableIds.ic_fps,
                        getString(StringRes.floating_fps_title),
                        getString(StringRes.floating_fps_desc),
                        LayoutRes.floating_fps
                    )
                )
            )
        }

        // Monitor
        items.add(
            ModelItem(
                FloatingItemFactory.typeDivider(),
                16.dp,
                66.dp,
                16.dp
            )
        )
        // The monitor entry uses its own window class, applier and layout.
        items.add(
            ModelItem(
                FloatingItemFactory.typeFloating(),
                FloatingModel(
                    "key_floating_monitor",
                    FloatingMonitor::class.java,
                    MonitorThemeApplier,
                    DrawableIds.ic_monitor,
                    getString(StringRes.floating_monitor_title),
                    getString(StringRes.floating_monitor_desc),
                    LayoutRes.floating_monitor
                )
            )
        )

        // RAM Usage
        items.add(
            ModelItem(
                FloatingItemFactory.typeDivider(),
                16.dp,
                66.dp,
                16.dp
            )
        )
        // RAM usage is the last floating entry before the footer.
        items.add(
            ModelItem(
                FloatingItemFactory.typeFloating(),
                FloatingModel(
                    "key_floating_ram_usage",
                    FloatingRamUsage::class.java,
                    RamUsageThemeApplier,
                    DrawableIds.ic_ram_usage,
                    getString(StringRes.floating_ram_usage_title),
                    getString(StringRes.floating_ram_usage_desc),
                    LayoutRes.floating_ram_usage
                )
            )
        )

        // Footer
        items.add(ModelItem(AppConstants.instance.code2, 30.dp))
        // setItems gets the finished list once. A row must be added before this call to show up.
        adapter.setItems(items)
    }

    // Maps the three listed package names to their ad unit ids. Every other package gets null, and
    // onLoadData then skips the ad card.
    private fun getAdUnitId(): String? {
        return when (packageName) {
            "com.example.hulk" -> {
                // hulk Ad
                "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_1"
            }
            "com.example.captain" -> {
                // captain Ad
                "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_2"
            }
            "com.example.stark" -> {
                // stark Ad
                "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_3"
            }
            else -> null
        }
    }

    // The activity comes in as a parameter, and the only caller passes this. The method just calls
    // finish on it.
    private fun close(floatingActivity: FloatingActivity) {
        floatingActivity.finish()
    }
}
