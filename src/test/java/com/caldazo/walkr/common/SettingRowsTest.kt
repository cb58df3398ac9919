/*
 * Builds the settings screen and drives its list rows one at a time, checking that each choice is
 * stored in AppSettings or ThemeManager and what each click opens. row finds the first adapter
 * position of a view type, scrolls there and waits, so the holder is bound. Dialogs are read as
 * fragments, and sheets as direct children of the window's decor view. Some tests replace the
 * adapter's items first, to show a row in a state the default list lacks.
 */
package com.caldazo.walkr.common

import adapter.FloatingItemFactory
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.model.ModelItem
import app.resources.DrawableIds
import com.caldazo.avengers.ActionEvents
import com.caldazo.avengers.findText
import com.caldazo.avengers.setting.SettingFloatingActivity
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.dialog.DialogCustom
import com.caldazo.walkr.dialog.RateDialog
import com.caldazo.walkr.sheet.SheetLanguage
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.view.CircleCheckView
import com.caldazo.walkr.view.WRecyclerView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The settings rows of the list engine, bound by the settings screen the app opens from home. */
@RunWith(RobolectricTestRunner::class)
class SettingRowsTest {
    /**
     * Built per test, since JUnit makes a new instance for each test method.
     */
    private val activity = Robolectric.buildActivity(SettingFloatingActivity::class.java).setup().get()
    private val list = activity.findViewById<WRecyclerView>(R.id.recyclerView)
    private val adapter = list.adapter as WRecyclerView.PresenterAdapter

    /**
     * Throws if no item has the type. Scrolling and idling first make sure the holder exists,
     * which the !! relies on.
     */
    private fun row(type: Int): View {
        val position = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == type }
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Requires exactly one fragment of type T, after pending work has shown it.
     */
    private inline fun <reified T> dialogView(): View {
        ShadowLooper.idleMainLooper()
        return (activity.supportFragmentManager.fragments.single { it is T }).requireView()
    }

    /**
     * Sheets are added straight to the decor view rather than as fragments, so they are found
     * among its children; exactly one must match.
     */
    private inline fun <reified T> overlay(): View {
        val decor = activity.window.decorView as ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }.single { it is T }
    }

    private fun nextIntent(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun darkModeChoiceIsStoredAndRepaintsTheScreen() {
        row(AppConstants.code7).performClick()
        val dialog = dialogView<DialogCustom>()
        // Choosing an explicit mode also clears the follow-the-system flag, and the status bar
        // takes the primary text colour.
        dialog.findViewById<View>(R.id.Z).performClick()
        assertTrue(AppSettings.isNightMode)
        assertFalse(AppSettings.isNightModeBySystem)
        assertTrue(ThemeManager.isDarkMode)
        assertEquals(ThemeManager.primaryTextColor, activity.window.statusBarColor)
        // The other option turns following the system back on.
        dialog.findViewById<View>(R.id.t0).performClick()
        assertTrue(AppSettings.isNightModeBySystem)
    }

    @Test
    fun lockedDarkModeRowPostsNeedUpgradeAndKeepsTheMode() {
        // ActionEvents collects the posted actions. It is unregistered before the asserts, so
        // later posts cannot reach it.
        val events = ActionEvents()
        EventBus.getDefault().register(events)
        // Replaces the list with one item built with true, whose row shows the I0 view. Picking a
        // mode from it must post need_upgrade and leave night mode off.
        adapter.setItems(listOf(ModelItem(AppConstants.code7, true)))
        val row = row(AppConstants.code7)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.I0).visibility)
        row.performClick()
        dialogView<DialogCustom>().findViewById<View>(R.id.Z).performClick()
        EventBus.getDefault().unregister(events)
        assertEquals(listOf("need_upgrade"), events.actions)
        assertFalse(AppSettings.isNightMode)
    }

    @Test
    fun languagePickIsStoredAndRestartsTheApp() {
        row(AppConstants.code8).performClick()
        val sheet = overlay<SheetLanguage>()
        var item: View = findText(sheet, "Français")!!
        // The label may have no click listener, so the walk climbs to its nearest clickable
        // ancestor.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        sheet.findViewById<View>(R.id.buttonConfirm).performClick()
        assertEquals("fr", AppSettings.language)
        val restart = nextIntent()
        // The flags must be exactly CLEAR_TASK together with NEW_TASK, so the restart replaces the
        // whole task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, restart.flags)
        assertEquals(activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!.component, restart.component)
    }

    @Test
    fun themePickIsStoredAndRepaintsTheScreen() {
        val blue = row(FloatingItemFactory.themeViewType()).findViewById<CircleCheckView>(R.id.themeBlue)
        blue.performClick()
        // The theme is stored under its name and read back with an empty default.
        assertEquals("theme_blue", AppSettings.getTheme(""))
        assertEquals(blue.getColor(), ThemeManager.themeColor)
        assertEquals(ThemeManager.themeColor, activity.window.statusBarColor)
    }

    @Test
    fun crossPromotionRowOpensItsSheetAndTheStorePage() {
        // A single cross-promotion item is set so the row exists. Its package name becomes the id
        // in the store link.
        adapter.setItems(listOf(ModelItem(AppConstants.typeSettingMeow,
            MeowItem(DrawableIds.appIcon, DrawableIds.appIcon, R.string.appName, R.string.aboutSummary, "com.example.other"))))
        row(AppConstants.typeSettingMeow).performClick()
        overlay<SettingMeowPresenter.SheetMeow>().findViewById<View>(R.id.h).performClick()
        assertEquals("market://details?id=com.example.other", nextIntent().dataString)
    }

    @Test
    fun rateOkOpensTheStorePageOfThisApp() {
        row(AppConstants.code9).performClick()
        dialogView<RateDialog>().findViewById<View>(R.id.RATE_OK).performClick()
        val intent = nextIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=${activity.packageName}", intent.dataString)
    }

    @Test
    fun linkRowOpensItsUrl() {
        row(AppConstants.code10).performClick()
        // The expected URL is read from the item's arg1 instead of being written out, so the test
        // follows the list's own data.
        val url = (0 until adapter.itemCount).map { adapter.getItemAt(it)!! }.first { it.modelType == AppConstants.code10 }.arg1
        val intent = nextIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    @Test
    fun versionRowShowsTheVersionName() {
        // The row's text must be the versionPrefix string followed directly by the installed
        // version name, with nothing in between.
        val text = row(AppConstants.code11).findViewById<TextView>(R.id.itemContent).text.toString()
        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        assertEquals(activity.getString(R.string.versionPrefix) + versionName, text)
    }
}
