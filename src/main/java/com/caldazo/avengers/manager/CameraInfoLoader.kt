/*
 * Builds a display table of camera hardware details from the Camera2 API, one inner list of
 * labelled InfoItem rows per camera ID, and keeps the result in the list that
 * DeviceManager.cameraInfoList() returns so later calls reuse it. Each camera's characteristics
 * are read key by key, and a row is added only when the key is present, so rows appear in the
 * fixed order of the code below and cameras can have different row counts. Numeric values are
 * turned into short strings with two DecimalFormat patterns. Mode arrays are mapped to localized
 * labels and joined into one comma-separated row.
 */
package com.caldazo.avengers.manager

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Build
import com.caldazo.floating.clock.timer.R.string as StringRes
import com.caldazo.avengers.manager.DeviceManager.InfoItem
import java.text.DecimalFormat

/**
 * Returns the shared per-camera list, filling it on the first call that finds it empty. The outer
 * list holds one entry per camera, in cameraIdList order, and each inner list holds that camera's
 * rows. Every append goes through DeviceManager.cameraInfoList(), and the same call is used for
 * the return value, so callers read whatever that shared list holds.
 */
suspend fun loadCameraInfo(context: Context): ArrayList<ArrayList<InfoItem>> {
    // A non-empty list ends the call at once with no camera queries. An empty list, from no
    // cameras or from an exception before the first camera was appended, makes the next call query
    // again. If an exception stopped the loop after some cameras were added, later calls return
    // only those cameras.
    if (DeviceManager.cameraInfoList().isNotEmpty()) return DeviceManager.cameraInfoList()

    // getSystemService returns an untyped object, so the cast to CameraManager is needed before
    // cameraIdList and getCameraCharacteristics can be called.
    val cameraService = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    // Up to two fraction digits, with trailing zeros dropped and the default half-even rounding,
    // so 4.30 becomes "4.3", 8.0 becomes "8" and 4.256 becomes "4.26".
    val decimalFormat1 = DecimalFormat("#.##")
    // Up to three fraction digits, used only for exposure times in milliseconds, so 0.0130 becomes
    // "0.013" and 683.7091 becomes "683.709".
    val decimalFormat3 = DecimalFormat("#.###")

    try {
        // Store the index of each camera type
        var camBackIndex = 1
        // Each facing type has its own counter starting at 1. Two back cameras and one front
        // camera get back labels numbered 1 and 2 and a front label numbered 1, in the order their
        // IDs are listed.
        var camFrontIndex = 1
        // Every facing value other than front and back, including external lenses, shares this
        // counter.
        var camExternalIndex = 1
        // cameraIdList can throw CameraAccessException. The try block wraps the whole loop, so a
        // failure on any camera ends the loop instead of skipping only that camera.
        cameraService.cameraIdList.forEach {
            // Each characteristics.get below returns null for a key this camera does not report,
            // and the ?.let blocks then skip that row.
            val characteristics = cameraService.getCameraCharacteristics(it)
            // Each camera gets a fresh row list, which is appended to the shared outer list once
            // all its keys have been read.
            val infoList = arrayListOf<InfoItem>()

            // camera facing info
            characteristics.get(CameraCharacteristics.LENS_FACING)?.let { facing ->
                when (facing) {
                    // A camera with no LENS_FACING value gets no facing row and moves no counter,
                    // so the cameras after it keep consecutive numbers.
                    CameraCharacteristics.LENS_FACING_FRONT -> {
                        // The facing row passes 0 as the third InfoItem argument, while the
                        // numeric rows below pass 1 and the mode rows leave it out.
                        infoList.add(InfoItem(context.getString(StringRes.camera_facing), "${context.getString(StringRes.camera_facing_front)} $camFrontIndex", 0))
                        // The counter goes up only after the row is built, so the first front
                        // camera shows 1.
                        camFrontIndex++
                    }
                    // Back cameras use their own counter, independent of the front and external
                    // numbering.
                    CameraCharacteristics.LENS_FACING_BACK -> {
                        // The label text is joined to the counter with one space, for example the
                        // back label followed by " 2" for the second back camera.
                        infoList.add(InfoItem(context.getString(StringRes.camera_facing), "${context.getString(StringRes.camera_facing_back)} $camBackIndex", 0))
                        camBackIndex++
                    }
                    else -> {
                        // The else branch catches LENS_FACING_EXTERNAL and any value this code
                        // does not name, so all of them share the external label and numbering.
                        infoList.add(InfoItem(context.getString(StringRes.camera_facing), "${context.getString(StringRes.camera_facing_external)} $camExternalIndex", 0))
                        camExternalIndex++
                    }
                }
            }

            // sensor pixel array size info
            characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)?.let { size ->
                infoList.add(InfoItem(context.getString(StringRes.camera_pixels), DeviceManager.formatCount(size.width * size.height), 1))
                // The pixel row before this passes width times height as an Int to
                // DeviceManager.formatCount, so a 4000 by 3000 array gives 12000000. This row
                // shows the raw dimensions as "4000 x 3000".
                infoList.add(InfoItem(context.getString(StringRes.camera_resolution), "${size.width} x ${size.height}", 1))
            }

            // available focal lengths info
            characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.let { values ->
                val focalLengths = arrayListOf<String>()
                // The focal lengths arrive as a float array. Each one is formatted on its own, so
                // 4.38 and 6.50 become "4.38 mm" and "6.5 mm".
                for (focalLength in values.indices) {
                    focalLengths.add(decimalFormat1.format(values[focalLength]) + " mm")
                }
                // joinToString uses its default ", " separator, giving "4.38 mm, 6.5 mm". An empty
                // array gives an empty value, but the row is still added.
                infoList.add(InfoItem(context.getString(StringRes.camera_focal_length), focalLengths.joinToString(), 1))
            }

            // actual physical size of the area of the camera sensor
            characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.let { size ->
                infoList.add(InfoItem(context.getString(StringRes.camera_sensor_size), "${decimalFormat1.format(size.width)} mm x ${decimalFormat1.format(size.height)} mm", 1))
            }

            // exposure compensation range supported info
            characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)?.let { range ->
                infoList.add(InfoItem(context.getString(StringRes.camera_ae_compensation_range), "[${range.lower}, ${range.upper}]", 1))
            }

            // exposure compensation step info
            characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP)?.let { rational ->
                infoList.add(InfoItem(context.getString(StringRes.camera_ae_compensation_step), rational.toString(), 1))
            }

            // zoom ratio range
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // CONTROL_ZOOM_RATIO_RANGE only exists from API level 30 (R), so the version check
                // keeps older devices from reading this key. On those devices the row is left out.
                characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)?.let {
                    // The zoom range is a Range<Float> shown with both ends in the two-digit
                    // format, so 0.6 to 10.0 appears as "[0.6, 10]".
                    infoList.add(InfoItem(context.getString(StringRes.camera_zoom_ratio_range), "[${decimalFormat1.format(it.lower)}, ${decimalFormat1.format(it.upper)}]", 1))
                }
            }

            // whether flash is available
            characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)?.let { flashAvailable ->
                val flashDescription = if (flashAvailable) context.getString(StringRes.yes) else context.getString(StringRes.no)
                // The Boolean flag becomes the localized yes or no string and never stays as raw
                // true or false.
                infoList.add(InfoItem(context.getString(StringRes.camera_flash), flashDescription, 1))
            }

            // camera to display orientation
            characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)?.let {
                // Sensor orientation is an Integer in degrees and is shown unchanged, for example
                // "90".
                infoList.add(InfoItem(context.getString(StringRes.camera_sensor_orientation), it.toString(), 1))
            }

            // maximum digital zoom
            characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)?.let {
                // The maximum digital zoom is a Float in the two-digit format, so 8.0 shows as
                // "8".
                infoList.add(InfoItem(context.getString(StringRes.camera_max_digital_zoom), decimalFormat1.format(it), 1))
            }

            // exposure time range supported
            characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)?.let {
                // Exposure times come as a Range<Long> in nanoseconds, and dividing by 1,000,000
                // as a Double converts them to milliseconds. For example, 13,000 ns becomes 0.013
                // ms, and anything below 500 ns rounds to "0" with three fraction digits.
                val exposureLow = decimalFormat3.format(it.lower.toDouble() / 1000000)
                // The upper bound follows the same conversion, so 683,709,000 ns becomes
                // "683.709".
                val exposureUpper = decimalFormat3.format(it.upper.toDouble() / 1000000)
                // Both bounds are put inside brackets with a " ms" suffix, as in "[0.013 ms,
                // 683.709 ms]".
                infoList.add(InfoItem(context.getString(StringRes.camera_exposure_time_range), "[${exposureLow} ms, ${exposureUpper} ms]", 1))
            }

            // maximum number of faces supported
            characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT)?.let {
                // The maximum face count is an Integer shown as is.
                infoList.add(InfoItem(context.getString(StringRes.camera_max_face_count), it.toString(), 1))
            }

            // chromatic aberration correction modes
            characteristics.get(CameraCharacteristics.COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // Each mode value maps to a label. A value that no branch names maps to an empty
                // string, which still takes a slot in the joined text, as in "Off, , Fast".
                for (value in values) {
                    items.add(
                        when (value) {
                            CameraMetadata.COLOR_CORRECTION_ABERRATION_MODE_OFF -> context.getString(StringRes.aberration_mode_off)
                            CameraMetadata.COLOR_CORRECTION_ABERRATION_MODE_FAST -> context.getString(StringRes.aberration_mode_fast)
                            CameraMetadata.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY -> context.getString(StringRes.aberration_mode_high_quality)
                            else -> ""
                        }
                    )
                }
                // This row and the other mode rows below call InfoItem with only two arguments, so
                // they use whatever InfoItem takes when the third is omitted.
                infoList.add(InfoItem(context.getString(StringRes.aberration_modes), items.joinToString()))
            }

            // AE antibanding modes
            characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // The antibanding constants are read through CameraCharacteristics, which extends
                // CameraMetadata, so they are the same int constants used elsewhere.
                for (value in values) {
                    items.add(
                        when (value) {
                            CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_OFF -> context.getString(StringRes.antibanding_mode_off)
                            CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_50HZ -> context.getString(StringRes.antibanding_mode_50hz)
                            CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_60HZ -> context.getString(StringRes.antibanding_mode_60hz)
                            CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_AUTO -> context.getString(StringRes.antibanding_mode_auto)
                            else -> ""
                        }
                    )
                }
                // The joined antibanding labels keep the order of the camera's array, not the
                // order of the when branches.
                infoList.add(InfoItem(context.getString(StringRes.antibanding_modes), items.joinToString()))
            }

            // AE modes
            characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // Each AE mode the camera reports gets one label. Any mode not named below becomes
                // an empty entry.
                for (value in values) {
                    items.add(
                        when (value) {
                            CameraCharacteristics.CONTROL_AE_MODE_OFF -> context.getString(StringRes.ae_mode_off)
                            CameraCharacteristics.CONTROL_AE_MODE_ON -> context.getString(StringRes.ae_mode_on) // no flash
                            CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH -> context.getString(StringRes.ae_mode_auto_flash)
                            CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH -> context.getString(StringRes.ae_mode_always_flash)
                            CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE -> context.getString(StringRes.ae_mode_auto_flash_redeye)
                            // These constants are static final ints that are inlined at compile
                            // time. Matching against them on older API levels is only an int
                            // comparison.
                            CameraCharacteristics.CONTROL_AE_MODE_ON_EXTERNAL_FLASH -> context.getString(StringRes.ae_mode_external_flash)
                            else -> ""
                        }
                    )
                }
                // All AE modes go into one row in the order the camera reports them.
                infoList.add(InfoItem(context.getString(StringRes.ae_modes), items.joinToString()))
            }

            // AE target fps ranges
            characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)?.let { values ->
                val items = arrayListOf<String>()
                // Each target FPS range is a Range<Integer> written as "[15, 30]". Several ranges
                // are joined with ", ".
                for (value in values) {
                    items.add("[${value.lower}, ${value.upper}]")
                }
                // The FPS row is added even when the array is empty, in which case its value is
                // empty text.
                infoList.add(InfoItem(context.getString(StringRes.ae_target_fps_ranges), items.joinToString()))
            }

            // AF modes
            characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // The AF mode array is walked directly, the same way as the AE and antibanding
                // arrays.
                for (value in values) {
                    items.add(
                        when (value) {
                            CameraCharacteristics.CONTROL_AF_MODE_OFF -> context.getString(StringRes.af_mode_off)
                            CameraCharacteristics.CONTROL_AF_MODE_EDOF -> context.getString(StringRes.af_mode_edof)
                            CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE -> context.getString(StringRes.af_mode_continuous_picture)
                            CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO -> context.getString(StringRes.af_mode_continuous_video)
                            CameraCharacteristics.CONTROL_AF_MODE_AUTO -> context.getString(StringRes.af_mode_auto)
                            CameraCharacteristics.CONTROL_AF_MODE_MACRO -> context.getString(StringRes.af_mode_macro)
                            else -> ""
                        }
                    )
                }
                // The AF labels are joined in the camera's order into a single row.
                infoList.add(InfoItem(context.getString(StringRes.af_modes), items.joinToString()))
            }

            // availble effects
            characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS)?.let { values ->
                val items = arrayListOf<String>()
                // This loop walks indices and reads values[value]. The result is the same as
                // walking the elements directly.
                for (value in values.indices) {
                    items.add(
                        when (values[value]) {
                            CameraMetadata.CONTROL_EFFECT_MODE_OFF -> context.getString(StringRes.effect_mode_off)
                            CameraMetadata.CONTROL_EFFECT_MODE_MONO -> context.getString(StringRes.effect_mode_mono)
                            CameraMetadata.CONTROL_EFFECT_MODE_NEGATIVE -> context.getString(StringRes.effect_mode_negative)
                            CameraMetadata.CONTROL_EFFECT_MODE_SOLARIZE -> context.getString(StringRes.effect_mode_solarize)
                            CameraMetadata.CONTROL_EFFECT_MODE_SEPIA -> context.getString(StringRes.effect_mode_sepia)
                            CameraMetadata.CONTROL_EFFECT_MODE_POSTERIZE -> context.getString(StringRes.effect_mode_posterize)
                            CameraMetadata.CONTROL_EFFECT_MODE_WHITEBOARD -> context.getString(StringRes.effect_mode_whiteboard)
                            CameraMetadata.CONTROL_EFFECT_MODE_BLACKBOARD -> context.getString(StringRes.effect_mode_blackboard)
                            CameraMetadata.CONTROL_EFFECT_MODE_AQUA -> context.getString(StringRes.effect_mode_aqua)
                            else -> ""
                        }
                    )
                }
                // The effect labels are joined in the camera's order. Unrecognized effect values
                // leave empty entries.
                infoList.add(InfoItem(context.getString(StringRes.effect_modes), items.joinToString()))
            }

            // available_scene_modes info
            characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // Scene modes are read by index, and each value is matched against the scene-mode
                // constants below.
                for (value in values.indices) {
                    items.add(
                        when (values[value]) {
                            CameraMetadata.CONTROL_SCENE_MODE_DISABLED -> context.getString(StringRes.scene_mode_disabled)
                            CameraMetadata.CONTROL_SCENE_MODE_FACE_PRIORITY -> context.getString(StringRes.scene_mode_face_priority)
                            CameraMetadata.CONTROL_SCENE_MODE_ACTION -> context.getString(StringRes.scene_mode_action)
                            CameraMetadata.CONTROL_SCENE_MODE_PORTRAIT -> context.getString(StringRes.scene_mode_portrait)
                            CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE -> context.getString(StringRes.scene_mode_landscape)
                            CameraMetadata.CONTROL_SCENE_MODE_NIGHT -> context.getString(StringRes.scene_mode_night)
                            CameraMetadata.CONTROL_SCENE_MODE_NIGHT_PORTRAIT -> context.getString(StringRes.scene_mode_night_portrait)
                            CameraMetadata.CONTROL_SCENE_MODE_THEATRE -> context.getString(StringRes.scene_mode_theatre)
                            CameraMetadata.CONTROL_SCENE_MODE_BEACH -> context.getString(StringRes.scene_mode_beach)
                            CameraMetadata.CONTROL_SCENE_MODE_SNOW -> context.getString(StringRes.scene_mode_snow)
                            CameraMetadata.CONTROL_SCENE_MODE_SUNSET -> context.getString(StringRes.scene_mode_sunset)
                            CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO -> context.getString(StringRes.scene_mode_steadyphoto)
                            CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS -> context.getString(StringRes.scene_mode_fireworks)
                            CameraMetadata.CONTROL_SCENE_MODE_SPORTS -> context.getString(StringRes.scene_mode_sports)
                            CameraMetadata.CONTROL_SCENE_MODE_PARTY -> context.getString(StringRes.scene_mode_party)
                            CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT -> context.getString(StringRes.scene_mode_candlelight)
                            CameraMetadata.CONTROL_SCENE_MODE_BARCODE -> context.getString(StringRes.scene_mode_barcode)
                            CameraMetadata.CONTROL_SCENE_MODE_HIGH_SPEED_VIDEO -> context.getString(StringRes.scene_mode_high_speed_video)
                            CameraMetadata.CONTROL_SCENE_MODE_HDR -> context.getString(StringRes.scene_mode_hdr)
                            else -> ""
                        }
                    )
                }
                // Scene modes that no branch names appear as empty entries in this row.
                infoList.add(InfoItem(context.getString(StringRes.scene_modes), items.joinToString()))
            }

            // available_awb_modes info
            characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // The auto white balance modes are matched by index in the same way as the scene
                // modes.
                for (value in values.indices) {
                    items.add(
                        when (values[value]) {
                            CameraMetadata.CONTROL_AWB_MODE_OFF -> context.getString(StringRes.awb_mode_off)
                            CameraMetadata.CONTROL_AWB_MODE_AUTO -> context.getString(StringRes.awb_mode_auto)
                            CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT -> context.getString(StringRes.awb_mode_incandescent)
                            CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT -> context.getString(StringRes.awb_mode_fluorescent)
                            CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT -> context.getString(StringRes.awb_mode_warm_fluorescent)
                            CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT -> context.getString(StringRes.awb_mode_daylight)
                            CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT -> context.getString(StringRes.awb_mode_cloudy_daylight)
                            CameraMetadata.CONTROL_AWB_MODE_TWILIGHT -> context.getString(StringRes.awb_mode_twilight)
                            CameraMetadata.CONTROL_AWB_MODE_SHADE -> context.getString(StringRes.awb_mode_shade)
                            else -> ""
                        }
                    )
                }
                // The white balance labels are joined into one row in the camera's order.
                infoList.add(InfoItem(context.getString(StringRes.awb_modes), items.joinToString()))
            }

            // available_edge_modes info
            characteristics.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // The branch order does not matter because each edge-mode constant is a distinct
                // value. Only the array order sets the output order.
                for (value in values) {
                    items.add(
                        when (value) {
                            CameraMetadata.EDGE_MODE_HIGH_QUALITY -> context.getString(StringRes.edge_mode_high_quality)
                            CameraMetadata.EDGE_MODE_ZERO_SHUTTER_LAG -> context.getString(StringRes.edge_mode_zero_shutter_lag)
                            CameraMetadata.EDGE_MODE_FAST -> context.getString(StringRes.edge_mode_fast)
                            CameraMetadata.EDGE_MODE_OFF -> context.getString(StringRes.edge_mode_off)
                            else -> ""
                        }
                    )
                }
                // The edge-mode row follows the same empty-entry rule as the other mode rows.
                infoList.add(InfoItem(context.getString(StringRes.edge_modes), items.joinToString()))
            }

            // available_face_detect_modes info
            characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // Each face-detect mode maps to off, full or simple. Other values become empty
                // entries.
                for (value in values) {
                    items.add(
                        when (value) {
                            CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF -> context.getString(StringRes.face_detect_mode_off)
                            CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL -> context.getString(StringRes.face_detect_mode_full)
                            CameraMetadata.STATISTICS_FACE_DETECT_MODE_SIMPLE -> context.getString(StringRes.face_detect_mode_simple)
                            else -> ""
                        }
                    )
                }
                // The face-detect row is added whenever the key is present, even if the only mode
                // is off.
                infoList.add(InfoItem(context.getString(StringRes.face_detect_modes), items.joinToString()))
            }

            // CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES
            characteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES)?.let { values ->
                val items = arrayListOf<String>()
                // The noise-reduction modes are matched directly by value.
                for (value in values) {
                    items.add(
                        when (value) {
                            CameraMetadata.NOISE_REDUCTION_MODE_HIGH_QUALITY -> context.getString(StringRes.noise_reduction_mode_high_quality)
                            CameraMetadata.NOISE_REDUCTION_MODE_FAST -> context.getString(StringRes.noise_reduction_mode_fast)
                            CameraMetadata.NOISE_REDUCTION_MODE_MINIMAL -> context.getString(StringRes.noise_reduction_mode_minimal)
                            CameraMetadata.NOISE_REDUCTION_MODE_ZERO_SHUTTER_LAG -> context.getString(StringRes.noise_reduction_mode_zero_shutter_lag)
                            CameraMetadata.NOISE_REDUCTION_MODE_OFF -> context.getString(StringRes.noise_reduction_mode_off)
                            else -> ""
                        }
                    )
                }
                // The noise-reduction labels join in the camera's reported order.
                infoList.add(InfoItem(context.getString(StringRes.noise_reduction_modes), items.joinToString()))
            }

            // CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES
            characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)?.let { values ->
                val items = arrayListOf<String>()
                // Capability constants from newer API levels are inlined ints, so they match on
                // any device that reports them. Capabilities not named below show as empty
                // entries.
                for (value in values.indices) {
                    items.add(
                        when (values[value]) {
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE -> context.getString(StringRes.capability_backward_compatible)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR -> context.getString(StringRes.capability_manual_sensor)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING -> context.getString(StringRes.capability_manual_post_processing)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW -> context.getString(StringRes.capability_raw)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING -> context.getString(StringRes.capability_private_reprocessing)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS -> context.getString(StringRes.capability_read_sensor_settings)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE -> context.getString(StringRes.capability_burst_capture)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING -> context.getString(StringRes.capability_yuv_reprocessing)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT -> context.getString(StringRes.capability_depth_output)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO -> context.getString(StringRes.capability_constrained_high_speed_video)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MOTION_TRACKING -> context.getString(StringRes.capability_motion_tracking)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA -> context.getString(StringRes.capability_logical_multi_camera)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MONOCHROME -> context.getString(StringRes.capability_monochrome)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_SECURE_IMAGE_DATA -> context.getString(StringRes.capability_secure_image_data)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_SYSTEM_CAMERA -> context.getString(StringRes.capability_system_camera)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_OFFLINE_PROCESSING -> context.getString(StringRes.capability_offline_processing)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_ULTRA_HIGH_RESOLUTION_SENSOR -> context.getString(StringRes.capability_ultra_high_resolution_sensor)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_REMOSAIC_REPROCESSING -> context.getString(StringRes.capability_remosaic_reprocessing)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DYNAMIC_RANGE_TEN_BIT -> context.getString(StringRes.capability_dynamic_range_ten_bit)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_STREAM_USE_CASE -> context.getString(StringRes.capability_stream_use_case)
                            CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_COLOR_SPACE_PROFILES -> context.getString(StringRes.capability_color_space_profiles)
                            else -> ""
                        }
                    )
                }
                // This capability row is the last one for the camera. The row list is then
                // appended to the shared outer list, so a camera's rows become visible only after
                // all its keys have been read.
                infoList.add(InfoItem(context.getString(StringRes.capabilities), items.joinToString()))
            }

            // add info list to list
            DeviceManager.cameraInfoList().add(infoList)
        }
    } catch (e: CameraAccessException) {
        // Only CameraAccessException is caught, and it is printed and then ignored. Other
        // exceptions propagate to the caller. Cameras finished before the failure stay in the
        // shared list, while the camera being read is dropped.
        e.printStackTrace()
    }
    // The shared list is returned whether the loop completed, failed partway or found no cameras.
    // In the last case it is empty.
    return DeviceManager.cameraInfoList()
}
