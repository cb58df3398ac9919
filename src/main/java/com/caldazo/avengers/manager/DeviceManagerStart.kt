/*
 * Starting only runs the sampling loop and suspends until it stops.
 */
package com.caldazo.avengers.manager

internal suspend fun DeviceManager.start() {
    schedule()
}
