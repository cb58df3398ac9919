/*
 * Follows the app's launcher activity to HomeActivity and checks the home list's two titles with
 * their cards, and the two menu buttons. startHome checks that the launcher starts HomeActivity
 * and finishes, then starts that intent. So each test begins on the home screen the launcher leads
 * to.
 */
package com.caldazo.mark

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldazo.avengers.setting.SettingFloatingActivity
import com.caldazo.avengers.shownTexts
import com.caldazo.avengers.start
import com.caldazo.avengers.startLauncher
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.common.UpgradeActivity
import com.caldazo.walkr.common.UpgradeModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /** The launcher as the manifest declares it (AdActivity) opens HomeActivity and finishes. */
    private fun startHome(): HomeActivity {
        val launcher = startLauncher()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(launcher.isFinishing)
        return start(next) as HomeActivity
    }

    @Test
    fun launcherEndsOnHomeListWithBothTitlesAndCards() {
        val home = startHome()
        // Lets a second of posted work run, so the list's rows and previews are attached before
        // they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val list = home.findViewById<RecyclerView>(R.id.list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // indexOfFirst gives -1 when no attached row shows the title. The check below therefore
        // also fails if either title is missing or if the timer title comes first.
        val clockTitle = rows.indexOfFirst { shownTexts(it).contains(home.getString(R.string.floating_indicator_flip_clock)) }
        val timerTitle = rows.indexOfFirst { shownTexts(it).contains(home.getString(R.string.floating_indicator_flip_countdown)) }
        assertTrue(clockTitle >= 0 && timerTitle > clockTitle)
        // Each card follows its title and holds its live preview and its switch.
        for (card in listOf(rows[clockTitle + 1], rows[timerTitle + 1])) {
            assertTrue(card.findViewById<ViewGroup>(R.id.fl_clock_container).childCount > 0)
            assertTrue(card.findViewById<View>(R.id.switch_btn) != null)
        }
    }

    @Test
    fun menuButtonsOpenSettingsAndUpgrade() {
        val home = startHome()
        home.findViewById<View>(R.id.menu_setting).performClick()
        // Each click records one intent, which is read and consumed before the next click.
        assertEquals(SettingFloatingActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.menu_upgrade).performClick()
        val upgrade = shadowOf(home).nextStartedActivity
        assertEquals(UpgradeActivity::class.java.name, upgrade.component!!.className)
        // The upgrade intent must carry a serialized UpgradeModel naming the pro package.
        val model = upgrade.getSerializableExtra("upgrade_model") as UpgradeModel
        assertEquals("com.caldazo.floating.apps.assistive.touch.pro", model.packageName)
    }
}
