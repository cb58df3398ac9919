/*
 * Binds one sensor row in a list and opens a detail screen for it. bindModel reads the Sensor from
 * the item. It maps the sensor's numeric type to a drawable with iconForSensorType and to a
 * localized title with titleForSensorType, then fills the row's icon, type and name views. The
 * click handler captures the icon, title and wake-up text, so the detail screen shows the same
 * values as the row. openSensorDetail packs the sensor's fields into Intent extras, formatting
 * floats through formatValue.
 */
package app.sensor

import android.content.Intent
import android.hardware.Sensor
import android.os.Build
import android.view.View
import android.widget.TextView
import app.model.ModelItem
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.sensor.SensorDetailActivity
import com.caldazo.walkr.presenter.Presenter
import com.caldazo.walkr.theme.ThemeIcon
import com.caldazo.walkr.util.singleClick
import java.text.DecimalFormat

class SensorPresenter : Presenter() {
    /**
     * Formats with at most three fraction digits and drops trailing zeros, so 12.34567 becomes
     * "12.346" and 2.0 becomes "2". The decimal separator follows the default locale. Any
     * exception yields the fixed text "0.00".
     */
    private fun formatValue(value: Float): String =
        try {
            DecimalFormat("#.###").format(value)
        } catch (_: Exception) {
            "0.00"
        }

    // Sensor types without a public constant are matched by their number.
    private fun iconForSensorType(type: Int): Int =
        when (type) {
            // Several types share one icon and the first matching branch wins. Anything unlisted,
            // including the accelerometer and linear acceleration types, falls to the default
            // icon.
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED,
            -> DrawableIds.magneticIcon

            Sensor.TYPE_ORIENTATION,
            Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_GAME_ROTATION_VECTOR,
            27,
            -> DrawableIds.rotationIcon

            Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_GYROSCOPE_UNCALIBRATED,
            39,
            41,
            -> DrawableIds.gyroscopeIcon

            Sensor.TYPE_LIGHT -> DrawableIds.lightIcon
            Sensor.TYPE_PRESSURE -> DrawableIds.pressureIcon
            Sensor.TYPE_PROXIMITY -> DrawableIds.proximityIcon
            Sensor.TYPE_GRAVITY -> DrawableIds.gravityIcon
            Sensor.TYPE_RELATIVE_HUMIDITY -> DrawableIds.humidityIcon
            Sensor.TYPE_AMBIENT_TEMPERATURE -> DrawableIds.temperatureIcon
            Sensor.TYPE_STEP_DETECTOR,
            Sensor.TYPE_STEP_COUNTER,
            -> DrawableIds.stepIcon

            Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR,
            42,
            -> DrawableIds.geomagneticIcon

            Sensor.TYPE_HEART_RATE,
            31,
            -> DrawableIds.heartIcon

            29 -> DrawableIds.typeIcon29
            Sensor.TYPE_SIGNIFICANT_MOTION,
            Sensor.TYPE_MOTION_DETECT,
            -> DrawableIds.motionIcon

            Sensor.TYPE_POSE_6DOF -> DrawableIds.poseIcon
            32 -> DrawableIds.typeIcon32
            34 -> DrawableIds.typeIcon34
            36 -> DrawableIds.typeIcon36
            37 -> DrawableIds.typeIcon37
            else -> DrawableIds.defaultIcon
        }

    /**
     * Each listed type maps to its own string resource, and unknown types resolve to the default
     * title. Types 35, 38 and 40 get a title here but only the default icon. The string is looked
     * up through pContext on every call.
     */
    private fun titleForSensorType(type: Int): String {
        val resId =
            when (type) {
                Sensor.TYPE_ACCELEROMETER -> StringRes.accelerometerTitle
                Sensor.TYPE_GYROSCOPE -> StringRes.gyroscopeTitle
                Sensor.TYPE_LIGHT -> StringRes.lightTitle
                Sensor.TYPE_MAGNETIC_FIELD -> StringRes.magneticTitle
                Sensor.TYPE_PRESSURE -> StringRes.pressureTitle
                Sensor.TYPE_PROXIMITY -> StringRes.proximityTitle
                Sensor.TYPE_GRAVITY -> StringRes.gravityTitle
                Sensor.TYPE_ORIENTATION -> StringRes.orientationTitle
                Sensor.TYPE_RELATIVE_HUMIDITY -> StringRes.humidityTitle
                Sensor.TYPE_AMBIENT_TEMPERATURE -> StringRes.ambientTemperatureTitle
                Sensor.TYPE_LINEAR_ACCELERATION -> StringRes.linearAccelerationTitle
                Sensor.TYPE_ROTATION_VECTOR -> StringRes.rotationVectorTitle
                Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED -> StringRes.magneticUncalibratedTitle
                Sensor.TYPE_GAME_ROTATION_VECTOR -> StringRes.gameRotationTitle
                Sensor.TYPE_GYROSCOPE_UNCALIBRATED -> StringRes.gyroscopeUncalibratedTitle
                Sensor.TYPE_SIGNIFICANT_MOTION -> StringRes.significantMotionTitle
                Sensor.TYPE_STEP_DETECTOR -> StringRes.stepDetectorTitle
                Sensor.TYPE_STEP_COUNTER -> StringRes.stepCounterTitle
                Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR -> StringRes.geomagneticTitle
                Sensor.TYPE_HEART_RATE -> StringRes.heartRateTitle
                Sensor.TYPE_POSE_6DOF -> StringRes.pose6dofTitle
                27 -> StringRes.type27Title
                29 -> StringRes.type29Title
                Sensor.TYPE_MOTION_DETECT -> StringRes.type30Title
                31 -> StringRes.type31Title
                32 -> StringRes.type32Title
                34 -> StringRes.type34Title
                35 -> StringRes.type35Title
                36 -> StringRes.type36Title
                37 -> StringRes.type37Title
                38 -> StringRes.type38Title
                39 -> StringRes.type39Title
                40 -> StringRes.type40Title
                41 -> StringRes.type41Title
                42 -> StringRes.type42Title
                else -> StringRes.defaultTitle
            }

        return pContext.getString(resId)
    }

    /**
     * Builds an explicit Intent to SensorDetailActivity, whose extra keys are the contract with
     * that screen. Numeric sensor properties are sent as preformatted strings, with "mA" appended
     * to power. The type number, the icon resource and, where available, the id are sent as ints.
     */
    private fun openSensorDetail(presenter: SensorPresenter, sensor: Sensor, icon: Int, typeName: String, wakeup: String, v: View) {
        val intent = Intent(presenter.pContext.context, SensorDetailActivity::class.java)

        // Sensor.getId exists only from API 24, so older devices send no sensor_id extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra("sensor_id", sensor.id)
        }
        intent.putExtra("sensor_type_int", sensor.type)
        intent.putExtra("sensor_icon", icon)
        intent.putExtra("sensor_type", typeName)
        intent.putExtra("sensor_name", sensor.name)
        intent.putExtra("sensor_vendor", sensor.vendor)
        intent.putExtra("sensor_power", presenter.formatValue(sensor.power) + "mA")
        intent.putExtra("sensor_resolution", presenter.formatValue(sensor.resolution))
        intent.putExtra("sensor_max_range", presenter.formatValue(sensor.maximumRange))
        intent.putExtra("sensor_wakeup", wakeup)
        val nonDynamic = presenter.pContext.getString(StringRes.no)

        // Dynamic-sensor status is also API 24 only. Below that level the extra is always the "no"
        // string held in nonDynamic.
        intent.putExtra(
            "sensor_dynamic",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (sensor.isDynamicSensor) presenter.pContext.getString(StringRes.yes) else presenter.pContext.getString(StringRes.no)
            } else {
                nonDynamic
            },
        )
        presenter.pContext.context.startActivity(intent)
    }

    /**
     * Runs on each bind. The icon, title and wake-up text are resolved once here and captured by
     * the click handler rather than recomputed on click.
     */
    override fun bindModel(item: ModelItem) {
        // arg1 must hold a Sensor. Another type makes this cast throw.
        val sensor = item.arg1 as Sensor
        val icon = iconForSensorType(sensor.type)
        val type = titleForSensorType(sensor.type)
        val wakeup =
            if (sensor.isWakeUpSensor) {
                pContext.getString(StringRes.yes)
            } else {
                pContext.getString(StringRes.no)
            }
        view.findViewById<ThemeIcon>(ResourceIds.sensorIcon).imageResId = icon
        view.findViewById<TextView>(ResourceIds.sensorType).text = type
        view.findViewById<TextView>(ResourceIds.sensorName).text = sensor.name

        // The clicked view is passed through as it, alongside the captured sensor data.
        view.singleClick {
            openSensorDetail(this, sensor, icon, type, wakeup, it)
        }
    }

    /**
     * Holds no resources to free, so release does nothing.
     */
    override fun onRelease() {}
}
