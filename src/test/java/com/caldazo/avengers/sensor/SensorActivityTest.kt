/*
 * Registers three shadow sensors, opens the sensor list, follows a row to the detail screen, and
 * checks that the detail shows live events and stops listening when destroyed. The sensors must be
 * added to the SensorManager shadow before the activity is set up, because the list and the detail
 * both read them from that manager.
 */
package com.caldazo.avengers.sensor

import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.recyclerview.widget.RecyclerView
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.texts
import com.caldazo.floating.clock.timer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class SensorActivityTest {

    /**
     * Builds a shadow Sensor of the given type and sets its name, which the list and the detail
     * then show as the sensor name.
     */
    private fun sensor(type: Int, name: String): Sensor =
        ShadowSensor.newInstance(type).also { shadowOf(it).setName(name) }

    @Test
    fun listsSensorsAndDetailFollowsEvents() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        val accelerometer = sensor(Sensor.TYPE_ACCELEROMETER, "Test accelerometer")
        shadowOf(manager).addSensor(accelerometer)
        shadowOf(manager).addSensor(sensor(Sensor.TYPE_LIGHT, "Test light"))
        shadowOf(manager).addSensor(sensor(Sensor.TYPE_POSE_6DOF, "Test pose"))

        val activity = Robolectric.buildActivity(SensorActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount > 0 }
        // Worked count: three added sensors give one title text reading 3 sensors.
        assertEquals(listOf("3 sensors"), texts(list, R.id.title))
        assertEquals(listOf("Accelerometer", "Light", "Pose (6 DOF)"), texts(list, R.id.sensorType))
        assertEquals(listOf("Test accelerometer", "Test light", "Test pose"), texts(list, R.id.sensorName))

        // Child 2 must open the accelerometer, the first sensor listed, so two attached children
        // come before the sensor rows.
        list.getChildAt(2).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(SensorDetailActivity::class.java, intent).setup()
        val screen = detail.get()
        assertEquals("Test accelerometer", texts(screen.window.decorView, R.id.detail_name).single())
        assertEquals("Accelerometer", texts(screen.window.decorView, R.id.detail_value_type).single())

        // The event reaches the detail only if it registered a listener during setup. Each of the
        // three values is then shown with the accelerometer unit.
        shadowOf(manager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(1f, 2f, 3f)).setTimestamp(1).build()
        )
        assertEquals(listOf("1.0 m/s\u00B2", "2.0 m/s\u00B2", "3.0 m/s\u00B2"),
            listOf(R.id.value_text1, R.id.value_text2, R.id.value_text3).map { texts(screen.window.decorView, it).single() })

        detail.destroy()
        // Destroying the detail must leave no listener on the manager.
        assertTrue(shadowOf(manager).listeners.isEmpty())
    }
}
