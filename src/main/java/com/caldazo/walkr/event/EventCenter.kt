/*
 * Hands any event object straight to the default EventBus; the private constructor leaves instance
 * as the only EventCenter.
 */
package com.caldazo.walkr.event

import org.greenrobot.eventbus.EventBus

/**
 * Posts app events on the default EventBus.
 */
class EventCenter private constructor() {

    fun post(event: Any) = EventBus.getDefault().post(event)

    companion object {
        val instance = EventCenter()
    }
}
