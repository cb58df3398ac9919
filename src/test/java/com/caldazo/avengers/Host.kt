/*
 * The looper helpers differ in how long they run: idle() runs for a fixed clock span, idleUntil()
 * runs until a condition holds, and settle() runs a fixed number of rounds with real sleeps so
 * background threads can progress. Screens come from start(), startLauncher() and launchHome(),
 * and bare list rows from showRows() and bindRow(). The tree readers walk views depth-first,
 * parent before children, which gives their layout order.
 */
package com.caldazo.avengers

import adapter.CardAdapter
import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ActionItem
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.view.WRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

// Test helpers shared by all tests: the host's looper, screens and packages, and reading what a screen shows.

/** Runs the main looper for [ms] of its clock. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Runs the main looper until [done] holds: the app loads on Dispatchers.IO and answers on the main
 * thread. Fails after about five seconds.
 */
fun idleUntil(done: () -> Boolean) {
    // Each round advances the looper clock by 20 ms and then sleeps 20 ms of real time so work on
    // other threads can finish; 250 rounds sleep 5 s in all.
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The condition is checked after each idle, so at least one 20 ms round always runs, even
        // when the condition already holds.
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not reached")
}

/** Runs the main looper for a while, for work handed to Dispatchers.IO that nothing shows the end of. */
fun settle() = repeat(30) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(10)
}

/** Starts the activity [intent] names and lets the main looper settle. */
fun start(intent: Intent): Activity {
    // The intent must name its component; the class comes from that name, and setup() takes the
    // activity through create, start and resume.
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    ShadowLooper.idleMainLooper()
    return activity
}

/** Starts the manifest's launcher (AdActivity: consent, app-open ad). */
fun startLauncher(): Activity {
    val app = RuntimeEnvironment.getApplication()
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** The launcher and the screens it opens in turn, up to the home list. */
fun launchHome(): Activity {
    var activity = startLauncher()
    // Each nextStartedActivity call takes the next started intent from the shadow, so the loop
    // follows screen after screen and returns the first one that starts nothing.
    while (true) activity = start(shadowOf(activity).nextStartedActivity ?: return activity)
}

/** A plain activity that hosts [fragment]. */
fun hostFragment(fragment: Fragment): FragmentActivity {
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // commitNow() adds the fragment before returning, so its views exist for the caller.
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return host
}

/**
 * Shows rows that no screen of the app lists through the app's own CardAdapter, in a list of a
 * plain activity as the app's list screens do.
 */
fun showRows(vararg rows: ModelItem): FragmentActivity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // The theme is set before the list is made, so rows inflated through this activity use the app
    // theme.
    activity.setTheme(R.style.AppTheme)
    val adapter = CardAdapter()
    val list = WRecyclerView(activity, null)
    list.layoutManager = LinearLayoutManager(activity)
    list.adapter = adapter
    activity.setContentView(list)
    // Items are given after the list is in the activity; settle() then lets binding and any loads
    // posted by presenters run.
    adapter.setItems(rows.toList())
    settle()
    return activity
}

/** One list row as showRows binds it, with its activity. */
fun bindRow(item: ModelItem): Pair<FragmentActivity, View> {
    val host = showRows(item)
    val list = host.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
    // Rows appear only after layout, which may wait on loads, so the first row is awaited before
    // it is returned.
    idleUntil { list.childCount > 0 }
    return host to list.getChildAt(0)
}

/** The list row that holds the view. */
fun rowOf(view: View): View = if (view.parent is RecyclerView) view else rowOf(view.parent as View)

/** The TextView under [view] that shows [text]. */
fun findText(view: View, text: String): TextView? {
    // Searches depth-first, parent before children; the first exact match wins.
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
    return null
}

/**
 * The texts of the TextViews with [id] under [view], in layout order.
 */
fun texts(view: View, id: Int): List<String> =
    if (view.id == id && view is TextView) listOf(view.text.toString())
    else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
    else emptyList()

/** The texts a user reads under [view]: those of its visible TextViews that are not blank, in layout order. */
fun shownTexts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
    // A view that is not VISIBLE hides its whole subtree, whether it is INVISIBLE or GONE.
    if (view.visibility != View.VISIBLE) return out
    if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
    if (view is ViewGroup) for (i in 0 until view.childCount) shownTexts(view.getChildAt(i), out)
    return out
}

/** Inflates [layout] as a list row 600 px wide and lays it out. */
fun inflate(context: Context, layout: Int): View =
    LayoutInflater.from(context).inflate(layout, LinearLayout(context), false).also {
        // The row is exactly 600 px wide with an unspecified height, so it takes the height its
        // content needs; the LinearLayout parent only supplies layout params.
        it.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        it.layout(0, 0, it.measuredWidth, it.measuredHeight)
    }

/** Measures [view] at exactly [width] by [height] and lays it out at the size it takes. */
fun layout(view: View, width: Int, height: Int) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
}

/** What [view] draws. */
fun draw(view: View): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

/** Gives or takes back the WRITE_SETTINGS grant (the host gives it by default). */
fun allowWriteSettings(allowed: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    // MODE_ERRORED is the denied state, set for the app's own uid and package.
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
        app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
}

/**
 * Installs [pkg] labelled [label], with a 3 KB apk and a data folder as a device has them, the given
 * [activities] and, when [launcher], a launcher activity; [edit] changes the package before it is installed.
 */
fun installApp(pkg: String, flags: Int = 0, launcher: Boolean = false, vararg activities: String,
               label: String = "Label $pkg", edit: PackageInfo.() -> Unit = {}): PackageInfo {
    val pm = RuntimeEnvironment.getApplication().packageManager
    val info = PackageInfo().apply pkgInfo@{
        packageName = pkg
        versionName = "2.5"
        applicationInfo = ApplicationInfo().apply {
            packageName = pkg
            this.flags = flags
            nonLocalizedLabel = label
            targetSdkVersion = 33
            dataDir = "/data/data/$pkg"
            // A 3072-byte file gives an apk size of 3 KB; the file is deleted when the JVM exits.
            sourceDir = File.createTempFile("base", ".apk").apply { writeBytes(ByteArray(3072)); deleteOnExit() }.path
        }
        // Each activity shares the package's ApplicationInfo.
        this.activities = activities.map { name ->
            ActivityInfo().apply { this.name = name; packageName = pkg; applicationInfo = this@pkgInfo.applicationInfo }
        }.toTypedArray()
        // Runs last, so edit can change anything set above.
        edit()
    }
    shadowOf(pm).installPackage(info)
    if (launcher) {
        // A Main activity with a MAIN/LAUNCHER filter lets getLaunchIntentForPackage find the
        // package.
        shadowOf(pm).addActivityIfNotPresent(ComponentName(pkg, "$pkg.Main"))
        shadowOf(pm).addIntentFilterForActivity(ComponentName(pkg, "$pkg.Main"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
    return info
}

/** Records the actions of the ActionItems posted on the EventBus while it is registered. */
class ActionEvents {
    /**
     * Actions arrive in posting order, and the list is never cleared, so one instance collects
     * them for its whole life.
     */
    val actions = ArrayList<String>()
    @Subscribe fun onEvent(item: ActionItem) { actions += item.action }
}
