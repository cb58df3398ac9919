/*
 * Keeps device readings in one process-wide object: cached values filled through the set and cache
 * methods, 40-point histories trimmed by updateValue, and one listener set per kind of reading.
 * Many readers are aliases that return the same field or call, so every card reads one shared
 * value whatever name it uses. Battery state is replaced whole on each ACTION_BATTERY_CHANGED
 * broadcast, package lists load on first use, and app details can be answered from the apps cache.
 */
package com.caldazo.avengers.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PermissionInfo
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import adapter.SettingsRepo
import adapter.ValueFormatter
import com.caldazo.floating.clock.timer.R
import com.caldazo.walkr.theme.ThemeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.math.abs

/**
 * Device data for the monitor windows, cards and screens. init starts the 2 s sampling loop of
 * DeviceManagerSchedule.kt on the main thread, so every listener is called there; battery values
 * come from the sticky ACTION_BATTERY_CHANGED broadcast. The readers, loaders and the loop itself
 * stand beside this object in this package.
 */
object DeviceManager {

    /**
     * Points kept per history; the curves show 40.
     */
    private const val HISTORY_SIZE = 40

    /**
     * With SupervisorJob, a failing child does not cancel its siblings or the scope.
     * Main.immediate runs a launch at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * The sampling job, kept so that a second init can cancel it before starting a new one.
     */
    private var loop: Job? = null
    private var running = false

    /**
     * Built from an empty Intent, so until a broadcast arrives every field holds its default:
     * level is 0 * 100 / 100 = 0, temperature is 0, and status and health are unknown.
     */
    private var battery = BatteryInfo(Intent())
    /**
     * getMemoryAvailable, getStorageUsed and the memory cards read these as bytes; they stay 0
     * until setMemAvail and setRomAvail run.
     */
    private var memAvail = 0L
    private var romAvail = 0L
    private var curFrequencies: List<Long> = ArrayList()
    private var minFrequencies = ArrayList<Long>()
    private var maxFrequencies = ArrayList<Long>()
    private var cpuInfoText = ""

    /**
     * The text of /proc/meminfo, read once by memInfo(); the total memory is its MemTotal line.
     */
    var memInfoText = ""

    /**
     * Thermal files tried in order by readTemperature(); values in millidegrees, tenths or degrees.
     */
    var temperatureFiles: List<String> = listOf(
        "/sys/class/thermal/thermal_zone0/temp",
        "/sys/devices/virtual/thermal/thermal_zone0/temp",
        "/sys/class/hwmon/hwmon0/temp1_input",
        "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp"
    )

    /**
     * Used-memory percent per sample, oldest first; getMemoryUsedPercent returns the last entry.
     */
    private val memPercentHistory = ArrayList<Int>()
    /**
     * Sum of current over sum of max frequencies in percent, the CPU usage the cards show.
     */
    private val cpuFrequencyHistory = ArrayList<Int>()
    private val cpuTemperatureHistory = ArrayList<Int>()
    /**
     * One history per core, created on first use with the core count at that time; for example, 8
     * cores give 8 empty lists.
     */
    private val coreHistories by lazy { List(getCpuCount()) { ArrayList<Long>() } }

    /**
     * Each set is a LinkedHashSet: adding a listener twice keeps one entry, and listeners are
     * called in the order they were first added.
     */
    private val cpuListeners = LinkedHashSet<PercentListener>()
    private val frequencyListeners = LinkedHashSet<FrequencyListener>()
    private val memoryListeners = LinkedHashSet<MemoryListener>()
    private val batteryListeners = LinkedHashSet<BatteryListener>()
    private val stateListeners = LinkedHashSet<DeviceStateListener>()

    /**
     * User, system and all packages, loaded on first use and again by refresh().
     */
    private val packageLists = List(3) { ArrayList<PackageInfo>() }
    /**
     * Maps package name to loaded AppInfo; getAppInfo answers from here, and appCache hands out
     * this same map.
     */
    private val apps = HashMap<String, AppInfo>()
    private val cameraInfo = ArrayList<ArrayList<InfoItem>>()

    private val cores by lazy {
        // Counts the names in /sys/devices/system/cpu that are cpu followed only by digits, so
        // cpu0 to cpu7 give 8 while cpufreq and cpuidle are not counted. A null listing, as for an
        // unreadable directory, falls back to availableProcessors.
        File("/sys/devices/system/cpu").list { _, name -> name.matches(Regex("cpu[0-9]+")) }?.size
            ?: Runtime.getRuntime().availableProcessors()
    }

    /**
     * Indexed by API level; index 0 is a placeholder so that index 1 is 1.0 and index 36 is 16.
     */
    private val versionNames = arrayOf(
        "", "1.0", "1.1", "1.5", "1.6", "2.0", "2.0.1", "2.1", "2.2", "2.3", "2.3.3", "3.0", "3.1",
        "3.2", "4.0", "4.0.3", "4.1", "4.2", "4.3", "4.4", "4.4W", "5.0", "5.1", "6.0", "7.0", "7.1",
        "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14", "15", "16"
    )

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The whole BatteryInfo is replaced before any listener runs, so each one sees the new
            // values; the toList copy lets a listener remove itself during the call.
            battery = BatteryInfo(intent)
            for (listener in batteryListeners.toList()) {
                listener.update(battery)
            }
        }
    }

    fun init(context: Context) {
        // For this sticky broadcast, registerReceiver returns the last sent intent, so battery is
        // filled before the first new broadcast arrives. A null result keeps the empty defaults.
        context.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.let { battery = BatteryInfo(it) }
        running = true
        // Cancels a loop left from an earlier init, so only one loop runs.
        loop?.cancel()
        // Runs at once up to the loop's first delay, so the first sample is there when init returns.
        loop = scope.launch {
            // memInfo runs first so that memInfoText, which getTotalMem parses, is filled before
            // start begins sampling.
            memInfo()
            start()
        }
    }

    fun isRunning(): Boolean = running

    /**
     * Adds at the end and drops the oldest entry once over HISTORY_SIZE: a 40-entry history given
     * a 41st value removes index 0 and stays at 40.
     */
    fun <T> updateValue(history: MutableList<T>, value: T) {
        history.add(value)
        if (history.size > HISTORY_SIZE) history.removeAt(0)
    }

    // Listeners

    fun getCpuListeners(): Collection<PercentListener> = cpuListeners
    fun getCpuFrequencyListeners(): Collection<FrequencyListener> = frequencyListeners
    /**
     * Storage figures travel with memory in MemoryListener, so the storage listeners are the
     * memory set.
     */
    fun getStorageListeners(): Collection<MemoryListener> = memoryListeners

    /**
     * Returns the set's add result, which is false when the listener is already registered.
     */
    fun addPercentListener(listener: PercentListener) = cpuListeners.add(listener)
    fun removePercentListener(listener: PercentListener) = cpuListeners.remove(listener)
    /**
     * CPU temperature listeners go into the same set as percent listeners, so both kinds receive
     * every update sent to that set.
     */
    fun addCpuTempListener(listener: PercentListener) = addPercentListener(listener)
    fun removeCpuTempListener(listener: PercentListener) = removePercentListener(listener)

    fun addFrequencyListener(listener: FrequencyListener) = frequencyListeners.add(listener)
    fun removeFrequencyListener(listener: FrequencyListener) = frequencyListeners.remove(listener)
    fun registerFrequencyListener(listener: FrequencyListener) = addFrequencyListener(listener)
    fun unregisterFrequencyListener(listener: FrequencyListener) = removeFrequencyListener(listener)

    fun addMemoryListener(listener: MemoryListener) = memoryListeners.add(listener)
    fun removeMemoryListener(listener: MemoryListener) = memoryListeners.remove(listener)
    fun registerMemoryListener(listener: MemoryListener) = addMemoryListener(listener)
    fun unregisterMemoryListener(listener: MemoryListener) = removeMemoryListener(listener)

    fun addBatteryListener(listener: BatteryListener) = batteryListeners.add(listener)
    fun removeBatteryListener(listener: BatteryListener) = batteryListeners.remove(listener)
    fun registerBatteryListener(listener: BatteryListener) = addBatteryListener(listener)
    fun unregisterBatteryListener(listener: BatteryListener) = removeBatteryListener(listener)

    fun addDeviceStateListener(listener: DeviceStateListener) = stateListeners.add(listener)
    fun removeDeviceStateListener(listener: DeviceStateListener) = stateListeners.remove(listener)
    fun addStateListener(listener: DeviceStateListener) = addDeviceStateListener(listener)
    fun removeStateListener(listener: DeviceStateListener) = removeDeviceStateListener(listener)

    /**
     * Stores the unit SettingsRepo.isTempCelsius() reads, then tells the state listeners.
     */
    fun setTempCelsius(isCelsius: Boolean) {
        // Stored before the listeners run, so a listener that reads isTempCelsius already sees the
        // new unit.
        SettingsRepo.setTempCelsius(isCelsius)
        for (listener in stateListeners.toList()) {
            listener.onStateChanged(isCelsius)
        }
    }

    // CPU

    fun getCpuCount(): Int = cores
    fun cpuCount(): Int = cores
    fun getCoreCount(): Int = cores

    /**
     * Build.SOC_MODEL exists only from API 31; older devices give Build.HARDWARE.
     */
    fun getChipName(): String = if (Build.VERSION.SDK_INT >= 31) Build.SOC_MODEL else Build.HARDWARE
    fun getCpuName(): String = getChipName()
    /**
     * A missing os.arch property falls back to the empty string.
     */
    fun getCpuArch(): String = System.getProperty("os.arch") ?: ""

    /**
     * The "Hardware" or "model name" line of /proc/cpuinfo.
     */
    suspend fun getCpuModel(): String = cpuProcInfo().lines()
        .firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
        ?.substringAfter(':')?.trim() ?: Build.HARDWARE

    suspend fun loadCpuInfoText(): String = cpuProcInfo()
    fun cachedCpuInfo(): String = cpuInfoText
    /**
     * cachedCpuInfo returns what cacheCpuInfo last stored; nothing in this object fills that cache
     * by itself.
     */
    fun cacheCpuInfo(text: String) {
        cpuInfoText = text
    }

    fun readText(path: String): String = readFile(path)
    /**
     * The package qualifier reaches the top-level readFrequency; without it, the call would
     * resolve to this member and call itself without end.
     */
    fun readFrequency(path: String): Long = com.caldazo.avengers.manager.readFrequency(path)

    /**
     * The loop keeps the current frequencies here.
     */
    fun getCpuFrequencies(): List<Long> = curFrequencies
    fun updateCpuFrequencies(list: List<Long>) = cacheCurFrequencies(list)
    fun cachedCurFrequencies(): List<Long> = curFrequencies
    /**
     * Keeps the caller's list itself, so getCpuFrequencies and cachedCurFrequencies return that
     * same object.
     */
    fun cacheCurFrequencies(list: List<Long>) {
        curFrequencies = list
    }
    fun cachedMinFrequencies(): ArrayList<Long> = minFrequencies
    fun cacheMinFrequencies(list: ArrayList<Long>) {
        minFrequencies = list
    }
    fun cachedMaxFrequencies(): ArrayList<Long> = maxFrequencies
    fun cacheMaxFrequencies(list: ArrayList<Long>) {
        maxFrequencies = list
    }

    suspend fun readCpuMinFrequencies(): List<Long> = cpuFrequencyMin()
    suspend fun readCpuMaxFrequencies(): List<Long> = cpuFrequencyMax()
    suspend fun getMinFrequencies(): List<Long> = cpuFrequencyMin()
    suspend fun getMaxFrequencies(): List<Long> = cpuFrequencyMax()
    /**
     * Under this name, the max frequencies are returned.
     */
    suspend fun loadCoreFrequencies(): List<Long> = cpuFrequencyMax()

    /**
     * The histories are handed out live and mutable.
     */
    fun getCpuFrequencyHistory(): MutableList<Int> = cpuFrequencyHistory
    fun getFrequencyHistory(): List<Int> = cpuFrequencyHistory
    fun getCoreFrequencyHistories(): List<MutableList<Long>> = coreHistories

    /**
     * The usage the cards show is the frequency history the loop fills.
     */
    val cpuUsages: List<Int> get() = cpuFrequencyHistory
    fun getUsageHistory(): List<Int> = cpuUsages
    /**
     * All four usage names call the same cpuUsage, so they always agree.
     */
    fun readCpuUsage(): Int = cpuUsage()
    fun getUsagePercent(): Int = cpuUsage()
    fun getCpuUsagePercent(): Int = cpuUsage()
    fun getCpuUsage(): Int = cpuUsage()

    fun readCpuTemperature(): Int = readTemperature()

    /**
     * Whole degrees from millidegrees or tenths; -1000 (no reading) stays as it is.
     */
    fun normalizeTemperature(value: Int): Int = when {
        value == -1000 -> value
        value >= 1000 -> value / 1000
        value >= 200 -> value / 10
        else -> value
    }

    fun getCpuTemperatureHistory(): MutableList<Int> = cpuTemperatureHistory
    fun temperatures(): List<Int> = cpuTemperatureHistory
    fun getTemperatureHistory(): List<Int> = cpuTemperatureHistory
    fun getTemperature(): Int = cpuTemperature()
    fun getCpuTemperature(): Int = cpuTemperature()

    // Memory and storage

    /**
     * Bytes, from the MemTotal line (kB) of memInfoText.
     */
    fun getTotalMem(): Long = memInfoText.lines().firstOrNull { it.startsWith("MemTotal:") }
        ?.filter { it.isDigit() }?.toLongOrNull()?.times(1024) ?: 0L
    fun getTotalMemory(): Long = getTotalMem()
    fun totalMemory(): Long = getTotalMem()

    fun getMemAvail(): Long = memAvail
    fun setMemAvail(value: Long) {
        memAvail = value
    }
    fun getAvailableMemory(): Long = memAvail
    fun availableMemory(): Long = memAvail

    fun getMemPercentHistory(): MutableList<Int> = memPercentHistory
    fun getMemoryHistory(): List<Int> = memPercentHistory
    /**
     * The newest history entry, or 0 while the history is empty.
     */
    fun getMemoryUsedPercent(): Int = memPercentHistory.lastOrNull() ?: 0
    fun getRamUsage(): Int = getMemoryUsedPercent()

    fun getMemoryTotal(): String = ValueFormatter.formatBytes(getTotalMem())
    fun getMemoryAvailable(): String = ValueFormatter.formatBytes(memAvail)
    /**
     * Appends a percent sign to that same number, as in 72%.
     */
    fun getMemoryUsage(): String = "${getMemoryUsedPercent()}%"

    fun getTotalRom(): Long {
        // Read fresh from StatFs on each call, unlike romAvail: 4096-byte blocks times 1000000
        // blocks give 4096000000 bytes.
        val stat = StatFs(Environment.getDataDirectory().path)
        return stat.blockSizeLong * stat.blockCountLong
    }
    fun getRomAvail(): Long = romAvail
    fun setRomAvail(value: Long) {
        romAvail = value
    }
    fun getTotalDisk(): Long = getTotalRom()
    fun getAvailableDisk(): Long = romAvail
    fun getStorageTotal(): Long = getTotalRom()
    /**
     * The fresh total minus the cached available value; while romAvail is still 0, used equals the
     * total.
     */
    fun getStorageUsed(): Long = getTotalRom() - romAvail

    // Battery

    fun batteryStatus(): BatteryInfo = battery
    fun batteryLevel(): Int = battery.level
    fun getBatteryLevel(): Int = battery.level
    fun temperature(): Int = battery.temperature
    fun batteryTemperature(): Int = battery.temperature
    fun technology(): String = battery.technology
    /**
     * Millivolts from the broadcast, returned as text such as 4000 mV.
     */
    fun voltage(): Any = "${battery.voltage} mV"

    fun chargingStatus(context: Context): String = context.getString(
        when (battery.status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> R.string.battery_charging
            BatteryManager.BATTERY_STATUS_DISCHARGING -> R.string.battery_discharging
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> R.string.battery_not_charging
            BatteryManager.BATTERY_STATUS_FULL -> R.string.battery_full
            else -> R.string.battery_unknown
        }
    )

    fun batteryHealth(context: Context): String = context.getString(
        when (battery.health) {
            BatteryManager.BATTERY_HEALTH_GOOD -> R.string.battery_good
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> R.string.battery_overheat
            BatteryManager.BATTERY_HEALTH_DEAD -> R.string.battery_dead
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> R.string.battery_over_voltage
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> R.string.battery_failure
            BatteryManager.BATTERY_HEALTH_COLD -> R.string.battery_cold
            else -> R.string.battery_unknown
        }
    )

    /**
     * BatteryManager gives microamperes, negative while discharging.
     */
    private fun currentNow(context: Context): Int =
        (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)

    /**
     * Integer division truncates toward zero, so -1234567 microamps gives -1234 mA.
     */
    fun chargeCurrent(context: Context): String = "${currentNow(context) / 1000} mA"

    fun chargePower(context: Context): String =
        DecimalFormat("0.00").format(abs(currentNow(context)) / 1e6 * battery.voltage / 1000) + " W"

    // Packages and apps

    /**
     * 0 user, 1 system, 2 all.
     */
    fun getPackages(scopeIndex: Int): List<PackageInfo> {
        // Loads all three lists when the all-packages list is empty; a scopeIndex outside 0 to 2
        // throws IndexOutOfBoundsException.
        if (packageLists[2].isEmpty()) refresh()
        return packageLists[scopeIndex]
    }

    fun refresh() {
        // All three lists are cleared first so a refresh never doubles entries; each package then
        // goes into the all list and into either the user or the system list, decided by
        // FLAG_SYSTEM.
        packageLists.forEach { it.clear() }
        for (info in ThemeManager.getContext().packageManager.getInstalledPackages(0)) {
            val system = (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            packageLists[if (system) 1 else 0].add(info)
            packageLists[2].add(info)
        }
    }

    /**
     * Packages with a launcher activity, by label.
     */
    fun getAppPackages(context: Context): List<String> {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Sorted by launcherComparator, after which distinct keeps each package at its first
        // position, so an app with two launcher activities appears once.
        return pm.queryIntentActivities(intent, 0).sortedWith(launcherComparator(pm))
            .map { it.activityInfo.packageName }.distinct()
    }
    fun getInstalledPackages(context: Context): List<String> = getAppPackages(context)
    fun getInstalledApps(context: Context): List<String> = getAppPackages(context)

    /**
     * The clean list: launcher apps with their cache size, largest first.
     */
    fun getRunningApps(): List<Garbage> = scanGarbage()

    /**
     * Loads off the main thread; the callback runs on the main thread.
     */
    fun loadAppInfo(packageName: String, callback: (AppInfo) -> Unit) {
        scope.launch(Dispatchers.IO) { this.loadAppInfo(packageName, callback) }
    }

    /**
     * Like loadAppInfo, but answers from the cache when the package was loaded before.
     */
    fun getAppInfo(packageName: String, callback: (AppInfo) -> Unit) {
        val cached = apps[packageName]
        // A cache hit calls back at once on the caller's thread; a miss goes through loadAppInfo
        // and calls back later.
        if (cached != null) callback(cached) else loadAppInfo(packageName, callback)
    }

    fun appCache(): MutableMap<String, AppInfo> = apps

    fun sdkName(sdk: Int): String =
        if (sdk in 1 until versionNames.size) "Android ${versionNames[sdk]}" else "API $sdk"
    fun getSdkName(sdk: Int): String = sdkName(sdk)

    fun getSdkIcon(sdk: Int): Int = when {
        // Buckets by API level: 22 gives sdk_old, 28 gives sdk_23, 30 gives sdk_29, and 33 or
        // above gives sdk_33.
        sdk < 23 -> R.drawable.sdk_old
        sdk < 29 -> R.drawable.sdk_23
        sdk < 33 -> R.drawable.sdk_29
        else -> R.drawable.sdk_33
    }
    fun getSdkIconRes(sdk: Int): Int = getSdkIcon(sdk)

    /**
     * File.length is 0 for a path that does not exist.
     */
    fun apkSize(path: String): Long = File(path).length()
    fun permissionList(permissions: Array<PermissionInfo>): List<String> = permissions.map { it.name }
    fun activityList(activities: Array<ActivityInfo>): List<String> = activities.map { it.name }
    fun serviceList(services: Array<ServiceInfo>): List<String> = services.map { it.name }
    fun providerList(providers: Array<ProviderInfo>): List<String> = providers.map { it.name }

    // Camera

    fun cameraInfoList(): ArrayList<ArrayList<InfoItem>> = cameraInfo
    suspend fun loadInfoGroups(context: Context): ArrayList<ArrayList<InfoItem>> = loadCameraInfo(context)
    /**
     * Groups digits by the default locale, so 12345 becomes 12,345 in English.
     */
    fun formatCount(count: Int): String = NumberFormat.getIntegerInstance().format(count)

    // Types

    /**
     * One row of an info page. The loaders pass the label first, so it is [value], and the text
     * second, [name]; type 0 heads a group, 1 is a row, any other value ends a group.
     */
    class InfoItem(val value: String, val name: String, val type: Int = 2)

    class AppInfo(
        val icon: Bitmap,
        val name: String,
        val packageName: String,
        val versionName: String,
        val targetSdkName: String,
        val targetSdk: Int,
        val minSdkName: String,
        val minSdk: Int,
        val firstInstallTime: String,
        val lastUpdateTime: String,
        val size: Long,
        val permissions: List<String>,
        val activities: List<String>,
        val services: List<String>,
        val receivers: List<String>,
        val providers: List<String>,
        val applicationInfo: ApplicationInfo
    ) {
        val appName: String get() = name
        val label: String get() = name
        val title: String get() = name
        val summary: String get() = packageName
        // This is the same FLAG_SYSTEM test that refresh uses to sort packages.
        val type: String get() = if ((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) "System" else "User"
        val installDate: String get() = firstInstallTime
        val lastUpdateDate: String get() = lastUpdateTime
        val apkSize: Long get() = size
        val dataDir: String get() = applicationInfo.dataDir
        val apkPath: String get() = applicationInfo.sourceDir
        /**
         * The base apk and its splits.
         */
        val files: List<String> get() = listOf(apkPath) + (applicationInfo.splitSourceDirs ?: arrayOf())
        val permissionList: List<String> get() = permissions
        val activityList: List<String> get() = activities
        val serviceList: List<String> get() = services
        val receiverList: List<String> get() = receivers
        val providerList: List<String> get() = providers

        fun icon(): Bitmap = icon
    }

    /**
     * A clean-list row: a package and its cache size in bytes; [id] is the selection key.
     */
    open class Garbage(val packageName: String, val size: Long, val path: String = "") {
        val id: String get() = packageName
        val memorySize: Long get() = size
    }

    /**
     * Adds nothing to Garbage, so GarbageItemPresenter's cast accepts either type.
     */
    class GarbageInfo(packageName: String, size: Long, path: String = "") : Garbage(packageName, size, path)

    class BatteryInfo(intent: Intent) {
        /**
         * Scaled to a percent with integer division, so level 45 on scale 50 gives 90; a missing
         * scale counts as 100.
         */
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 /
            intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        /**
         * Whole degrees Celsius; the broadcast gives tenths.
         */
        val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
        /**
         * Millivolts.
         */
        val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
        val technology: String = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: ""
    }

    /**
     * CPU temperature in degrees.
     */
    interface PercentListener {
        fun update(value: Int)
    }

    interface DeviceStateListener {
        /**
         * setTempCelsius passes whether the unit is Celsius as active.
         */
        fun onStateChanged(active: Boolean)
    }

    /**
     * Current, min and max frequencies per core and the usage percent. Implementers override the
     * callback under whichever of its four names they use; update() calls them all.
     */
    interface FrequencyListener {
        /**
         * Calls all four names in a fixed order every time, so an implementer who overrides two of
         * them gets both called.
         */
        fun update(cur: List<Long>, min: List<Long>, max: List<Long>, usage: Int) {
            onFrequencyUpdate(cur, min, max, usage)
            onFrequencyUpdated(cur, min, max, usage)
            onFrequencyChanged(cur, min, max, usage)
            onUsageUpdate(cur, min, max, usage)
        }
        fun onFrequencyUpdate(cur: List<Long>, min: List<Long>, max: List<Long>, usage: Int) {}
        fun onFrequencyUpdated(cur: List<Long>, min: List<Long>, max: List<Long>, usage: Int) {}
        fun onFrequencyChanged(cur: List<Long>, min: List<Long>, max: List<Long>, usage: Int) {}
        fun onUsageUpdate(cur: List<Long>, min: List<Long>, max: List<Long>, usage: Int) {}
    }

    /**
     * Available and total memory, available and total storage, in bytes.
     */
    interface MemoryListener {
        fun update(memAvail: Long, totalMem: Long, romAvail: Long, totalRom: Long) {
            // onMemoryChanged runs before onRamUpdate, and both get the same four values.
            onMemoryChanged(memAvail, totalMem, romAvail, totalRom)
            onRamUpdate(memAvail, totalMem, romAvail, totalRom)
        }
        fun onMemoryChanged(memAvail: Long, totalMem: Long, romAvail: Long, totalRom: Long) {}
        fun onRamUpdate(memAvail: Long, totalMem: Long, romAvail: Long, totalRom: Long) {}
    }

    interface BatteryListener {
        fun update(battery: BatteryInfo) {
            // onBatteryChanged runs before onBatteryUpdate, with the same BatteryInfo.
            onBatteryChanged(battery)
            onBatteryUpdate(battery)
        }
        fun onBatteryChanged(battery: BatteryInfo) {}
        fun onBatteryUpdate(battery: BatteryInfo) {}
    }
}
