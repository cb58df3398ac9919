/*
 * Keeps a duplicate-free list of RadioView instances; select unchecks every registered view, then
 * checks the chosen one, and ignores unregistered views.
 */
package com.caldazo.walkr.view

class RadioGroupManager {
    private val list: MutableList<RadioView> = ArrayList()

    fun register(radioView: RadioView) {
        if (!list.contains(radioView)) {
            list.add(radioView)
        }
    }

    fun select(selectedView: RadioView) {
        if (!list.contains(selectedView)) {
            return
        }
        for (r in list) {
            r.setCheck(false)
        }
        selectedView.setCheck(true)
    }
}
