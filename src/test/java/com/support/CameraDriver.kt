package com.support

import android.Manifest
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Range
import android.util.Size
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** The device's camera: a back camera as camera2 describes it, and the permissions to use it. */
object CameraDriver {

    fun installBackCamera() {
        val app = AppDriver.app
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val c = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        c.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        c.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        c.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
            intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        c.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 1920, 1080))
        c.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, Size(1920, 1080))
        c.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30), Range(30, 30)))
        // Stream formats as the HAL names them: 0x21 blob (JPEG), 0x22 private, 0x23 YUV.
        val streams = StreamConfigurationMapBuilder.newBuilder()
        for (size in listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480), Size(320, 240), Size(176, 144))) {
            streams.addOutputSize(0x21, size).addOutputSize(ImageFormat.PRIVATE, size).addOutputSize(ImageFormat.YUV_420_888, size)
        }
        c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build())
        Shadow.extract<ShadowCameraManager>(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
            .addCamera("0", characteristics)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /** The use case a screen holds in [field], once it has made it. */
    fun useCase(screen: Any, field: String): androidx.camera.core.UseCase? =
        screen.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(screen) as androidx.camera.core.UseCase?

    /** Whether the camera provider has the use case a screen holds in [field] bound. */
    fun isBound(screen: Any, field: String): Boolean {
        val useCase = useCase(screen, field) ?: return false
        val provider = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(AppDriver.app)
        return provider.isDone && provider.get().isBound(useCase)
    }
}
