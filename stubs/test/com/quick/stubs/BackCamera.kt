// Stand-in for the phone's back camera (Robolectric's CameraManager lists none): one camera as Camera2 describes it, with the sizes CameraX's preview, analysis and capture ask for.
package com.quick.stubs

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfiguration
import android.hardware.camera2.params.StreamConfigurationDuration
import android.hardware.camera2.params.StreamConfigurationMap
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

object BackCamera {
    fun install(context: Context) {
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        // JPEG (as BLOB), PRIVATE and YUV_420_888 outputs, at two sizes, 30 frames a second.
        val configs = listOf(0x21, 0x22, 0x23).flatMap { f -> listOf(640 to 480, 1280 to 720).map { (w, h) -> StreamConfiguration(f, w, h, false) } }.toTypedArray()
        val durations = configs.map { StreamConfigurationDuration(it.format, it.width, it.height, 33_333_333L) }.toTypedArray()
        val none = emptyArray<StreamConfiguration>()
        val noD = emptyArray<StreamConfigurationDuration>()
        shadowOf(c).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMap(configs, durations, noD, none, noD, noD, none, noD, noD, none, noD, noD, none, noD, noD, emptyArray(), null, false))
        }
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", c)
    }
}
