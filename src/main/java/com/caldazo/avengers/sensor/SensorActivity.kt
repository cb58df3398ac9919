/*
 * Lists every sensor the device reports, under a count header. onSetupViews wires the back button
 * and title, and onLoadData builds the rows in order: an optional ad for the known package names,
 * the count, a 16dp item, one row per sensor, and a closing item carrying
 * UpgradeFactory.defaultMargin.
 */
package com.caldazo.avengers.sensor

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.caldazo.walkr.base.BaseListActivity
import com.caldazo.walkr.common.AdModel
import com.caldazo.walkr.common.AppConstants
import com.caldazo.walkr.theme.ThemeManager
import com.caldazo.walkr.view.WRecyclerView
import adapter.CardAdapter
import adapter.FloatingItemFactory
import adapter.UpgradeFactory
import app.model.ModelItem
import com.caldazo.floating.clock.timer.R
import kotlin.math.roundToInt

class SensorActivity : BaseListActivity() {

    override fun getLayoutId(): Int = R.layout.activity_sensor
    override fun getLightModeColor(): Int = ThemeManager.primaryTextColor
    override fun getDarkModeColor(): Int = ThemeManager.primaryTextColor

    override fun createAdapter(): WRecyclerView.PresenterAdapter = CardAdapter()

    @SuppressLint("SetTextI18n")
    override fun onSetupViews() {
        findViewById<View>(R.id.back_button).setOnClickListener(::finishOnClick)
        // The title is a fixed English string, which is why the SetTextI18n lint warning is
        // suppressed above.
        findViewById<TextView>(R.id.title).text = "SENSORS"
    }

    override fun onLoadData() {
        // TYPE_ALL returns the sensors of every type, in the order SensorManager gives them.
        val sensors = getSystemService(Context.SENSOR_SERVICE).let {
            (it as SensorManager).getSensorList(Sensor.TYPE_ALL)
        }
        val list = ArrayList<ModelItem>()
        // When an ad unit exists, its row goes first, ahead of the count header.
        getAdUnitId()?.let {
            list.add(ModelItem(AppConstants.code5, AdModel(
                1,
                it,
                R.layout.ad_banner,
                true,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
                    Resources.getSystem().displayMetrics).roundToInt(),
                0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
                    Resources.getSystem().displayMetrics).roundToInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,
                    Resources.getSystem().displayMetrics).roundToInt()
            )
            ))
        }
        // With 12 sensors the text is "12 " followed by the sensors string resource.
        list.add(ModelItem(FloatingItemFactory.createCountItem(), "${sensors.size} ${getString(R.string.sensors)}"))
        // The dp value is converted to pixels with the system display metrics; 16dp at density 2.0
        // gives 32.
        list.add(ModelItem(AppConstants.code2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
            Resources.getSystem().displayMetrics).roundToInt()))
        sensors.forEach {
            list.add(ModelItem(FloatingItemFactory.createSensorItem(), it))
        }
        list.add(ModelItem(AppConstants.code2, UpgradeFactory.defaultMargin))

        adapter.setItems(list)
    }

    private fun getAdUnitId(): String? {
        return when (packageName) {
            "com.caldazo.captain" -> "ca-app-pub-0000000000000000/0000000004"
            "com.caldazo.hulk" -> "ca-app-pub-0000000000000000/0000000005"
            "com.caldazo.stark" -> "ca-app-pub-0000000000000000/0000000006"
            else -> null
        }
    }

    /**
     * Its (View) signature matches a click listener, which lets it be passed as a method reference
     * to the back button.
     */
    private fun finishOnClick(view: View) {
        finish()
    }
}
