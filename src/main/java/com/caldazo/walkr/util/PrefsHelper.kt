/*
 * Stores ints, strings, booleans and string lists in one private SharedPreferences file chosen by
 * init, which must run before any get or put because sp is lateinit. Writes use apply, so they are
 * saved asynchronously.
 */
package com.caldazo.walkr.util

import android.content.Context
import android.content.SharedPreferences

object PrefsHelper {

    private lateinit var sp: SharedPreferences

    /** The form some callers use to reach this object. */
    val instance: PrefsHelper get() = this

    fun init(name: String, context: Context) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    // SharedPreferences
    fun putInt(key: String, data: Int) = sp.edit().putInt(key, data).apply()
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()
    fun putBoolean(key: String, data: Boolean) = sp.edit().putBoolean(key, data).apply()

    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)
    fun getString(key: String, defaultValue: String): String = sp.getString(key, defaultValue) ?: ""
    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    /**
     * The list is stored as one comma-joined string, so an item that contains a comma comes back
     * as two items, and a missing key gives an empty list.
     */
    fun getStringList(key: String): List<String> {
        val result = sp.getString(key, "") ?: ""
        if (result.isEmpty()) {
            return ArrayList()
        }
        return result.split(",")
    }

    fun putStringList(key: String, value: List<String>) {
        val result = value.joinToString(",")
        sp.edit().putString(key, result).apply()
    }

}
