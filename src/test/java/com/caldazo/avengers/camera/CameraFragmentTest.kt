/*
 * Registers one fake camera with CameraManager's shadow and hosts CameraFragment to check the rows
 * it builds from that camera's characteristics. The fragment also fills DeviceManager's camera
 * list, which lasts for the whole process, so it is cleared after each test.
 */
package com.caldazo.avengers.camera

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import androidx.recyclerview.widget.RecyclerView
import com.caldazo.avengers.hostFragment
import com.caldazo.avengers.idleUntil
import com.caldazo.avengers.manager.DeviceManager
import com.caldazo.avengers.texts
import com.caldazo.floating.clock.timer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraFragmentTest {

    /** DeviceManager keeps the camera rows for the life of the process. */
    @After
    fun forgetCameras() = DeviceManager.cameraInfoList().clear()

    @Test
    fun hostedPageListsCameraCharacteristics() {
        // Only facing, pixel array size and flash are set, which are the three rows the list is
        // expected to show.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, Size(4000, 3000))
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)).addCamera("0", characteristics)

        val activity = hostFragment(CameraFragment())
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Waits for the title row plus at least one info row, since the list is filled after the
        // fragment is hosted.
        idleUntil { list.childCount > 1 }

        // A back-facing camera with id 0 is expected to be titled "Back 1".
        assertEquals(listOf("Back 1"), texts(list, R.id.title))
        assertEquals(listOf("Pixels", "Resolution", "Flash"), texts(list, R.id.infoLabel))
        // 4000 x 3000 gives 12,000,000 pixels, shown with thousands separators; the resolution is
        // shown as width x height.
        assertEquals(listOf("12,000,000", "4000 x 3000", "Yes"), texts(list, R.id.infoValue))
    }
}
