/*
 * Exercises DeviceManager, a shared object that does several jobs: it polls memory and CPU
 * temperature on the main looper, and reads meminfo, cpufreq and thermal files. It also caches
 * battery values from the sticky battery broadcast, lists installed and running packages, loads
 * app details in the background and stores the temperature unit. Tests point its meminfo text and
 * thermal file list at temporary files and advance the looper to run its polling rounds. Listeners
 * are added and removed within each test, and restore() undoes the other changes.
 */
package com.caldazo.avengers.manager

import android.app.ActivityManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ServiceInfo
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import adapter.SettingsRepo
import adapter.ValueFormatter
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.installApp
import com.caldazo.floating.clock.timer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DeviceManagerTest {

    /**
     * Holds the text files the readers are pointed at; they are deleted after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The thermal list as it was before any test changed it, put back in restore().
     */
    private val thermalFiles = DeviceManager.temperatureFiles
    /**
     * Packages this test installed, removed again in restore().
     */
    private val installed = ArrayList<String>()

    /**
     * DeviceManager outlives the test: the next App start reads /proc/meminfo again and the lists
     * lose this test's packages.
     */
    @After
    fun restore() {
        DeviceManager.memInfoText = ""
        DeviceManager.temperatureFiles = thermalFiles
        installed.forEach { shadowOf(app.packageManager).removePackage(it) }
        DeviceManager.refresh()
    }

    private fun file(text: String): String = tmp.newFile().apply { writeText(text) }.path

    /**
     * Advances the main looper by 2 s; the asserts expect each call to deliver exactly one memory
     * value and one temperature value.
     */
    private fun nextRound() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun loopDeliversMemoryAndTemperatureUntilListenersAreRemoved() {
        // 4000 kB becomes 4,096,000 bytes at 1024 bytes per kB. With 1,024,000 available, usage is
        // (4,096,000 − 1,024,000) / 4,096,000 = 75 percent.
        DeviceManager.memInfoText = "MemTotal:        4000 kB\n"
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 1024000 })
        // The missing first file is passed over; 45000 millidegrees reads as 45.
        DeviceManager.temperatureFiles = listOf(tmp.root.path + "/none", file("45000\n"))
        val memory = ArrayList<List<Long>>()
        val temperatures = ArrayList<Int>()
        val memoryListener = object : DeviceManager.MemoryListener {
            override fun onMemoryChanged(memAvail: Long, totalMem: Long, romAvail: Long, totalRom: Long) {
                memory.add(listOf(memAvail, totalMem))
            }
        }
        val temperatureListener = object : DeviceManager.PercentListener {
            override fun update(value: Int) {
                temperatures.add(value)
            }
        }
        DeviceManager.registerMemoryListener(memoryListener)
        DeviceManager.addCpuTempListener(temperatureListener)

        nextRound()
        assertEquals(listOf(listOf(1024000L, 4096000L)), memory)
        assertEquals(listOf(45), temperatures)
        assertEquals(75, DeviceManager.getRamUsage())
        assertEquals(45, DeviceManager.getCpuTemperature())

        // No thermal file: the battery temperature (30) stands in, raised by at most a tenth of the usage.
        DeviceManager.temperatureFiles = emptyList()
        // Battery temperature is given in tenths of a degree, so 300 is 30.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300))
        nextRound()
        assertTrue(temperatures.toString(), temperatures.size == 2 && temperatures[1] in 30..40)

        // Once both listeners are removed, a further round adds nothing and both lists stay at two
        // entries.
        DeviceManager.unregisterMemoryListener(memoryListener)
        DeviceManager.removeCpuTempListener(temperatureListener)
        nextRound()
        assertEquals(2, memory.size)
        assertEquals(2, temperatures.size)
    }

    @Test
    fun readersParseMeminfoCpufreqAndThermalFiles() {
        DeviceManager.memInfoText = DeviceManager.readText(file("MemTotal:        8000 kB\nMemFree:  100 kB\n"))
        // 8000 kB times 1024 gives 8,192,000 bytes; the MemFree line plays no part.
        assertEquals(8192000L, DeviceManager.getTotalMem())

        assertEquals(1804800L, DeviceManager.readFrequency(file("1804800\n")))
        // A missing file reads as 0.
        assertEquals(0L, DeviceManager.readFrequency(tmp.root.path + "/none"))

        // Millidegrees, tenths and degrees; unreadable text moves on to the next file.
        DeviceManager.temperatureFiles = listOf(file("n/a\n"), file("41500\n"))
        // The unreadable first file is skipped; 41500 millidegrees truncates to 41.
        assertEquals(41, DeviceManager.readCpuTemperature())
        DeviceManager.temperatureFiles = listOf(file("452\n"))
        assertEquals(45, DeviceManager.readCpuTemperature())
        DeviceManager.temperatureFiles = listOf(file("38\n"))
        assertEquals(38, DeviceManager.readCpuTemperature())
        DeviceManager.temperatureFiles = listOf(tmp.root.path + "/none")
        // With no readable file the result is -1000.
        assertEquals(-1000, DeviceManager.readCpuTemperature())
    }

    @Test
    fun batteryValuesComeFromTheStickyBroadcast() {
        shadowOf(app.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1500000)
        val heard = ArrayList<DeviceManager.BatteryInfo>()
        val listener = object : DeviceManager.BatteryListener {
            override fun onBatteryUpdate(battery: DeviceManager.BatteryInfo) {
                heard.add(battery)
            }
        }
        DeviceManager.addBatteryListener(listener)
        // Level 84 on a scale of 200 is 42 percent; 312 tenths is 31 degrees after truncation.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 84).putExtra(BatteryManager.EXTRA_SCALE, 200)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))
        // Delivers the broadcast; the listener is then removed so it does not outlive the test.
        shadowOf(Looper.getMainLooper()).idle()
        DeviceManager.removeBatteryListener(listener)

        // Exactly one update was heard.
        assertEquals(42, heard.single().level)
        assertEquals(42, DeviceManager.batteryLevel())
        assertEquals(31, DeviceManager.batteryTemperature())
        assertEquals("4000 mV", DeviceManager.voltage().toString())
        assertEquals("Li-ion", DeviceManager.technology())
        assertEquals(app.getString(R.string.battery_charging), DeviceManager.chargingStatus(app))
        assertEquals(app.getString(R.string.battery_good), DeviceManager.batteryHealth(app))
        assertEquals("-1500 mA", DeviceManager.chargeCurrent(app))
        // 4000 mV times 1500 mA is 4 V × 1.5 A = 6.00 W; the current's sign does not carry into
        // the power.
        assertEquals("6.00 W", DeviceManager.chargePower(app))
    }

    /**
     * Installs a launcher app with a fixed version, SDK levels, a source file whose length is the
     * APK size, and one service named after the package.
     */
    private fun install(name: String, label: String, flags: Int = 0) {
        installApp(name, flags, launcher = true, label = label) {
            versionName = "2.1"
            applicationInfo.apply {
                targetSdkVersion = 34
                minSdkVersion = 26
                sourceDir = file("apk-of-$name")
            }
            services = arrayOf(ServiceInfo().apply { packageName = name; this.name = "$name.Sync" })
        }
        installed.add(name)
    }

    @Test
    fun packageListsAndRunningAppsComeFromInstalledPackages() {
        install("com.example.beta", "Beta")
        install("com.example.alpha", "alpha")
        install("com.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM)
        // Package lists are read again only on refresh, so it must follow the installs.
        DeviceManager.refresh()
        // Scope 0 holds user apps, 1 system apps and 2 both, as the asserts below show.
        fun names(scope: Int) = DeviceManager.getPackages(scope).map { it.packageName }
        assertTrue(names(0).containsAll(listOf("com.example.alpha", "com.example.beta")))
        assertFalse(names(0).contains("com.example.sys"))
        assertEquals(listOf("com.example.sys"), names(1).filter { it.startsWith("com.example") })
        assertEquals(3, names(2).count { it.startsWith("com.example") })

        // Launcher apps by label, case aside.
        assertEquals(listOf("com.example.alpha", "com.example.beta", "com.example.sys"),
            DeviceManager.getAppPackages(app).filter { it.startsWith("com.example") })

        // Running apps: each launcher app with its cache bytes, largest first.
        val volume = StorageVolumeBuilder("primary", tmp.root, "Internal", Process.myUserHandle(), "mounted").build()
        // A mounted primary volume whose UUID keys the storage stats below.
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(volume)
        val stats = shadowOf(app.getSystemService(StorageStatsManager::class.java))
        for ((pkg, bytes) in listOf("com.example.alpha" to 3000L, "com.example.beta" to 9000L)) {
            stats.addStorageStats(UUID.fromString(volume.uuid), pkg, Process.myUserHandle(),
                StorageStats().apply { cacheBytes = bytes })
        }
        val running = DeviceManager.getRunningApps().filter { it.packageName.startsWith("com.example") }
        // Sorted by cache bytes, largest first; Sys has no stats and counts 0.
        assertEquals(listOf("com.example.beta" to 9000L, "com.example.alpha" to 3000L, "com.example.sys" to 0L),
            running.map { it.packageName to it.memorySize })
    }

    @Test
    fun appInfoLoadsOffTheMainThreadAndIsCached() {
        install("com.example.info", "Info")
        var loaded: DeviceManager.AppInfo? = null
        DeviceManager.loadAppInfo("com.example.info") { loaded = it }
        // The callback runs after background work, so the looper is idled until it has fired.
        idleUntil { loaded != null }
        val info = loaded!!
        assertEquals("Info", info.name)
        assertEquals("2.1", info.versionName)
        // Target SDK 34 maps to Android 14 and minimum SDK 26 maps to Android 8.0.
        assertEquals("Android 14", info.targetSdkName)
        assertEquals("Android 8.0", info.minSdkName)
        // The APK size is the byte length of the text written to the source file, 23.
        assertEquals("apk-of-com.example.info".length.toLong(), info.apkSize)
        assertEquals(listOf("com.example.info.Main"), info.activityList)
        assertEquals(listOf("com.example.info.Sync"), info.serviceList)

        var cached: DeviceManager.AppInfo? = null
        DeviceManager.getAppInfo("com.example.info") { cached = it }
        // A second request returns the same instance from the cache, without idling.
        assertTrue(cached === info)
    }

    @Test
    fun temperatureUnitWrittenThroughDeviceManagerIsTheOneReadBack() {
        val states = ArrayList<Boolean>()
        val listener = object : DeviceManager.DeviceStateListener {
            override fun onStateChanged(active: Boolean) {
                states.add(active)
            }
        }
        DeviceManager.addDeviceStateListener(listener)
        // Each unit change notifies the state listeners: false for Fahrenheit, true for Celsius.
        DeviceManager.setTempCelsius(false)
        assertFalse(SettingsRepo.isTempCelsius())
        // 30 °C × 9 / 5 + 32 = 86 °F.
        assertEquals("86°F", ValueFormatter.formatTemperature(30))
        DeviceManager.setTempCelsius(true)
        assertTrue(SettingsRepo.isTempCelsius())
        DeviceManager.removeDeviceStateListener(listener)
        assertEquals(listOf(false, true), states)
    }
}
