/*
 * Utility functions for an image-crop flow: decoding a bitmap from a content URI, fitting the
 * image inside a container, mapping points between container (screen) and image pixel coordinates,
 * building and clamping crop rectangles, and cutting, rotating or downscaling bitmaps.
 * calculateImageDisplayBounds produces the ImageDisplayInfo whose offset and scale drive both
 * coordinate conversions, so it must be recomputed whenever the image or container size changes.
 * Crop rectangles are kept in image pixels, and cropBitmap clips them again before cutting.
 * Loading and cropping return null when an exception is thrown. The object holds no state.
 */
package com.im.halochat.ui.compose.common.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize

import java.io.InputStream

import kotlin.math.max
import kotlin.math.min

/**
 * 裁剪工具类
 * 提供各种裁剪相关的工具函数
 */
object CropUtils {

    /**
     * 从URI加载图片
     */
    fun loadImageFromUri(context: Context, uri: Uri): Bitmap? {
        // A null stream from the resolver, or data BitmapFactory cannot decode, also ends as null;
        // use closes the stream either way.
        return try {
            val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
            inputStream?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 计算图片显示的尺寸和位置
     * @param imageSize 原始图片尺寸
     * @param containerSize 容器尺寸
     * @return 图片显示信息
     */
    fun calculateImageDisplayBounds(imageSize: IntSize, containerSize: Size): ImageDisplayInfo {
        // 计算图片在容器中的显示尺寸
        val imageAspectRatio = imageSize.width.toFloat() / imageSize.height
        val containerAspectRatio = containerSize.width / containerSize.height

        val displaySize: Size
        val displayOffset: Offset

        // Example: a 2000x1000 image (ratio 2) in a 400x400 container (ratio 1) takes this branch,
        // giving a 400x200 display, offset (0,100) and scale 0.2.
        if (imageAspectRatio > containerAspectRatio) {
            // 图片更宽，以宽度为准
            val displayWidth = containerSize.width
            val displayHeight = containerSize.width / imageAspectRatio
            displaySize = Size(displayWidth, displayHeight)

            // offsetX is always 0 here because the width fills the container, so only vertical
            // letterboxing is possible.
            val offsetX = (containerSize.width - displayWidth) / 2
            val offsetY = (containerSize.height - displayHeight) / 2
            displayOffset = Offset(offsetX, offsetY)
        } else {
            // 图片更高，以高度为准
            val displayHeight = containerSize.height
            val displayWidth = containerSize.height * imageAspectRatio
            displaySize = Size(displayWidth, displayHeight)

            val offsetX = (containerSize.width - displayWidth) / 2
            val offsetY = (containerSize.height - displayHeight) / 2
            displayOffset = Offset(offsetX, offsetY)
        }

        // One factor serves both axes because the aspect ratio is preserved; it maps image pixels
        // to display units.
        val scale = displaySize.width / imageSize.width

        return ImageDisplayInfo(displaySize, displayOffset, scale)
    }

    /**
     * 屏幕坐标转换为图片坐标
     * @param screenPoint 屏幕坐标点
     * @param displayInfo 图片显示信息
     * @return 图片坐标点
     */
    fun screenToImageCoordinates(screenPoint: Offset, displayInfo: ImageDisplayInfo): Offset {
        // This is the inverse of imageToScreenCoordinates. With the example above, screen
        // (200,200) becomes relative (200,100) and then image (1000,500), the centre. Points
        // outside the displayed image are not clamped.
        val relativeX = screenPoint.x - displayInfo.offset.x
        val relativeY = screenPoint.y - displayInfo.offset.y

        val imageX = relativeX / displayInfo.scale
        val imageY = relativeY / displayInfo.scale

        return Offset(imageX, imageY)
    }

    /**
     * 图片坐标转换为屏幕坐标
     * @param imagePoint 图片坐标点
     * @param displayInfo 图片显示信息
     * @return 屏幕坐标点
     */
    fun imageToScreenCoordinates(imagePoint: Offset, displayInfo: ImageDisplayInfo): Offset {
        val screenX = imagePoint.x * displayInfo.scale + displayInfo.offset.x
        val screenY = imagePoint.y * displayInfo.scale + displayInfo.offset.y

        return Offset(screenX, screenY)
    }

    /**
     * 裁剪Bitmap
     * @param bitmap 原始图片
     * @param cropRect 裁剪区域（图片坐标系）
     * @return 裁剪后的图片
     */
    fun cropBitmap(bitmap: Bitmap, cropRect: Rect): Bitmap? {
        return try {
            // 确保裁剪区域在图片范围内
            val left = max(0, cropRect.left.toInt())
            val top = max(0, cropRect.top.toInt())
            val right = min(bitmap.width, cropRect.right.toInt())
            val bottom = min(bitmap.height, cropRect.bottom.toInt())

            val width = right - left
            val height = bottom - top

            // A rectangle that is empty or inverted after clipping yields null here instead of
            // reaching createBitmap, which rejects non-positive sizes.
            if (width > 0 && height > 0) {
                Bitmap.createBitmap(bitmap, left, top, width, height)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 创建默认的裁剪框（正方形，居中）
     * @param imageSize 图片尺寸
     * @param displayInfo 图片显示信息
     * @return 裁剪框矩形
     */
    fun createSquareCropRect(imageSize: IntSize, displayInfo: ImageDisplayInfo): Rect {
        // 计算正方形裁剪框的大小（图片最小边的80%）
        val cropSize = min(imageSize.width, imageSize.height) * 0.8f

        // 居中放置裁剪框
        val centerX = imageSize.width / 2f
        val centerY = imageSize.height / 2f

        // Example: for a 1000x600 image the side is 480 and the centre is (500,300), giving
        // (260,60,740,540).
        val left = centerX - cropSize / 2
        val top = centerY - cropSize / 2
        val right = centerX + cropSize / 2
        val bottom = centerY + cropSize / 2

        return Rect(left, top, right, bottom)
    }

    /**
     * 约束裁剪框在图片范围内
     * @param cropRect 裁剪框矩形
     * @param imageSize 图片尺寸
     * @return 约束后的裁剪框矩形
     */
    fun constrainCropRect(cropRect: Rect, imageSize: IntSize): Rect {
        // 确保裁剪框在图片范围内
        val left = max(0f, min(cropRect.left, imageSize.width.toFloat()))
        val top = max(0f, min(cropRect.top, imageSize.height.toFloat()))
        // Right and bottom are not allowed below left and top, so an inverted input collapses to
        // zero size. For example, (-50,10,1200,700) on a 1000x600 image becomes (0,10,1000,600).
        val right = max(left, min(cropRect.right, imageSize.width.toFloat()))
        val bottom = max(top, min(cropRect.bottom, imageSize.height.toFloat()))

        return Rect(left, top, right, bottom)
    }

    /**
     * 旋转图片
     * @param bitmap 原始图片
     * @param degrees 旋转角度
     * @return 旋转后的图片
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        // The rotation is about the origin. createBitmap sizes the result to the transformed
        // bounds, so 90 degrees swaps width and height, and filtering smooths the resampling.
        matrix.postRotate(degrees)

        return Bitmap.createBitmap(
            bitmap,
            0, 0,
            bitmap.width, bitmap.height,
            matrix, true
        )
    }

    /**
     * 缩放图片
     * @param bitmap 原始图片
     * @param maxWidth 最大宽度
     * @param maxHeight 最大高度
     * @return 缩放后的图片
     */
    fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // A bitmap that already fits is returned as the same instance.
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap
        }

        // The smaller ratio fits both limits while keeping the aspect ratio. For example,
        // 4000x3000 with limits of 1080x1080 gives 0.27, which produces 1080x810.
        val scale = min(
            maxWidth.toFloat() / width,
            maxHeight.toFloat() / height
        )

        val matrix = Matrix()
        matrix.postScale(scale, scale)

        return Bitmap.createBitmap(
            bitmap,
            0, 0,
            width, height,
            matrix, true
        )
    }
}
