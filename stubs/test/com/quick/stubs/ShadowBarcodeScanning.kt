// Shadow of ML Kit's BarcodeScanning (play-services-mlkit-barcode-scanning; its scanner needs Play services' native module, which Robolectric lacks): a scanner that decodes the image with zxing.
package com.quick.stubs

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.media.Image
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.odml.image.MlImage
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Replaces ML Kit's scanner clients with one that decodes through zxing: each process overload
 * turns its input into a luminance source (a bitmap by its pixels, any other image by its first,
 * luminance plane), and scan then decodes once for the wanted formats. Unlike ML Kit, the rotation
 * is ignored and at most one barcode comes back per image.
 */
@Implements(BarcodeScanning::class)
class ShadowBarcodeScanning {
    companion object {
        @JvmStatic @Implementation
        fun getClient(): BarcodeScanner = ZxingScanner(Barcode.FORMAT_ALL_FORMATS)

        @JvmStatic @Implementation
        fun getClient(options: BarcodeScannerOptions): BarcodeScanner = ZxingScanner(options.zza())

        /** ML Kit's format bits and zxing's formats. */
        private val FORMATS = mapOf(
            Barcode.FORMAT_CODE_128 to BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_39 to BarcodeFormat.CODE_39,
            Barcode.FORMAT_CODE_93 to BarcodeFormat.CODE_93, Barcode.FORMAT_CODABAR to BarcodeFormat.CODABAR,
            Barcode.FORMAT_DATA_MATRIX to BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_EAN_13 to BarcodeFormat.EAN_13,
            Barcode.FORMAT_EAN_8 to BarcodeFormat.EAN_8, Barcode.FORMAT_ITF to BarcodeFormat.ITF,
            Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE, Barcode.FORMAT_UPC_A to BarcodeFormat.UPC_A,
            Barcode.FORMAT_UPC_E to BarcodeFormat.UPC_E, Barcode.FORMAT_PDF417 to BarcodeFormat.PDF_417,
            Barcode.FORMAT_AZTEC to BarcodeFormat.AZTEC,
        )
    }

    /** Finds the barcodes of the asked formats in an image: none gives an empty list, as ML Kit does. */
    private class ZxingScanner(formats: Int) : BarcodeScanner {
        private val wanted = FORMATS.filterKeys { formats == Barcode.FORMAT_ALL_FORMATS || formats and it != 0 }

        private fun scan(source: LuminanceSource): Task<List<Barcode>> = Tasks.forResult(try {
            val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to wanted.values.toList(), DecodeHintType.TRY_HARDER to true)
            val r = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
            val corners = r.resultPoints.map { Point(it.x.toInt(), it.y.toInt()) }.toTypedArray()
            listOf(Barcode(Found(wanted.entries.first { it.value == r.barcodeFormat }.key, r.text, r.rawBytes, corners)))
        } catch (_: NotFoundException) {
            emptyList()
        })

        private fun yPlane(y: ByteBuffer, rowStride: Int, width: Int, height: Int) =
            PlanarYUVLuminanceSource(ByteArray(y.remaining()).also { y.duplicate().get(it) }, rowStride, height, 0, 0, width, height, false)

        override fun process(bitmap: Bitmap, rotationDegrees: Int): Task<List<Barcode>> {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return scan(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
        }

        override fun process(image: InputImage): Task<List<Barcode>> = when (image.format) {
            InputImage.IMAGE_FORMAT_BITMAP -> process(image.bitmapInternal!!, image.rotationDegrees)
            InputImage.IMAGE_FORMAT_YUV_420_888 -> process(image.mediaImage!!, image.rotationDegrees)
            else -> scan(yPlane(image.byteBuffer!!, image.width, image.width, image.height)) // NV21, YV12: the Y plane comes first
        }

        override fun process(image: Image, rotationDegrees: Int): Task<List<Barcode>> =
            image.planes[0].let { scan(yPlane(it.buffer, it.rowStride, image.width, image.height)) }

        override fun process(image: Image, rotationDegrees: Int, matrix: Matrix) = process(image, rotationDegrees)

        override fun process(buffer: ByteBuffer, width: Int, height: Int, rotationDegrees: Int, format: Int) =
            scan(yPlane(buffer, width, width, height))

        /**
         * ML Kit scans an MlImage, but here the task always fails.
         */
        override fun process(image: MlImage): Task<List<Barcode>> = Tasks.forException(UnsupportedOperationException("MlImage"))

        override fun getDetectorType() = Detector.TYPE_BARCODE_SCANNING

        override fun getOptionalFeatures(): Array<Feature> = emptyArray()

        override fun close() {}
    }

    /** One decoded barcode as ML Kit's Barcode reads it. */
    private class Found(private val format: Int, private val text: String, private val bytes: ByteArray?, private val corners: Array<Point>) : BarcodeSource {
        override fun getFormat() = format
        /**
         * Only URL or text types are told apart, and the structured getters below always give
         * null, whereas ML Kit also parses emails, phone numbers, Wi-Fi details and more into
         * those fields.
         */
        override fun getValueType() = if (Regex("^https?://").containsMatchIn(text)) Barcode.TYPE_URL else Barcode.TYPE_TEXT
        override fun getBoundingBox() = Rect(corners.minOf { it.x }, corners.minOf { it.y }, corners.maxOf { it.x }, corners.maxOf { it.y })
        override fun getDisplayValue() = text
        override fun getRawValue() = text
        override fun getRawBytes() = bytes
        override fun getCornerPoints() = corners
        override fun getCalendarEvent() = null
        override fun getContactInfo() = null
        override fun getDriverLicense() = null
        override fun getEmail() = null
        override fun getGeoPoint() = null
        override fun getPhone() = null
        override fun getSms() = null
        override fun getUrl() = null
        override fun getWifi() = null
    }
}
