/*
 * Keeps the setup of a grid of launcher slots as observable LiveData, so settings screens react
 * when a slot changes. Slots are numbered 1 to 9 with 5 missing, and each slot has an entry type
 * and an app package. The init block loads every field once from SettingsRepo. Later changes come
 * through setEntryValue and setAppPackage, which first write the value to PrefsHelper and then
 * assign it to the matching LiveData.
 */
package com.caldazo.avengers.floating

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import adapter.SettingsRepo
import com.caldazo.walkr.util.PrefsHelper

class FloatingViewModel : ViewModel() {
    /**
     * Entry-type slots for indices 1..4 and 6..9; there is no entry5, so index 5 has no field here
     * and no branch in setEntryValue.
     */
    val entry1 = MutableLiveData<String>()
    val entry2 = MutableLiveData<String>()
    val entry3 = MutableLiveData<String>()
    val entry4 = MutableLiveData<String>()
    val entry6 = MutableLiveData<String>()
    val entry7 = MutableLiveData<String>()
    val entry8 = MutableLiveData<String>()
    val entry9 = MutableLiveData<String>()

    /**
     * App package slots use the same numbering as the entries; the home-app presenter treats an
     * empty string as a slot with no app.
     */
    val app1 = MutableLiveData<String>()
    val app2 = MutableLiveData<String>()
    val app3 = MutableLiveData<String>()
    val app4 = MutableLiveData<String>()
    val app6 = MutableLiveData<String>()
    val app7 = MutableLiveData<String>()
    val app8 = MutableLiveData<String>()
    val app9 = MutableLiveData<String>()

    private val is24HourClock = MutableLiveData<Boolean>()
    private val showSecond = MutableLiveData<Boolean>()
    private val clockSize = MutableLiveData<String>()
    private val timerSize = MutableLiveData<String>()
    private val timerDuration = MutableLiveData<Int>()

    /**
     * Runs once per ViewModel instance, so the values are a snapshot of the stored settings at
     * creation; within this class only the setters below change them afterwards.
     */
    init {
        timerDuration.value = SettingsRepo.getTimerDuration()
        entry1.value = SettingsRepo.getEntryType(1)
        entry2.value = SettingsRepo.getEntryType(2)
        entry3.value = SettingsRepo.getEntryType(3)
        entry4.value = SettingsRepo.getEntryType(4)
        entry6.value = SettingsRepo.getEntryType(6)
        entry7.value = SettingsRepo.getEntryType(7)
        entry8.value = SettingsRepo.getEntryType(8)
        entry9.value = SettingsRepo.getEntryType(9)
        app1.value = SettingsRepo.getAppPackage(1)
        app2.value = SettingsRepo.getAppPackage(2)
        app3.value = SettingsRepo.getAppPackage(3)
        app4.value = SettingsRepo.getAppPackage(4)
        app6.value = SettingsRepo.getAppPackage(6)
        app7.value = SettingsRepo.getAppPackage(7)
        app8.value = SettingsRepo.getAppPackage(8)
        app9.value = SettingsRepo.getAppPackage(9)
        is24HourClock.value = SettingsRepo.is24HourClock()
        showSecond.value = SettingsRepo.isClockSecond()
        clockSize.value = SettingsRepo.getClockSize()
        timerSize.value = SettingsRepo.getTimerSize()
    }

    // Persists the entry for the given slot, then publishes it
    fun setEntryValue(index: Int, value: String) {
        // Only 1 to 4 and 6 to 9 match; any other index, including 0 or 5, falls through the when
        // and nothing is stored or published.
        when (index) {
            1 -> {
                // The preference is written before the LiveData is set, so the new value has
                // already gone to PrefsHelper when observers run; assigning value must happen on
                // the main thread, as LiveData.setValue requires.
                PrefsHelper.putString("key_entry_1", value)
                entry1.value = value
            }
            2 -> {
                PrefsHelper.putString("key_entry_2", value)
                entry2.value = value
            }
            3 -> {
                PrefsHelper.putString("key_entry_3", value)
                entry3.value = value
            }
            4 -> {
                PrefsHelper.putString("key_entry_4", value)
                entry4.value = value
            }
            6 -> {
                PrefsHelper.putString("key_entry_6", value)
                entry6.value = value
            }
            7 -> {
                PrefsHelper.putString("key_entry_7", value)
                entry7.value = value
            }
            8 -> {
                PrefsHelper.putString("key_entry_8", value)
                entry8.value = value
            }
            9 -> {
                PrefsHelper.putString("key_entry_9", value)
                entry9.value = value
            }
        }
    }

    // Persists the app package for the given slot, then publishes it
    fun setAppPackage(index: Int, pkgName: String) {
        // Same index rule as setEntryValue: indices outside 1..4 and 6..9 are ignored without
        // error.
        when (index) {
            1 -> {
                // Keys follow the pattern key_app_N with N the slot index, e.g. slot 7 writes
                // key_app_7 and updates app7.
                PrefsHelper.putString("key_app_1", pkgName)
                app1.value = pkgName
            }
            2 -> {
                PrefsHelper.putString("key_app_2", pkgName)
                app2.value = pkgName
            }
            3 -> {
                PrefsHelper.putString("key_app_3", pkgName)
                app3.value = pkgName
            }
            4 -> {
                PrefsHelper.putString("key_app_4", pkgName)
                app4.value = pkgName
            }
            6 -> {
                PrefsHelper.putString("key_app_6", pkgName)
                app6.value = pkgName
            }
            7 -> {
                PrefsHelper.putString("key_app_7", pkgName)
                app7.value = pkgName
            }
            8 -> {
                PrefsHelper.putString("key_app_8", pkgName)
                app8.value = pkgName
            }
            9 -> {
                PrefsHelper.putString("key_app_9", pkgName)
                app9.value = pkgName
            }
        }
    }
}
