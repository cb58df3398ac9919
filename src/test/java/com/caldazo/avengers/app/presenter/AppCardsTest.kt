/*
 * Binds app-section cards by their FloatingItemFactory view types and checks what each row shows
 * and where a click on it leads. The rank row passes its package list to AppListActivity in the
 * PACKAGE_NAMES extra. The test then builds that screen from the same intent to see the packages
 * listed. The manager row opens AppDetailActivity with its package in the app_info extra. The
 * installer test uses one pair of InstallerModel values for both the pie chart and two rank rows,
 * so the chart and the rows are checked against the same names.
 */
package com.caldazo.avengers.app.presenter

import adapter.FloatingItemFactory
import android.view.View
import app.model.ModelItem
import com.caldazo.avengers.app.AppDetailActivity
import com.caldazo.avengers.app.AppListActivity
import com.caldazo.avengers.bindRow
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.installApp
import com.caldazo.avengers.texts
import com.caldazo.floating.clock.timer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs the app's views on the JVM, so each test can bind rows and read started intents
 * without a device.
 */
@RunWith(RobolectricTestRunner::class)
class AppCardsTest {

    @Test
    fun rankRowOpensItsPackages() {
        val apps = listOf(installApp("com.test.rank1"), installApp("com.test.rank2"))
        // The row is given 2 apps with 3 passed as the total, so it is expected to read a count of
        // 2 and 2 / 3 = 66.67 %.
        val (host, row) = bindRow(ModelItem(FloatingItemFactory.installerViewType(), apps, 3, 0))
        assertEquals(listOf("Android 13", "2", "66.67%"),
            listOf(R.id.rank_name, R.id.rank_count, R.id.rank_percent).map { texts(row, it).single() })
        row.performClick()
        // Under Robolectric a click only records the intent it would start, so the intent is read
        // back from the host's shadow.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(listOf("com.test.rank1", "com.test.rank2"), intent.getStringArrayListExtra("PACKAGE_NAMES"))
        // The list screen is built from that same intent, so the extra alone decides which
        // packages it lists.
        val screen = Robolectric.buildActivity(AppListActivity::class.java, intent).setup().get()
        idleUntil { true }
        assertEquals(listOf("com.test.rank1", "com.test.rank2"), texts(screen.window.decorView, R.id.app_package_name))
    }

    @Test
    fun managerRowCountsComponentsAndOpensDetails() {
        // Two component names are passed, and the expected count of 2 below is based on them; no
        // services are passed.
        val info = installApp("com.test.manager", 0, false, "com.test.manager.A", "com.test.manager.B")
        val (host, row) = bindRow(ModelItem(FloatingItemFactory.appManagerItemViewType(), info))
        // Waits until the row has a click listener before reading its texts or clicking it.
        idleUntil { row.hasOnClickListeners() }
        assertEquals(listOf("API 33", "Activities 2"),
            listOf(R.id.app_target_sdk, R.id.activity_count).map { texts(row, it).single() })
        // With no services given, the service block is expected to stay hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.service_layout).visibility)
        row.performClick()
        val intent = shadowOf(host).nextStartedActivity
        // Class name and extra are compared as one pair, so a failure shows both values together.
        assertEquals(AppDetailActivity::class.java.name to "com.test.manager", intent.component?.className to intent.getStringExtra("app_info"))
    }

    @Test
    fun installerRowsAndChartNameTheInstaller() {
        val apps = listOf(installApp("com.test.store"), installApp("com.test.sideloaded"))
        // Both models use 2 as the total, at positions 0 and 1; the second has no installer
        // package and holds the other app.
        val installers = listOf(InstallerModel("com.test.store", apps.take(1), 2, 0), InstallerModel("", apps.drop(1), 2, 1))
        val (_, chart) = bindRow(ModelItem(FloatingItemFactory.installerChartViewType(), installers))
        // Only the first two hint names are compared.
        assertEquals(listOf("Label com.test.store", "Unknown installer"), texts(chart, R.id.pie_hint_name).take(2))

        val (_, store) = bindRow(ModelItem(FloatingItemFactory.appInstallerRankViewType(), installers[0]))
        // The rank name is filled in after binding, so the first row is waited on before the
        // second is bound.
        idleUntil { texts(store, R.id.rank_name).single().isNotEmpty() }
        val (_, unknown) = bindRow(ModelItem(FloatingItemFactory.appInstallerRankViewType(), installers[1]))
        assertEquals(listOf("Label com.test.store", "Unknown installer"),
            listOf(store, unknown).map { texts(it, R.id.rank_name).single() })
    }
}
