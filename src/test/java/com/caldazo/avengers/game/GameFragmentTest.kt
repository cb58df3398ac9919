/*
 * Checks the game grid fragment in two ways. A game switched on in GameAddActivity must appear in
 * a grid already on screen and open GameLaunchActivity with its package. A fragment whose view is
 * destroyed and recreated must still rebuild its grid on the game-added event. GAME and
 * installGame are shared with the launch-screen tests in this package.
 */
package com.caldazo.avengers.game

import adapter.SettingsRepo
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.model.ActionItem
import app.resources.ResourceIds
import com.caldazo.avengers.findText
import com.caldazo.avengers.hostFragment
import com.caldazo.avengers.installApp
import com.caldazo.avengers.rowOf
import com.caldazo.avengers.settle
import com.caldazo.floating.clock.timer.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val GAME = "com.example.racer"

/** A launcher app, "Racer", that the host does not have. */
fun installGame() = installApp(GAME, launcher = true, label = "Racer")

@RunWith(RobolectricTestRunner::class)
class GameFragmentTest {
    // Text the grid shows while no game has been added.
    private val noGames = RuntimeEnvironment.getApplication().getString(R.string.rest_no_games)

    private fun hostGrid(): Pair<FragmentActivity, GameFragment> {
        val fragment = GameFragment()
        val host = hostFragment(fragment)
        settle()
        return host to fragment
    }

    @Test
    fun switchInGameAddListsTheGameInTheGrid() {
        installGame()
        val (host, _) = hostGrid()
        // Installed but not yet added, the game leaves the grid empty.
        assertNotNull(findText(host.window.decorView, noGames))
        val add = Robolectric.buildActivity(GameAddActivity::class.java).setup().get()
        settle()
        rowOf(findText(add.window.decorView, "Racer")!!)
            .findViewById<View>(ResourceIds.GAME_ADD_ITEM_SWITCH).performClick()
        settle()
        assertNull(findText(host.window.decorView, noGames))
        rowOf(findText(host.window.decorView, "Racer")!!).performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(GameLaunchActivity::class.java.name, next.component!!.className)
        // The package travels as the "app_info" extra.
        assertEquals(GAME, next.getStringExtra("app_info"))
    }

    @Test
    fun aRecreatedViewRegistersOnceAndStillRebuilds() {
        installGame()
        val (host, fragment) = hostGrid()
        // Detaching and then attaching destroys and recreates the fragment's view.
        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        SettingsRepo.addGamePackage(GAME)
        // The package is stored directly and the event posted by hand, so the grid must rebuild
        // from the event alone.
        EventBus.getDefault().post(ActionItem("action_game_add"))
        settle()
        assertNotNull(findText(host.window.decorView, "Racer"))
    }
}
