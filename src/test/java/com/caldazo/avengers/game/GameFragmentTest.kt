package com.caldazo.avengers.game

import adapter.CardList
import adapter.SettingsRepo
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.model.ActionItem
import app.resources.ResourceIds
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
fun installGame() {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.installPackage(PackageInfo().apply {
        packageName = GAME
        applicationInfo = ApplicationInfo().apply { packageName = GAME; nonLocalizedLabel = "Racer"; sourceDir = "$GAME.apk" }
    })
    val main = ComponentName(GAME, "$GAME.Main")
    pm.addActivityIfNotPresent(main)
    pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

@RunWith(RobolectricTestRunner::class)
class GameFragmentTest {
    private val noGames = RuntimeEnvironment.getApplication().getString(R.string.rest_no_games)

    private fun hostGrid(): Pair<FragmentActivity, GameFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = GameFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        CardList.settle()
        return host to fragment
    }

    @Test
    fun switchInGameAddListsTheGameInTheGrid() {
        installGame()
        val (host, _) = hostGrid()
        assertNotNull(CardList.findText(host.window.decorView, noGames))
        val add = Robolectric.buildActivity(GameAddActivity::class.java).setup().get()
        CardList.settle()
        CardList.rowOf(CardList.findText(add.window.decorView, "Racer")!!)
            .findViewById<View>(ResourceIds.GAME_ADD_ITEM_SWITCH).performClick()
        CardList.settle()
        assertNull(CardList.findText(host.window.decorView, noGames))
        CardList.rowOf(CardList.findText(host.window.decorView, "Racer")!!).performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(GameLaunchActivity::class.java.name, next.component!!.className)
        assertEquals(GAME, next.getStringExtra("app_info"))
    }

    @Test
    fun aRecreatedViewRegistersOnceAndStillRebuilds() {
        installGame()
        val (host, fragment) = hostGrid()
        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        SettingsRepo.addGamePackage(GAME)
        EventBus.getDefault().post(ActionItem("action_game_add"))
        CardList.settle()
        assertNotNull(CardList.findText(host.window.decorView, "Racer"))
    }
}
