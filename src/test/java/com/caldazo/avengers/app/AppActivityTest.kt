/*
 * Tests the app list screen and its detail screen against three packages installed into the
 * shadowed PackageManager before each test: two user apps, one of them launchable, and one system
 * app. It reads the tab names and waits for rows loaded in the background. It follows a row to
 * AppDetailActivity and checks its fields and buttons, rebinds a row with another package, and
 * checks that a package-removed broadcast drops a row.
 */
package com.caldazo.avengers.app

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.FloatingItemFactory
import app.model.ModelItem
import com.caldazo.avengers.bindRow
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.installApp
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.avengers.texts
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.view.WRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshLists() {
        // user1 declares two activities and no launcher, user2 declares none but gets a launcher
        // entry, and the system app has neither.
        installApp("com.test.user1", 0, false, "com.test.user1.Main", "com.test.user1.Other")
        installApp("com.test.user2", 0, true)
        installApp("com.test.system", ApplicationInfo.FLAG_SYSTEM)
        // A new process loads the package lists on first use; this one may have loaded them in an earlier test.
        DeviceManager.refresh()
    }

    /** The app rows of the list under [root]. */
    private fun rows(root: View): List<View> {
        val found = ArrayList<View>()
        fun walk(v: View) {
            // A view counts as a row when it sits directly in a RecyclerView and contains an
            // app_package_name view.
            if (v.findViewById<View>(R.id.app_package_name) != null && v.parent is RecyclerView) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    @Test
    fun tabsCarryPackageCounts() {
        // The 3 user apps plus the 1 system app give the 4 under All apps.
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // The app itself is a user package too; the tab names are views without ids.
        assertEquals(listOf("User apps 3", "System apps 1", "All apps 4"),
            texts(activity.findViewById(R.id.tabLayout), View.NO_ID))
    }

    @Test
    fun appRowOpensDetailsAndComponentSheet() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // The first page of the pager holds the user apps.
        val userPage = activity.findViewById<ViewGroup>(R.id.viewPager).getChildAt(0)
        idleUntil { rows(userPage).any { texts(it, R.id.app_package_name) == listOf("com.test.user1") } }
        val row = rows(userPage).first { texts(it, R.id.app_package_name) == listOf("com.test.user1") }
        // The click listener may arrive after the package name, so it is awaited separately.
        idleUntil { row.hasOnClickListeners() }
        assertEquals(listOf("Label com.test.user1"), texts(row, R.id.app_label))
        row.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The detail screen receives the package name in the "app_info" extra.
        assertEquals("com.test.user1", intent.getStringExtra("app_info"))

        val detail = Robolectric.buildActivity(AppDetailActivity::class.java, intent).setup().get()
        idleUntil { detail.findViewById<TextView>(R.id.appName).text.isNotEmpty() }
        // 3.00 KB is the 3072-byte apk from installApp; the version 2.5 and the data folder also
        // come from there.
        assertEquals(listOf("Label com.test.user1", "com.test.user1", "2.5", "/data/data/com.test.user1", "3.00 KB"),
            listOf(R.id.appName, R.id.appPackage, R.id.appVersion, R.id.appDataDir, R.id.appApkSize)
                .map { detail.findViewById<TextView>(it).text.toString() })
        // user1 declares no services, so their section is hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.appServicesContainer).visibility)
        detail.findViewById<View>(R.id.appActivitiesContainer).performClick()
        // Tapping the activities section shows their names, one per line, in a single infoText.
        assertEquals(listOf("com.test.user1.Main\ncom.test.user1.Other"), texts(detail.window.decorView, R.id.infoText))
    }

    @Test
    fun reusedRowShowsTheComponentCountOfItsNewApp() {
        val type = FloatingItemFactory.appManagerItemViewType()
        // The system package has no activities, so the row hides activity_layout.
        val (_, row) = bindRow(ModelItem(type, app.packageManager.getPackageInfo("com.test.system", 0)))
        idleUntil { row.findViewById<View>(R.id.activity_layout).visibility == View.GONE }
        val holder = (row.parent as RecyclerView).getChildViewHolder(row) as WRecyclerView.PresenterViewHolder
        // Rebinding the same holder with user1 shows that a row reused for another app must count
        // that app's activities.
        holder.presenter.bindAll(ModelItem(type, app.packageManager.getPackageInfo("com.test.user1", 0)))
        idleUntil { texts(row, R.id.activity_count) == listOf("Activities 2") }
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.activity_layout).visibility)
    }

    @Test
    fun detailButtonsUninstallAndOpenOnlyWhenLaunchable() {
        val plain = Robolectric.buildActivity(AppDetailActivity::class.java,
            Intent().putExtra("app_info", "com.test.user1")).setup().get()
        idleUntil { plain.findViewById<TextView>(R.id.appName).text.isNotEmpty() }
        // user1 has no launcher activity, so there is no Open button.
        assertEquals(View.GONE, plain.findViewById<View>(R.id.openApp).visibility)
        plain.findViewById<View>(R.id.uninstallApp).performClick()
        val uninstall = shadowOf(plain).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE to "package:com.test.user1", uninstall.action to uninstall.dataString)
        // Starting the uninstall also finishes the detail screen.
        assertTrue(plain.isFinishing)

        val launchable = Robolectric.buildActivity(AppDetailActivity::class.java,
            Intent().putExtra("app_info", "com.test.user2")).setup().get()
        idleUntil { launchable.findViewById<TextView>(R.id.appName).text.isNotEmpty() }
        launchable.findViewById<View>(R.id.openApp).performClick()
        // user2's launcher entry lets Open start an activity of that package.
        assertEquals("com.test.user2", shadowOf(launchable).nextStartedActivity.component?.packageName)
    }

    @Test
    fun removedPackageLeavesTheList() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val userPage = activity.findViewById<ViewGroup>(R.id.viewPager).getChildAt(0)
        shadowOf(app.packageManager).deletePackage("com.test.user2")
        // The shadow alone removes the package from PackageManager; the broadcast is what tells
        // the list it is gone.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.user2")))
        // A condition that is already true runs a single 20 ms round of the looper.
        idleUntil { true }
        // The app's own package and user1 remain; the list is sorted so row order does not matter.
        assertEquals(listOf(app.packageName, "com.test.user1"), rows(userPage).flatMap { texts(it, R.id.app_package_name) }.sorted())
    }
}
