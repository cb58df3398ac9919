/*
 * Shows the details of one hardware sensor passed in through intent extras and, when SDK_INT is at
 * least 24, streams its live readings into up to three value labels and a multi-curve chart.
 * onCreate fills the static info fields and binds the value views. It then finds the sensor by
 * type and id, calls configureForSensor to set the curve count and labels, and registers
 * sensorListener. The listener formats each event by sensor type and appends one chart point per
 * axis, and onDestroy unregisters that same listener instance.
 */
package com.caldazo.avengers.sensor

import android.annotation.SuppressLint
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caldazo.floating.clock.timer.R
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.sensor.view.MulCurveView
import com.caldazo.walkr.base.ThemeActivity
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.theme.ThemeTextView
import com.caldazo.walkr.util.NavigationBarUtil
import com.caldazo.walkr.util.StatusBarUtil

class SensorDetailActivity : ThemeActivity() {

    /**
     * These lateinit views are assigned in onCreate before the listener is registered, so every
     * callback that writes to them finds them initialised.
     */
    private lateinit var value1Text: ThemeTextView
    private lateinit var value2Text: ThemeTextView
    private lateinit var value3Text: ThemeTextView
    private lateinit var curveView: MulCurveView

    /**
     * The lint suppression covers the value texts, which are built by joining numbers with literal
     * unit suffixes instead of string resources.
     */
    @SuppressLint("SetTextI18n")
    private val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

        // Each branch reads as many entries of values as the curves configureForSensor set up for
        // that type. Three-axis types update all three labels and curves 0 to 2, and the rest
        // update only label 1 and curve 0.
        override fun onSensorChanged(event: SensorEvent) {
            val type = event.sensor.type
            // Any exception, such as a values array shorter than a branch reads, is caught below
            // and that event is dropped without changing the display.
            try {
                val values = event.values
                // A type with no branch here produces no update at all, although the listener
                // stays registered.
                when (type) {
                    Sensor.TYPE_ACCELEROMETER,
                    Sensor.TYPE_GRAVITY,
                    Sensor.TYPE_LINEAR_ACCELERATION,
                    Sensor.TYPE_ACCELEROMETER_UNCALIBRATED,
                    Sensor.TYPE_ACCELEROMETER_LIMITED_AXES,
                    Sensor.TYPE_ACCELEROMETER_LIMITED_AXES_UNCALIBRATED -> {
                        val x = values[0]
                        val y = values[1]
                        val z = values[2]
                        value1Text.text = "$x m/s\u00B2"
                        value2Text.text = "$y m/s\u00B2"
                        value3Text.text = "$z m/s\u00B2"
                        // Curve indices 0, 1 and 2 match the red, green and blue colours passed to
                        // setCurveCounts for three-axis sensors, so X, Y and Z each keep their own
                        // colour.
                        curveView.addPoint(0, x)
                        curveView.addPoint(1, y)
                        curveView.addPoint(2, z)
                    }
                    Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED -> {
                        val x = values[0]
                        val y = values[1]
                        val z = values[2]
                        value1Text.text = "$x \u03BCT"
                        value2Text.text = "$y \u03BCT"
                        value3Text.text = "$z \u03BCT"
                        curveView.addPoint(0, x)
                        curveView.addPoint(1, y)
                        curveView.addPoint(2, z)
                    }
                    Sensor.TYPE_GYROSCOPE,
                    Sensor.TYPE_GYROSCOPE_UNCALIBRATED,
                    Sensor.TYPE_GYROSCOPE_LIMITED_AXES,
                    Sensor.TYPE_GYROSCOPE_LIMITED_AXES_UNCALIBRATED -> {
                        val x = values[0]
                        val y = values[1]
                        val z = values[2]
                        value1Text.text = "$x rad/s"
                        value2Text.text = "$y rad/s"
                        value3Text.text = "$z rad/s"
                        curveView.addPoint(0, x)
                        curveView.addPoint(1, y)
                        curveView.addPoint(2, z)
                    }
                    Sensor.TYPE_ROTATION_VECTOR,
                    Sensor.TYPE_GAME_ROTATION_VECTOR,
                    Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR,
                    Sensor.TYPE_HEAD_TRACKER -> {
                        // Rotation vector components have no unit suffix, and only the first three
                        // entries are shown even when the event carries more.
                        val x = values[0]
                        val y = values[1]
                        val z = values[2]
                        value1Text.text = x.toString()
                        value2Text.text = y.toString()
                        value3Text.text = z.toString()
                        curveView.addPoint(0, x)
                        curveView.addPoint(1, y)
                        curveView.addPoint(2, z)
                    }
                    // Step counter and hinge angle share one branch because both show a bare
                    // number with no unit.
                    Sensor.TYPE_STEP_COUNTER, Sensor.TYPE_HINGE_ANGLE -> {
                        val x = values[0]
                        value1Text.text = x.toString()
                        curveView.addPoint(0, x)
                    }
                    Sensor.TYPE_HEADING -> {
                        val x = values[0]
                        value1Text.text = "$x\u00B0"
                        curveView.addPoint(0, x)
                    }
                    Sensor.TYPE_LIGHT -> {
                        val x = values[0]
                        value1Text.text = "$x lux"
                        curveView.addPoint(0, x)
                    }
                    Sensor.TYPE_PRESSURE -> {
                        val x = values[0]
                        value1Text.text = "$x hPa"
                        curveView.addPoint(0, x)
                    }
                    Sensor.TYPE_PROXIMITY -> {
                        val x = values[0]
                        value1Text.text = "$x cm"
                        curveView.addPoint(0, x)
                    }
                    Sensor.TYPE_RELATIVE_HUMIDITY -> {
                        val x = values[0]
                        value1Text.text = "$x %"
                        curveView.addPoint(0, x)
                    }
                    Sensor.TYPE_AMBIENT_TEMPERATURE -> {
                        val x = values[0]
                        value1Text.text = "$x \u00B0C"
                        curveView.addPoint(0, x)
                    }
                    Sensor.TYPE_HEART_RATE -> {
                        val x = values[0]
                        value1Text.text = "$x bpm"
                        curveView.addPoint(0, x)
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Closes the activity. The clicked view is not used.
     */
    private fun onNavigateUpClick(v: View) = finish()

    /**
     * Must run after curveView is assigned. Its three-axis list names the same types as the
     * three-value branches of sensorListener, so the two whens have to change together or curves
     * and labels will not match the points added.
     */
    private fun configureForSensor(type: Int) {
        when (type) {
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_GRAVITY,
            Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED,
            Sensor.TYPE_GAME_ROTATION_VECTOR,
            Sensor.TYPE_GYROSCOPE_UNCALIBRATED,
            Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR,
            Sensor.TYPE_ACCELEROMETER_UNCALIBRATED,
            Sensor.TYPE_HEAD_TRACKER,
            Sensor.TYPE_ACCELEROMETER_LIMITED_AXES,
            Sensor.TYPE_GYROSCOPE_LIMITED_AXES,
            Sensor.TYPE_ACCELEROMETER_LIMITED_AXES_UNCALIBRATED,
            Sensor.TYPE_GYROSCOPE_LIMITED_AXES_UNCALIBRATED -> {
                // The list order sets curve indices: red is 0 (X), green is 1 (Y) and blue is 2
                // (Z).
                curveView.setCurveCounts(arrayListOf(resources.getColor(R.color.color_red), resources.getColor(
                    R.color.color_green), resources.getColor(R.color.color_blue)))
                findViewById<TextView>(R.id.value_label1).text = "X:"
                findViewById<TextView>(R.id.value_label2).text = "Y:"
                findViewById<TextView>(R.id.value_label3).text = "Z:"
            }
            else -> {
                // Single-value sensors get one red curve, and the second and third value rows are
                // hidden.
                curveView.setCurveCounts(arrayListOf(resources.getColor(R.color.color_red)))
                findViewById<View>(R.id.value_wrapper2).visibility = View.GONE
                findViewById<View>(R.id.value_wrapper3).visibility = View.GONE

                // This picks the label resource for value row 1. For example, TYPE_LIGHT shows
                // label_light next to readings formatted as "x lux" by the listener.
                val textRes = when (type) {
                    Sensor.TYPE_LIGHT -> StringRes.label_light
                    Sensor.TYPE_PRESSURE -> StringRes.label_pressure
                    Sensor.TYPE_PROXIMITY -> StringRes.label_proximity
                    Sensor.TYPE_STEP_COUNTER -> StringRes.label_step_counter
                    Sensor.TYPE_HEART_RATE -> StringRes.label_heart_rate
                    Sensor.TYPE_HINGE_ANGLE -> StringRes.label_hinge_angle
                    Sensor.TYPE_HEADING -> StringRes.label_heading
                    Sensor.TYPE_RELATIVE_HUMIDITY -> StringRes.label_humidity
                    Sensor.TYPE_AMBIENT_TEMPERATURE -> StringRes.label_temperature
                    else -> {
                        // For a type with no known label, the whole value block is hidden and the
                        // method returns before label 1 is set, though the single curve is already
                        // configured.
                        findViewById<View>(R.id.item_wrapper).visibility = View.GONE
                        return
                    }
                }
                findViewById<TextView>(R.id.value_label1).text = getString(textRes)
            }
        }
    }

    /**
     * The status bar gets white_1, and the navigation bar gets lightModeColor, which is
     * secondaryTextColor here. Both bars then switch to their dark or light variant according to
     * ThemeManager.isDarkMode.
     */
    override fun applyTheme() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white_1))
        NavigationBarUtil.setColor(this, this.lightModeColor)
        if (ThemeManager.isDarkMode) {
            StatusBarUtil.setDarkMode(this)
            NavigationBarUtil.setDarkMode(this)
        } else {
            StatusBarUtil.setLightMode(this)
            NavigationBarUtil.setLightMode(this)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sensor_detail)

        // With no icon extra, the icon resource id defaults to 0.
        findViewById<ThemeIcon>(R.id.detail_icon).imageResId = intent.getIntExtra("sensor_icon", 0)

        // Each string extra is shown as passed in, and a missing extra gives null.
        findViewById<ThemeTextView>(R.id.detail_name).text = intent.getStringExtra("sensor_name")
        findViewById<ThemeTextView>(R.id.detail_value_type).text = intent.getStringExtra("sensor_type")
        findViewById<ThemeTextView>(R.id.detail_value_vendor).text = intent.getStringExtra("sensor_vendor")
        findViewById<ThemeTextView>(R.id.detail_value_power).text = intent.getStringExtra("sensor_power")
        findViewById<ThemeTextView>(R.id.detail_value_resolution).text = intent.getStringExtra("sensor_resolution")
        findViewById<ThemeTextView>(R.id.detail_value_max_range).text = intent.getStringExtra("sensor_max_range")
        findViewById<ThemeTextView>(R.id.detail_value_wakeup).text = intent.getStringExtra("sensor_wakeup")
        findViewById<ThemeTextView>(R.id.detail_value_dynamic).text = intent.getStringExtra("sensor_dynamic")

        findViewById<View>(R.id.detail_navigate_back).setOnClickListener { onNavigateUpClick(it) }

        // These bindings must come before configureForSensor and registerListener, which both use
        // the lateinit fields. Reading them earlier would throw
        // UninitializedPropertyAccessException.
        curveView = findViewById(R.id.curve_view)
        value1Text = findViewById(R.id.value_text1)
        value2Text = findViewById(R.id.value_text2)
        value3Text = findViewById(R.id.value_text3)

        // Below API 24 the sensor cannot be matched by id, so the screen shows only the static
        // details, with no chart setup and no live readings.
        if (Build.VERSION.SDK_INT < 24) return
        val id = intent.getIntExtra("sensor_id", 0)
        val type = intent.getIntExtra("sensor_type_int", 0)
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // The sensor must match both the type list and the id. If none does, for example when the
        // extras are missing and both default to 0, the method returns without configuring the
        // chart or registering the listener.
        val sensor = sensorManager.getSensorList(type).firstOrNull { it.id == id } ?: return

        configureForSensor(type)
        // Readings arrive at the SENSOR_DELAY_NORMAL rate, and each one adds a point to the chart.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * The same API check as in onCreate means unregistering is attempted only on versions where
     * registration could have happened.
     */
    override fun onDestroy() {
        super.onDestroy()
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        if (Build.VERSION.SDK_INT < 24) return
        sensorManager.unregisterListener(sensorListener)
    }

    /**
     * Supplies the navigation bar colour that applyTheme reads through lightModeColor.
     */
    override fun getLightModeColor(): Int = ThemeManager.secondaryTextColor

    companion object {
    }
}
