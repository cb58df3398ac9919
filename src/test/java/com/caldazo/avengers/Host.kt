package com.caldazo.avengers

import adapter.CardAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ModelItem
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Runs the main looper until [done] holds: the app loads on Dispatchers.IO and answers on the main
 * thread. Fails after about five seconds.
 */
fun idleUntil(done: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not reached")
}

/**
 * The texts of the TextViews with [id] under [view], in layout order.
 */
fun texts(view: View, id: Int): List<String> =
    if (view.id == id && view is TextView) listOf(view.text.toString())
    else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
    else emptyList()

/**
 * Installs [pkg] labelled "Label [pkg]", with a 3 KB apk and a data folder as a device has them,
 * the given [activities] and, when [launcher], a launcher activity.
 */
fun installApp(pkg: String, flags: Int = 0, launcher: Boolean = false, vararg activities: String): PackageInfo {
    val pm = RuntimeEnvironment.getApplication().packageManager
    val info = PackageInfo().apply {
        packageName = pkg
        versionName = "2.5"
        applicationInfo = ApplicationInfo().apply {
            packageName = pkg
            this.flags = flags
            nonLocalizedLabel = "Label $pkg"
            targetSdkVersion = 33
            dataDir = "/data/data/$pkg"
            sourceDir = File.createTempFile("base", ".apk").apply { writeBytes(ByteArray(3072)); deleteOnExit() }.path
        }
        this.activities = activities.map { name ->
            ActivityInfo().apply { this.name = name; packageName = pkg; applicationInfo = this@apply.applicationInfo }
        }.toTypedArray()
    }
    shadowOf(pm).installPackage(info)
    if (launcher) {
        shadowOf(pm).addActivityIfNotPresent(ComponentName(pkg, "$pkg.Main"))
        shadowOf(pm).addIntentFilterForActivity(ComponentName(pkg, "$pkg.Main"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
    return info
}

/**
 * One list row as the app's CardAdapter builds and binds it, in a plain activity.
 */
fun bindRow(item: ModelItem): Pair<FragmentActivity, View> {
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val list = RecyclerView(host).apply {
        layoutManager = LinearLayoutManager(host)
        adapter = CardAdapter().apply { setItems(listOf(item)) }
    }
    host.setContentView(list)
    idleUntil { list.childCount > 0 }
    return host to list.getChildAt(0)
}
