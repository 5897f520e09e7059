/*
 * Turns images from files, content URIs, Base64 strings and drawable resources into bitmaps, and
 * turns bitmaps back into JPEG files, byte arrays or Base64 text. File-based loading reads only
 * the bounds first, picks a power-of-two sample size from the longest edge, and decodes in
 * RGB_565. It then applies the EXIF rotation and a final scale before writing JPEG. Byte-budget
 * compression scales to a 250px edge, lowers JPEG quality in steps, and shrinks dimensions
 * recursively when quality alone cannot meet the budget. The private rotate helpers recycle their
 * source once they create a new bitmap, so an intermediate bitmap must not be used after it is
 * passed to them.
 */
package com.im.halochat.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.util.Base64

import androidx.appcompat.content.res.AppCompatResources
import androidx.exifinterface.media.ExifInterface

import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.size.Scale
import coil3.toBitmap

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state, so every function depends only on its arguments and can be called from any
 * thread that may touch the bitmaps involved.
 */
object BitmapUtils {

    /**
     * 压缩图片质量到目标以下大小
     * @param bitmap 源图片
     * @param maxSizeKB 目标大小（KB）
     * @return 压缩后的字节数组
     */
    fun compressBitmap(bitmap: Bitmap, maxSizeKB: Int = 30): ByteArray {
        // With the default of 30 this budget is 30 * 1024 = 30720 bytes.
        val maxSize = maxSizeKB * 1024

        // 1. 先进行适当缩放（最大边长 250px）
        val scaledBitmap = scaleBitmap(bitmap, 250)

        // 2. 质量压缩
        return compressToTargetSize(scaledBitmap, maxSize)
    }

    /**
     * Shrinks uniformly so that neither edge exceeds maxSize, and never enlarges.
     */
    private fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // Returns the same instance, not a copy.
        if (width <= maxSize && height <= maxSize) {
            return bitmap // 无需缩放
        }

        // The smaller ratio bounds both edges; for example, 1000x500 with maxSize 250 gives
        // min(0.25, 0.5) = 0.25, which produces 250x125. The 0.01 floor stops the factor from
        // reaching zero.
        val scale = minOf(
            maxSize.toFloat() / width,
            maxSize.toFloat() / height
        ).coerceAtLeast(0.01f)

        val matrix = Matrix().apply {
            postScale(scale, scale)
        }

        // The last argument turns on filtering, which smooths the downscale.
        return Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * Tries JPEG quality first and size second, and returns the first encoding that fits or the
     * last one tried.
     */
    private fun compressToTargetSize(bitmap: Bitmap, maxSizeBytes: Int): ByteArray {
        val outputStream = ByteArrayOutputStream()
        var quality = 75 // 从较高质量开始尝试

        // 第一次压缩尝试
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        var data = outputStream.toByteArray()

        // 如果大小仍然不符合要求，进行更强压缩
        while (data.size > maxSizeBytes && quality > 10) {
            // Without the reset, toByteArray would return the earlier attempt with the new one
            // appended.
            outputStream.reset() // 清空之前的数据
            quality -= 5 // 逐步降低质量
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            data = outputStream.toByteArray()
        }

        // 如果还是太大，进行尺寸缩减
        if (data.size > maxSizeBytes) {
            // Each retry starts again at quality 75 on a smaller bitmap. For a 250x200 bitmap,
            // newWidth is 175, which scaleBitmap uses as the limit for both edges, giving 175x140.
            val scaleFactor = 0.7 // 每次缩小30%
            val newWidth = (bitmap.width * scaleFactor).toInt()
            return compressToTargetSize(scaleBitmap(bitmap, newWidth), maxSizeBytes)
        }

        return data
    }

    /**
     * 将图片转换为Base64字符串
     * @param bitmap 源图片
     * @param format 图片格式（默认PNG）
     * @param quality 压缩质量（0-100，默认100）
     * @return Base64编码的字符串
     */
    fun bitmapToBase64(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
        quality: Int = 100
    ): String {
        // NO_WRAP produces a single line with no inserted newlines, which suits embedding in JSON
        // or data URLs.
        return ByteArrayOutputStream().use { outputStream ->
            // 将bitmap压缩到输出流
            bitmap.compress(format, quality, outputStream)
            // 获取字节数组
            val byteArray = outputStream.toByteArray()
            // 转换为Base64字符串
            Base64.encodeToString(byteArray, Base64.NO_WRAP)
        }
    }

    /**
     * 将Base64字符串转为Bitmap
     */
    fun base64ToBitmap(base64String: String): Bitmap? {
        return try {
            // Strips a data-URL prefix such as the one addWebPrefix adds; when "base64," is
            // absent, the whole input is decoded.
            val cleanBase64 = base64String.substringAfter("base64,", base64String)
            val byteArray = Base64.decode(cleanBase64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        } catch (e: Exception) {
            // Malformed Base64 makes Base64.decode throw, which ends here as null. Bytes that are
            // not an image make decodeByteArray return null instead.
            null
        }
    }

    /**
     * 添加Web前缀到Base64字符串
     * @param base64Str 原始Base64字符串
     * @param type Base64类型，可选值：image/png 或 image/jpeg
     * @return 带Web前缀的完整Base64字符串
     */
    fun addWebPrefix(base64Str: String, type: String): String {
        // An empty type, like an unrecognised one, leaves the string unchanged.
        if (type.isEmpty()) return base64Str

        return when (type) {
            "image/png" -> "data:image/png;base64,"
            "image/jpeg" -> "data:image/jpeg;base64,"
            else -> ""
        } + base64Str
    }

    /**
     * 缩放图片并保持高质量
     * 使用该图片后需要回收，bitmap.recycle
     * @param original 原始图片
     * @param newWidth 目标宽度
     * @param newHeight 目标高度
     * @return 缩放后的图片
     */
    fun scaleBitmapWithMatrix(
        original: Bitmap,
        newWidth: Int,
        newHeight: Int
    ): Bitmap {
        // The two axes scale independently, so the aspect ratio is not kept; for example, 400x200
        // to 100x100 uses factors 0.25 and 0.5.
        val matrix = Matrix().apply {
            setScale(
                newWidth.toFloat() / original.width,
                newHeight.toFloat() / original.height
            )
        }

        return Bitmap.createBitmap(
            original,
            0, 0,
            original.width,
            original.height,
            matrix,
            true // 启用过滤以实现更平滑的缩放
        )
    }

    /**
     * 加载位图
     * 使用该图片后需要回收，bitmap.recycle
     * @param file 图片路径
     */
    fun getBitmapToFile(file: String): Bitmap? {
        // Decodes a file at reduced resolution with a longest edge near 1024, returning null on
        // decode failure, IOException or OutOfMemoryError.
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            val rotationAngle = getRotationAngle(file)
            BitmapFactory.decodeFile(file, options)
            var (width, height) = options.outWidth to options.outHeight
            // Swapping the edges for 90 or 270 degrees does not change the sample size, because
            // the helper looks only at the longer edge. The returned pixels are not rotated.
            if (rotationAngle == 90 || rotationAngle == 270) {
                width = options.outHeight
                height = options.outWidth
            }

            // 计算合适缩放比例（避免内存溢出）
            val maxSize = 1024 // 最大像素尺寸
            // Three Int arguments select the longest-edge overload below. For 4000x3000 this gives
            // 2, so about 2000x1500 is decoded.
            val sampleSize = calculateInSampleSize(width, height, maxSize)

            // 实际解码压缩后的bitmap
            BitmapFactory.Options().run {
                inSampleSize = sampleSize
                // RGB_565 uses 2 bytes per pixel and has no alpha channel, which halves memory
                // compared with ARGB_8888.
                inPreferredConfig = Bitmap.Config.RGB_565 // 节省内存配置
                BitmapFactory.decodeFile(file, this)
            }
        } catch (e: OutOfMemoryError) {
            // Catching OutOfMemoryError lets a very large image yield null instead of crashing the
            // caller.
            null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * 计算位图占用内存
     */
    fun calculateBitmapSize(bitmap: Bitmap): Long {
        // 获取位图的配置
        val config = bitmap.config

        // 计算每个像素的字节数
        val bytesPerPixel = when (config) {
            Bitmap.Config.ALPHA_8 -> 1
            Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2
            Bitmap.Config.ARGB_8888 -> 4
            else -> 4
        }

        // Widening to Long before multiplying avoids Int overflow; for example, 1000x1000
        // ARGB_8888 gives 4,000,000 bytes. Configs not listed, such as RGBA_F16, are counted as 4
        // bytes.
        return bitmap.width.toLong() * bitmap.height * bytesPerPixel
    }


    /**
     * 校正旋转
     * @param context 上下文对象
     * @param uri 图片URI
     * @return 矫正方向后的Bitmap
     * @throws IOException 当发生IO错误时抛出异常
     */
    @Throws(IOException::class)
    fun getCorrectlyOrientedBitmap(context: Context, uri: Uri): Bitmap {
        // 加载原始Bitmap
        val originalBitmap = context.contentResolver.openInputStream(uri)
            .use { input ->
                BitmapFactory.decodeStream(input)
            }
            ?:throw IOException("Failed to decode bitmap")

        // The result is the small thumbnail produced by compressBitmap (at most 250px and about 30
        // KB), not the full-resolution image.
        val compressByteArray = compressBitmap(originalBitmap)
        val compressBitmap = BitmapFactory.decodeByteArray(compressByteArray, 0, compressByteArray.size)


        // 获取EXIF方向元数据
        val exifOrientation = context.contentResolver.openInputStream(uri)
            .use { input ->
                getExifOrientation(input)
            }

        // 根据EXIF方向旋转Bitmap
        return rotateBitmap(compressBitmap!!, exifOrientation)
    }

    /**
     * 从给定的InputStream中获取EXIF方向标
     * @param input 输入流
     * @return EXIF方向标，如果无法获取则返回ORIENTATION_NORMAL
     */
    @Throws(IOException::class)
    private fun getExifOrientation(input: InputStream?): Int {
        // A null stream, as openInputStream may return, is treated as unrotated instead of
        // failing.
        if (input == null) return ExifInterface.ORIENTATION_NORMAL

        // A missing orientation tag also yields ORIENTATION_NORMAL through the default below.
        val exif = ExifInterface(input)
        return exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
    }

    /**
     * 根据EXIF方向旋转Bitmap
     * @param sourceBitmap 源Bitmap
     * @param orientation EXIF方向标
     * @return 旋转后的Bitmap
     */
    private fun rotateBitmap(sourceBitmap: Bitmap, orientation: Int): Bitmap {
        // Returns the input itself, so nothing is recycled on this path.
        if (orientation == ExifInterface.ORIENTATION_NORMAL) return sourceBitmap

        return Matrix().apply {
            // Only these five orientations are applied. Transpose and transverse fall to the else
            // branch, whose labelled return leaves the whole function with the untouched source.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 ->
                    postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 ->
                    postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 ->
                    postRotate(270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL ->
                    postScale(-1f, 1f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL ->
                    postScale(1f, -1f)
                else -> return@rotateBitmap sourceBitmap
            }
        }.let { matrix ->
            try {
                // 创建新的Bitmap并回收旧资源
                Bitmap.createBitmap(sourceBitmap, 0, 0,
                    sourceBitmap.width, sourceBitmap.height, matrix, true)
                    .also { rotatedBitmap ->
                        if (rotatedBitmap != sourceBitmap) {
                            // Creating the new bitmap consumes the source; callers must use only
                            // the returned bitmap from now on.
                            sourceBitmap.recycle()
                        }
                    }
            } catch (e: OutOfMemoryError) {
                // 内存不足时返回原始Bitmap
                e.printStackTrace()
                // On OutOfMemoryError the unrotated source is returned, and it is still valid
                // because it was not recycled.
                sourceBitmap
            }
        }
    }

    // 按目标宽高计算采样率
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Doubles the factor while both halved edges still reach their targets. For 4000x3000 with
        // 1024x768: the halves are 2000x1500; factor 1 passes, so it becomes 2; then 1000 < 1024
        // stops it at 2.
        val (width, height) = options.outWidth to options.outHeight
        var inSampleSize = 1
        if (height <= reqHeight && width <= reqWidth) {
            return 1
        }
        val halfHeight = height / 2
        val halfWidth = width / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    /**
     * Decodes at full resolution in the default config with no sampling or rotation, and returns
     * null when the file cannot be decoded.
     */
    fun fileToBitmap(path: String): Bitmap? {
        return BitmapFactory.decodeFile(path)
    }

    /**
     * 压缩图片到指定大小
     * 警示：图片会自动回收，除非原有的bitmap被使用，那么可能需要手动回收，内存泄漏的风险
     * @param sourcePath 原图路径
     * @param destFile 目标文件
     * @param maxSize 最大边长（建议800-1200）
     * @param quality 压缩质量（0-100）
     * @return 压缩后的文件路径
     */
    fun compressImage(
        sourcePath: String,
        destFile: File,
        maxSize: Int = 1024,
        quality: Int = 80
    ): String? {
        // 获取旋转角度
        val rotationAngle = getRotationAngle(sourcePath)

        // 1. 读取图片尺寸
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(sourcePath, opts)
        val (originalWidth ,originalHeight) =
            if(rotationAngle == 90 || rotationAngle == 270){
                // For rotated images the edges are swapped here, but both helpers use only the
                // longer edge, so the swap does not change the result.
                opts.outHeight to opts.outWidth
            }
            else {
                opts.outWidth to opts.outHeight
            }

        var originalBitmap: Bitmap? = null
        var processedBitmap: Bitmap? = null

        // Produces a JPEG at destFile whose longest edge is at most maxSize and whose pixels are
        // upright, returning its path or null.
        return try {
            // 3. 首次采样：减少内存占用
            val sampleSize = calculateInSampleSize(originalWidth, originalHeight, maxSize)

            // The early return exits compressImage itself with null when the file cannot be
            // decoded. Sampling only reaches a power of two, so the exact limit is applied by
            // calculateScale afterwards.
            originalBitmap = BitmapFactory.decodeFile(
                sourcePath,
                BitmapFactory.Options().apply {
                    inSampleSize = sampleSize
                    inPreferredConfig = Bitmap.Config.RGB_565 // 更省内存
                }
            ) ?: return null

            // 4. 旋转矩阵处理
            processedBitmap = rotateAndScaleBitmap(
                originalBitmap,
                calculateScale(originalBitmap.width, originalBitmap.height, maxSize),
                rotationAngle
            )

            // 5. 安全写入文件
            saveBitmap(processedBitmap, destFile, quality)
            // If rotateAndScaleBitmap returned the same instance, this recycles the decoded
            // bitmap. Otherwise that bitmap was already recycled inside the helper.
            processedBitmap.recycle()
            destFile.absolutePath

        } catch (e: OutOfMemoryError) {
            // Errors opening or writing destFile arrive as IOException and also map to null.
            null
        } catch (e: IOException) {
            null
        }
    }

    // 获取图片旋转角度
    private fun getRotationAngle(sourcePath: String): Int {
        // Maps the EXIF tag to degrees; flips and unreadable files count as 0.
        return try {
            val exif = ExifInterface(sourcePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }

    // 计算图片的缩放比例（确保最大边长不超过 maxSize）
    private fun calculateScale(originalWidth: Int, originalHeight: Int, maxSize: Int): Float {
        // Uses the longest edge so that the rotation does not matter; for example, a decoded
        // 2000x1500 with maxSize 1024 gives 1024 / 2000 = 0.512.
        val maxDimen = maxOf(originalWidth, originalHeight)
        return if (maxDimen > maxSize) {
            maxSize.toFloat() / maxDimen
        } else {
            1.0f
        }
    }

    // 计算 inSampleSize
    private fun calculateInSampleSize(
        originalWidth: Int,
        originalHeight: Int,
        maxSize: Int
    ): Int {
        // The loop keeps the sampled edge at or above maxSize. For example, 4000 with 1024 gives
        // half 2000; factor 1 passes, factor 2 fails (1000 < 1024), so the result is 2.
        val maxDimen = maxOf(originalWidth, originalHeight)
        var sampleSize = 1
        if (maxDimen > maxSize) {
            val halfmaxDimen = maxDimen / 2
            while (halfmaxDimen / sampleSize >= maxSize) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }

    // 旋转角度 & 缩放图片
    private fun rotateAndScaleBitmap(
        sourceBitmap: Bitmap,
        scale: Float,
        rotationAngle: Int
    ): Bitmap {
        // The rotation is applied first and the uniform scale second. Because the scale is equal
        // on both axes, the order does not change the output size.
        val matrix = Matrix()
        if(rotationAngle != 0){
            matrix.postRotate(rotationAngle.toFloat())
        }

        // Only downscaling is applied; a scale of 1 or more adds nothing to the matrix.
        if(scale < 1.0f){
            matrix.postScale(scale, scale)
        }

        // 如果没有旋转和缩放，直接返回原图（避免额外复制）
        if(matrix.isIdentity){
            return sourceBitmap
        }

        val newBitmap = Bitmap.createBitmap(
            sourceBitmap,
            0, 0,
            sourceBitmap.width,
            sourceBitmap.height,
            matrix,
            true
        )
        // createBitmap can return the source unchanged, and recycling it then would break the
        // result.
        if(newBitmap != sourceBitmap){
            sourceBitmap.recycle()
        }
        return newBitmap
    }

    // 安全写入文件
    @Throws(IOException::class)
    private fun saveBitmap(bitmap: Bitmap, destFile: File, quality: Int) {
        // The file is created or truncated, and use closes the stream even when compress throws.
        FileOutputStream(destFile).use { out ->
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                quality,
                out
            )
            // JPEG output drops any alpha channel, which does not matter here because the bitmaps
            // are already RGB_565.
            out.flush()
        }
    }

    /**
     * 获取图片的宽高
     * @param path 图片文件路径
     * @return 返回Pair对象，包含图片的宽度和高度
     */
    fun getBitmapSize(path: String): Pair<Int, Int> {
        // 创建一个BitmapFactory.Options对象
        return BitmapFactory.Options().apply {
            // 设置inJustDecodeBounds为true，以便在不加载图片数据的情况下获取图片的宽高
            inJustDecodeBounds = true
            // 使用BitmapFactory.decodeFile方法，根据给定的文件路径解码图片
            BitmapFactory.decodeFile(path, this) // 使用this传递options，以便在解码过程中获取图片信息
        }.let { options -> // 将options作为参数传递给let函数，以便后续处理
            options.outWidth to options.outHeight
        }
    }

    /**
     * 从Drawable资源创建Bitmap
     * @param context 应用的上下文，用于访问资源
     * @param resId Drawable资源的ID
     * @param width 目标Bitmap的宽度，默认为null，表示使用Drawable的固有宽度
     * @param height 目标Bitmap的高度，默认为null，表示使用Drawable的固有高度
     * @return 从Drawable资源创建的Bitmap
     * @throws IllegalArgumentException 当找不到指定的Drawable资源时抛出
     */
    fun getBitmapFromDrawable(
        context: Context,
        resId: Int,
        width: Int? = null,
        height: Int? = null
    ): Bitmap {
        // 尝试获取指定的Drawable资源，如果找不到则抛出异常
        val drawable = AppCompatResources.getDrawable(context, resId)
            ?: throw IllegalArgumentException("Drawable not found")

        // 确定目标Bitmap的宽度和高度
        val finalWidth = width ?: drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
        // A null size falls back to the drawable's intrinsic size, and a non-positive intrinsic
        // size falls back to 1. A drawable with no intrinsic size, such as a ColorDrawable,
        // therefore becomes 1x1. setBounds then stretches the drawable over the whole bitmap.
        val finalHeight = height ?: drawable.intrinsicHeight.takeIf { it > 0 } ?: 1

        // 创建一个Bitmap，用于在上面绘制Drawable
        val bitmap = Bitmap.createBitmap(
            finalWidth,
            finalHeight,
            Bitmap.Config.ARGB_8888
        )
        // 创建一个Canvas，用于在Bitmap上绘制
        val canvas = Canvas(bitmap)

        // 设置Drawable的绘制范围为整个Bitmap
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        // 在Canvas上绘制Drawable
        drawable.draw(canvas)
        // 返回创建的Bitmap
        return bitmap
    }

    /**
     * 从Uri获取缩略图并返回Base64编码字符串
     * @param context 上下文对象
     * @param uri 图片的Uri
     * @param maxSize 期望的最大边长（默认250像素）
     * @param quality 压缩质量（0-100，默认80）
     * @param format 输出格式（JPEG或PNG等）
     * @return 带Data URL前缀的Base64字符串，失败时返回null
     */
    suspend fun getThumbnailBase64FromUri(
        context: Context,
        uri: Uri,
        maxSize: Int = 250,
        quality: Int = 80,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): String? = withContext(Dispatchers.IO) {
        // Coil fits the image inside maxSize by maxSize while keeping its aspect ratio; for
        // example, 1000x500 becomes about 250x125.
        try {
            // 使用Coil加载图片
            val result = ImageRequest.Builder(context)
                .data(uri)
                .size(maxSize, maxSize) // 设置目标尺寸
                .scale(Scale.FIT)       // 保持宽高比
                .allowHardware(false)   // 需要软件Bitmap来压缩
                .build()
                .let {
                    // A new ImageLoader is built on every call, so it shares no cache with other
                    // loaders.
                    ImageLoader(context).execute(it)
                }

            // An ErrorResult, or an image that yields no bitmap, returns null from the whole
            // withContext block.
            val bitmap = (result as? SuccessResult)?.image?.toBitmap() ?: return@withContext null

            // 转换为Base64
            ByteArrayOutputStream().use { outputStream ->
                bitmap.compress(format, quality, outputStream)
                // NO_WRAP keeps the Base64 on one line so it can be used directly in a data URL.
                Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP).let {
                    // This uses the same prefixes as addWebPrefix. Formats other than PNG and
                    // JPEG, such as WEBP, get no prefix.
                    val prefix = when (format) {
                        Bitmap.CompressFormat.PNG -> "data:image/png;base64,"
                        Bitmap.CompressFormat.JPEG -> "data:image/jpeg;base64,"
                        else -> ""
                    }
                    "$prefix$it"
                }
            }
        } catch (e: Exception) {
            // Any failure, including a missing URI or an IO error, is printed and reported to the
            // caller as null.
            e.printStackTrace()
            null
        }
    }

}
