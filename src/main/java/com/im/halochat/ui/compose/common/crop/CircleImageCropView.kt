/*
 * Shows a bitmap fitted into its container and lets the user drag and pinch a circular crop
 * region, reporting every change through onCropCircleChanged. The circle is kept in the bitmap's
 * own pixel coordinates. The first draw pass records the container size, which triggers the
 * LaunchedEffect to compute display bounds with CropUtils and place a starting circle. Gesture
 * deltas are divided by the display scale to move into image space and are clamped by the private
 * helpers. The overlay multiplies by the same scale and adds the offset to get back to screen
 * space.
 */
package com.im.halochat.ui.compose.common.crop

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 圆形图片裁剪视图，支持移动和缩放圆形裁剪区域
 */
@Composable
fun CircleImageCropView(
    bitmap: Bitmap,
    modifier: Modifier = Modifier,
    onCropCircleChanged: (CircleCropInfo) -> Unit = {},
    minRadius: Float = 50f // 最小半径（像素）
) {
    // Bitmaps wider or taller than 2048 px are shrunk for display, keeping the aspect ratio. For
    // example, 4000x3000 gives scale min(0.512, 0.683) = 0.512, so the result is 2048x1536.
    val imageBitmap = remember(bitmap) { 
        // 优化大图片的处理，避免内存问题
        if (bitmap.width > 2048 || bitmap.height > 2048) {
            // 对于大图片，先缩放再转换
            val scale = minOf(2048f / bitmap.width, 2048f / bitmap.height)
            // toInt truncates, so a scaled side can come out one pixel short; this matters little
            // because drawImage stretches the image to displaySize anyway.
            val scaledWidth = (bitmap.width * scale).toInt()
            val scaledHeight = (bitmap.height * scale).toInt()
            // If scaling throws, the full-size bitmap is converted instead, so the view still
            // shows an image.
            try {
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
                scaledBitmap.asImageBitmap()
            } catch (e: Exception) {
                // 如果缩放失败，尝试直接转换
                bitmap.asImageBitmap()
            }
        } else {
            bitmap.asImageBitmap()
        }
    }
    // The original bitmap size is used here, not the downscaled one, so crop coordinates stay in
    // the source bitmap's pixels whatever size imageBitmap is.
    val imageSize = remember(bitmap) { IntSize(bitmap.width, bitmap.height) }
    // This stays Size.Zero until the Canvas draw block writes the measured size into it.
    var containerSize by remember { mutableStateOf(Size.Zero) }
    var displayInfo by remember { mutableStateOf<ImageDisplayInfo?>(null) }
    
    // 圆形裁剪信息
    var cropCircle by remember { mutableStateOf(CircleCropInfo()) }
    var isInitialized by remember { mutableStateOf(false) }
    
    // 初始化
    LaunchedEffect(containerSize, imageSize) {
        // Before the first draw there is no measured size, so neither bounds nor circle can be
        // computed yet.
        if (containerSize != Size.Zero) {
            val info = CropUtils.calculateImageDisplayBounds(imageSize, containerSize)
            displayInfo = info
            
            // A radius of 0 means the circle has not been placed yet. Later container changes
            // refresh displayInfo but keep the user's circle. For a 1000x800 image, the circle
            // starts at center (500, 400) with radius 240.
            if (cropCircle.radius == 0f) {
                val initialRadius = minOf(imageSize.width, imageSize.height) * 0.3f
                cropCircle = CircleCropInfo(
                    center = Offset(imageSize.width / 2f, imageSize.height / 2f),
                    radius = initialRadius
                )
                onCropCircleChanged(cropCircle)
            }
        }
    }
    
    // The pointerInput key is a constant, so the detector is not restarted. Each state read goes
    // through a delegate and sees the current cropCircle and displayInfo.
    Canvas(
        modifier = modifier
            .fillMaxSize()
            .pointerInput("gestures") {
                detectTransformGestures { centroid, pan, zoom, rotation ->
                    displayInfo?.let { info ->
                        // 单指移动时移动裁剪圆
                        if (zoom == 1f && pan != Offset.Zero) {
                            // Screen pixels become image pixels. With scale 0.5, a 10 px drag
                            // moves the center by 20 image px.
                            val imagePan = Offset(
                                pan.x / info.scale,
                                pan.y / info.scale
                            )
                            val newCenter = Offset(
                                cropCircle.center.x + imagePan.x,
                                cropCircle.center.y + imagePan.y
                            )
                            
                            // 限制圆心在图片范围内
                            val constrainedCenter = constrainCircleCenter(
                                newCenter,
                                cropCircle.radius,
                                imageSize
                            )
                            
                            val newCircle = cropCircle.copy(center = constrainedCenter)
                            // At an edge the clamp returns the same center, and this check then
                            // skips a redundant callback.
                            if (newCircle != cropCircle) {
                                cropCircle = newCircle
                                onCropCircleChanged(cropCircle)
                            }
                        }
                        // 双指缩放时改变半径
                        else if (zoom != 1f) {
                            // zoom is the factor for this one event, so radius changes compound
                            // across events. The lower bound converts minRadius from screen pixels
                            // to image pixels and is capped at the maximum, so the range never
                            // inverts. For a 1000x800 image at scale 0.5, this gives the range
                            // 100..400.
                            var newRadius = cropCircle.radius * zoom
                            
                            // 限制半径范围
                            newRadius = newRadius.coerceIn(minOf(minRadius / info.scale, getMaxRadius(imageSize)), getMaxRadius(imageSize))
                            
                            // 检查半径变化是否会让圆心超出边界
                            val constrainedCenter = constrainCircleCenter(
                                cropCircle.center,
                                newRadius,
                                imageSize
                            )
                            
                            // 如果需要调整圆心位置，确保半径在允许范围内
                            val finalRadius = if (constrainedCenter != cropCircle.center) {
                                // When the center had to move, the radius is also capped by the
                                // distance from the new center to the nearest edge, but never
                                // below the converted minimum.
                                val maxRadiusForCenter = calculateMaxRadiusForCenter(constrainedCenter, imageSize)
                                newRadius.coerceAtMost(maxRadiusForCenter.coerceAtLeast(minRadius / info.scale))
                            } else {
                                newRadius
                            }
                            
                            val newCircle = CircleCropInfo(constrainedCenter, finalRadius)
                            if (newCircle != cropCircle) {
                                cropCircle = newCircle
                                onCropCircleChanged(cropCircle)
                            }
                        }
                    }
                }
            }
    ) {
        // Assigning state during drawing feeds the measured size back into the LaunchedEffect
        // above.
        containerSize = size
        
        // Nothing is drawn until the display bounds exist, which means the first frame is blank.
        displayInfo?.let { info ->
            // 绘制图片
            drawImage(
                image = imageBitmap,
                dstOffset = IntOffset(info.offset.x.toInt(), info.offset.y.toInt()),
                dstSize = IntSize(info.displaySize.width.toInt(), info.displaySize.height.toInt())
            )
            
            // 绘制圆形裁剪框
            drawCircleCropOverlay(info, cropCircle, imageSize)
        }
    }
}

/**
 * 检查点是否在圆内
 */
private fun isInsideCircle(point: Offset, circle: CircleCropInfo): Boolean {
    val distance = sqrt(
        (point.x - circle.center.x).pow(2) + 
        (point.y - circle.center.y).pow(2)
    )
    return distance <= circle.radius
}


/**
 * 获取最大半径（图片限制）
 */
private fun getMaxRadius(imageSize: IntSize): Float {
    // This is the largest circle that fits inside the image: 400 for 1000x800.
    return minOf(imageSize.width, imageSize.height) / 2f
}

/**
 * 限制圆心在图片范围内
 */
private fun constrainCircleCenter(
    center: Offset,
    radius: Float,
    imageSize: IntSize
): Offset {
    // coerceIn needs min ≤ max, so radius must not exceed half the width or height. Callers keep
    // this by capping radii at getMaxRadius.
    val minX = radius
    val maxX = imageSize.width - radius
    val minY = radius
    val maxY = imageSize.height - radius
    
    return Offset(
        x = center.x.coerceIn(minX, maxX),
        y = center.y.coerceIn(minY, maxY)
    )
}

/**
 * 计算给定圆心位置下的最大允许半径
 */
private fun calculateMaxRadiusForCenter(
    center: Offset,
    imageSize: IntSize
): Float {
    // This is the distance to the nearest edge. For center (100, 400) in a 1000x800 image, the x
    // limit is min(100, 900) = 100 and the y limit is min(400, 400) = 400, so the result is 100.
    val maxRadiusX = minOf(center.x, imageSize.width - center.x)
    val maxRadiusY = minOf(center.y, imageSize.height - center.y)
    return minOf(maxRadiusX, maxRadiusY)
}

/**
 * 绘制圆形裁剪覆盖层
 */
private fun DrawScope.drawCircleCropOverlay(
    displayInfo: ImageDisplayInfo,
    cropCircle: CircleCropInfo,
    imageSize: IntSize
) {
    // 转换圆形到显示坐标
    val displayCenterX = cropCircle.center.x * displayInfo.scale + displayInfo.offset.x
    // Image space maps to screen space as value * scale + offset. For example, x = 500 at scale
    // 0.5 with offset 20 becomes 270.
    val displayCenterY = cropCircle.center.y * displayInfo.scale + displayInfo.offset.y
    val displayCenter = Offset(displayCenterX, displayCenterY)
    val displayRadius = cropCircle.radius * displayInfo.scale
    
    // 绘制外圈半透明遮罩
    val overlayPath = Path().apply {
        // 外圈矩形
        addRect(
            Rect(
                displayInfo.offset,
                displayInfo.displaySize
            )
        )
        // 内圆
        addOval(Rect(displayCenter, displayRadius))
        
        // With the EvenOdd fill rule, the oval cuts a hole in the rectangle. Only the part of the
        // image outside the circle is dimmed, and nothing outside the image rectangle is painted.
        fillType = PathFillType.EvenOdd
    }
    
    // The dimming is black at half opacity, so the image stays visible beneath it.
    drawPath(overlayPath, Color.Black.copy(alpha = 0.5f))
    
    // 绘制圆形边框
    drawCircle(
        color = Color(0x1AFFFFFF),
        radius = displayRadius,
        center = displayCenter,
        style = Stroke(width = 2.dp.toPx())
    )
    
    // 绘制中心点
    drawCircle(
        color = Color.Transparent,
        radius = 4.dp.toPx(),
        center = displayCenter
    )
    
    // 绘制网格线
    drawCircleCropGrid(displayCenter, displayRadius)
}

/**
 * 绘制圆形裁剪网格
 */
private fun DrawScope.drawCircleCropGrid(center: Offset, radius: Float) {
    val gridColor = Color.Transparent
    // Both diameters run from center − radius to center + radius, so they end exactly on the
    // circle. The inner ring uses 0.618 of the radius, which is 61.8 px for a 100 px circle.
    val strokeWidth = 1.dp.toPx()
    
    // 横向直径线
    drawLine(
        color = gridColor,
        start = Offset(center.x - radius, center.y),
        end = Offset(center.x + radius, center.y),
        strokeWidth = strokeWidth
    )
    
    // 纵向直径线
    drawLine(
        color = gridColor,
        start = Offset(center.x, center.y - radius),
        end = Offset(center.x, center.y + radius),
        strokeWidth = strokeWidth
    )
    
    // 同心小圆
    drawCircle(
        color = gridColor,
        radius = radius * 0.618f, // 黄金比例
        center = center,
        style = Stroke(width = strokeWidth)
    )
    
}
