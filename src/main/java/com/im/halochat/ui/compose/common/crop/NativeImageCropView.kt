/*
 * Shows a bitmap fitted into a canvas and lets the user drag a crop rectangle over it, reporting
 * each new rectangle through onCropRectChanged. The rectangle is kept in image pixel coordinates:
 * touch points and drag deltas are mapped from screen to image space with the display info's scale
 * and offset, and drawing maps the rectangle back the other way. The canvas writes its size into
 * state, which runs the effect that computes the display info and, once, the initial rectangle;
 * nothing is drawn before that. A drag picks a handle when it starts, and each move applies edge
 * movement, then optional aspect-ratio correction, then CropUtils.constrainCropRect, in that
 * order.
 */
package com.im.halochat.ui.compose.common.crop

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.ui.graphics.Color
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
 * Native Image Cropper Composable
 * Displays an image with a resizable crop rectangle overlay
 */
@Composable
fun NativeImageCropView(
    bitmap: Bitmap,
    modifier: Modifier = Modifier,
    onCropRectChanged: (Rect) -> Unit = {},
    aspectRatio: Float? = null // null for free-form, 1.0f for square, etc.
) {
    // Keyed on the bitmap instance, so the conversion is redone only when a different Bitmap is
    // passed in.
    val imageBitmap = remember(bitmap) { bitmap.asImageBitmap() }
    val imageSize = remember(bitmap) { IntSize(bitmap.width, bitmap.height) }
    
    // Size.Zero means the canvas has not been drawn yet; the effect below waits until the canvas
    // draw block writes a real size here.
    var containerSize by remember { mutableStateOf(androidx.compose.ui.geometry.Size.Zero) }
    // Stays null until a container size is known; both gesture handling and drawing do nothing
    // while it is null.
    var displayInfo by remember { mutableStateOf<ImageDisplayInfo?>(null) }
    // Held in image pixel coordinates, not screen coordinates; Rect.Zero marks "not yet
    // initialised".
    var cropRect by remember { mutableStateOf(Rect.Zero) }
    // True only when the drag started on a handle or inside the rectangle, so drags that begin
    // elsewhere are ignored.
    var isDragging by remember { mutableStateOf(false) }
    var dragHandle by remember { mutableStateOf<CropHandle?>(null) }

    // Re-runs whenever the canvas size changes, recomputing the fit, but the crop rectangle is
    // only created the first time.
    LaunchedEffect(containerSize, imageSize) {
        if (containerSize != androidx.compose.ui.geometry.Size.Zero) {
            val info = CropUtils.calculateImageDisplayBounds(imageSize, containerSize)
            displayInfo = info
            
            // Keeps the user's current rectangle across container resizes; only the initial
            // Rect.Zero is replaced.
            if (cropRect == Rect.Zero) {
                cropRect = if (aspectRatio != null) {
                    // This branch sizes the rectangle from the image size alone; the free-form
                    // branch also passes the display info.
                    createAspectRatioCropRect(imageSize, aspectRatio)
                } else {
                    CropUtils.createSquareCropRect(imageSize, info)
                }
                onCropRectChanged(cropRect)
            }
        }
    }

    androidx.compose.foundation.Canvas(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // The lambdas read cropRect, displayInfo and dragHandle through their state
                // delegates, so they see current values even though pointerInput(Unit) never
                // restarts the detector.
                detectDragGestures(
                    onDragStart = { offset ->
                        displayInfo?.let { info ->
                            val imageCoord = CropUtils.screenToImageCoordinates(offset, info)
                            // The touch point is mapped to image space so it can be compared with
                            // cropRect, which is stored in image units.
                            dragHandle = getHandleAtPosition(imageCoord, cropRect)
                            isDragging = dragHandle != null
                        }
                    },
                    onDragEnd = {
                        isDragging = false
                        dragHandle = null
                    },
                    onDrag = { _, dragAmount ->
                        if (isDragging && dragHandle != null) {
                            // Dividing by scale turns finger movement into image pixels; for
                            // example with scale 0.5, a 10 px move on screen becomes 20 image px.
                            displayInfo?.let { info ->
                                val imageDelta = Offset(
                                    dragAmount.x / info.scale,
                                    dragAmount.y / info.scale
                                )
                                
                                val newRect = handleRectDrag(
                                    cropRect,
                                    dragHandle!!,
                                    imageDelta,
                                    imageSize,
                                    aspectRatio
                                )
                                
                                // The callback fires only when the drag actually produces a
                                // different rectangle.
                                if (newRect != cropRect) {
                                    cropRect = newRect
                                    onCropRectChanged(cropRect)
                                }
                            }
                        }
                    }
                )
            }
    ) {
        // Writing the draw size into state is what triggers the LaunchedEffect above; an unchanged
        // size does not trigger it again.
        containerSize = size
        
        // The image and overlay are drawn only once the display info has been computed.
        displayInfo?.let { info ->
            // Draw the image
            drawImage(
                image = imageBitmap,
                dstOffset = IntOffset(info.offset.x.toInt(), info.offset.y.toInt()),
                dstSize = IntSize(
                    info.displaySize.width.toInt(),
                    info.displaySize.height.toInt()
                )
            )

            // Draw crop overlay
            drawCropOverlay(info, cropRect, imageSize)
        }
    }
}

/**
 * Centres a rectangle with the requested aspect ratio, sized to 80% of the image along the
 * limiting side. For a 1000x500 image and ratio 1.0, 1.0 is not greater than 2.0, so the height is
 * 400 and the rect is (300, 50, 700, 450). With ratio 3.0 the width is 800 and the height is about
 * 266.7.
 */
private fun createAspectRatioCropRect(
    imageSize: IntSize,
    aspectRatio: Float
): Rect {
    val imageWidth = imageSize.width.toFloat()
    val imageHeight = imageSize.height.toFloat()
    
    // Compares the requested ratio with the image's own width/height ratio to decide which side
    // limits the crop.
    val cropSize = if (aspectRatio > imageWidth / imageHeight) {
        // Wider crop - fit to width
        val width = imageWidth * 0.8f
        androidx.compose.ui.geometry.Size(width, width / aspectRatio)
    } else {
        // Taller crop - fit to height
        val height = imageHeight * 0.8f
        androidx.compose.ui.geometry.Size(height * aspectRatio, height)
    }
    
    val centerX = imageWidth / 2f
    val centerY = imageHeight / 2f
    
    return Rect(
        left = centerX - cropSize.width / 2,
        top = centerY - cropSize.height / 2,
        right = centerX + cropSize.width / 2,
        bottom = centerY + cropSize.height / 2
    )
}

/**
 * Corners are tested before edge midpoints, so on a small rectangle where several points lie
 * within range, the corner wins. A touch inside the rectangle that is near no handle moves the
 * whole rectangle, and any other touch returns null. The threshold is measured in image units, so
 * the hit radius on screen is 20 * scale, which is 10 px at scale 0.5.
 */
private fun getHandleAtPosition(position: Offset, rect: Rect): CropHandle? {
    val threshold = 20f // pixels
    
    return when {
        position.isNearPoint(Offset(rect.left, rect.top), threshold) -> CropHandle.TOP_LEFT
        position.isNearPoint(Offset(rect.right, rect.top), threshold) -> CropHandle.TOP_RIGHT
        position.isNearPoint(Offset(rect.left, rect.bottom), threshold) -> CropHandle.BOTTOM_LEFT
        position.isNearPoint(Offset(rect.right, rect.bottom), threshold) -> CropHandle.BOTTOM_RIGHT
        position.isNearPoint(Offset(rect.center.x, rect.top), threshold) -> CropHandle.TOP
        position.isNearPoint(Offset(rect.center.x, rect.bottom), threshold) -> CropHandle.BOTTOM
        position.isNearPoint(Offset(rect.left, rect.center.y), threshold) -> CropHandle.LEFT
        position.isNearPoint(Offset(rect.right, rect.center.y), threshold) -> CropHandle.RIGHT
        rect.contains(position) -> CropHandle.CENTER
        else -> null
    }
}

/**
 * Uses Euclidean distance and counts a point exactly at the threshold as near.
 */
private fun Offset.isNearPoint(point: Offset, threshold: Float): Boolean {
    return sqrt((x - point.x).pow(2) + (y - point.y).pow(2)) <= threshold
}

private fun handleRectDrag(
    currentRect: Rect,
    handle: CropHandle,
    dragAmount: Offset,
    imageSize: IntSize,
    aspectRatio: Float?
): Rect {
    // Each handle moves only the edges it touches, and CENTER shifts all four edges by the same
    // amount.
    var newRect = when (handle) {
        CropHandle.TOP_LEFT -> Rect(
            left = currentRect.left + dragAmount.x,
            top = currentRect.top + dragAmount.y,
            right = currentRect.right,
            bottom = currentRect.bottom
        )
        CropHandle.TOP_RIGHT -> Rect(
            left = currentRect.left,
            top = currentRect.top + dragAmount.y,
            right = currentRect.right + dragAmount.x,
            bottom = currentRect.bottom
        )
        CropHandle.BOTTOM_LEFT -> Rect(
            left = currentRect.left + dragAmount.x,
            top = currentRect.top,
            right = currentRect.right,
            bottom = currentRect.bottom + dragAmount.y
        )
        CropHandle.BOTTOM_RIGHT -> Rect(
            left = currentRect.left,
            top = currentRect.top,
            right = currentRect.right + dragAmount.x,
            bottom = currentRect.bottom + dragAmount.y
        )
        CropHandle.TOP -> Rect(
            left = currentRect.left,
            top = currentRect.top + dragAmount.y,
            right = currentRect.right,
            bottom = currentRect.bottom
        )
        CropHandle.BOTTOM -> Rect(
            left = currentRect.left,
            top = currentRect.top,
            right = currentRect.right,
            bottom = currentRect.bottom + dragAmount.y
        )
        CropHandle.LEFT -> Rect(
            left = currentRect.left + dragAmount.x,
            top = currentRect.top,
            right = currentRect.right,
            bottom = currentRect.bottom
        )
        CropHandle.RIGHT -> Rect(
            left = currentRect.left,
            top = currentRect.top,
            right = currentRect.right + dragAmount.x,
            bottom = currentRect.bottom
        )
        CropHandle.CENTER -> Rect(
            left = currentRect.left + dragAmount.x,
            top = currentRect.top + dragAmount.y,
            right = currentRect.right + dragAmount.x,
            bottom = currentRect.bottom + dragAmount.y
        )
    }
    
    // Apply aspect ratio constraint if specified
    if (aspectRatio != null && handle != CropHandle.CENTER) {
        newRect = applyAspectRatio(newRect, aspectRatio, handle)
    }
    
    // Constrain to image bounds
    return CropUtils.constrainCropRect(newRect, imageSize)
}

private fun applyAspectRatio(rect: Rect, aspectRatio: Float, handle: CropHandle): Rect {
    // Compared with a 0.01 tolerance, so rectangles that already match the ratio closely are
    // returned unchanged.
    val currentAspectRatio = rect.width / rect.height
    
    if (kotlin.math.abs(currentAspectRatio - aspectRatio) > 0.01f) {
        return when (handle) {
            // For corners the width the user dragged is kept and the height is recomputed. Top
            // corners move the top edge so the bottom stays anchored. For example, 300x200 at
            // ratio 1 gives a new height of 300, so the top moves up by 100.
            CropHandle.TOP_LEFT, CropHandle.TOP_RIGHT -> {
                val newHeight = rect.width / aspectRatio
                Rect(rect.left, rect.top - (newHeight - rect.height), rect.right, rect.bottom)
            }
            // Bottom corners keep the top edge fixed and extend or shrink the bottom.
            CropHandle.BOTTOM_LEFT, CropHandle.BOTTOM_RIGHT -> {
                val newHeight = rect.width / aspectRatio
                Rect(rect.left, rect.top, rect.right, rect.bottom + (newHeight - rect.height))
            }
            // Vertical edge drags keep the new height and spread the width change equally to both
            // sides, keeping the horizontal centre.
            CropHandle.TOP, CropHandle.BOTTOM -> {
                val newWidth = rect.height * aspectRatio
                val widthDiff = (newWidth - rect.width) / 2
                Rect(
                    rect.left - widthDiff,
                    rect.top,
                    rect.right + widthDiff,
                    rect.bottom
                )
            }
            // Horizontal edge drags keep the new width and spread the height change equally above
            // and below. For example, 240x200 at ratio 1 grows by 20 on each side.
            CropHandle.LEFT, CropHandle.RIGHT -> {
                val newHeight = rect.width / aspectRatio
                val heightDiff = (newHeight - rect.height) / 2
                Rect(
                    rect.left,
                    rect.top - heightDiff,
                    rect.right,
                    rect.bottom + heightDiff
                )
            }
            else -> rect
        }
    }
    
    return rect
}

/**
 * Converts the image-space rectangle to screen space with the same scale and offset that the drag
 * code divides by, then draws the dimming, border, grid and handles in that order so that later
 * layers sit on top.
 */
private fun DrawScope.drawCropOverlay(
    displayInfo: ImageDisplayInfo,
    cropRect: Rect,
    imageSize: IntSize
) {
    val scale = displayInfo.scale
    val offset = displayInfo.offset
    
    // Transform crop rect to screen coordinates
    val screenCropRect = Rect(
        left = cropRect.left * scale + offset.x,
        top = cropRect.top * scale + offset.y,
        right = cropRect.right * scale + offset.x,
        bottom = cropRect.bottom * scale + offset.y
    )
    
    // Draw darkened overlay outside crop area
    val overlayRect = Rect(displayInfo.offset, displayInfo.displaySize)
    
    // With EvenOdd fill, the area covered by both rectangles counts as outside the path, so only
    // the part of the displayed image outside the crop is darkened. The letterbox area beyond the
    // image is not dimmed.
    drawPath(
        path = androidx.compose.ui.graphics.Path().apply {
            addRect(overlayRect)
            addRect(screenCropRect)
            fillType = androidx.compose.ui.graphics.PathFillType.EvenOdd
        },
        color = Color.Black.copy(alpha = 0.5f)
    )
    
    // Draw crop rectangle border
    drawRect(
        color = Color.White,
        topLeft = screenCropRect.topLeft,
        size = screenCropRect.size,
        style = Stroke(width = 2.dp.toPx())
    )
    
    // Draw grid lines (rule of thirds)
    drawCropGrid(screenCropRect)
    
    // Draw handles
    drawCropHandles(screenCropRect)
}

/**
 * Splits the rectangle into thirds in each direction. For a rectangle at left 0 with width 300,
 * the vertical lines fall at x = 100 and x = 200.
 */
private fun DrawScope.drawCropGrid(rect: Rect) {
    val gridColor = Color.White.copy(alpha = 0.5f)
    val strokeWidth = 1.dp.toPx()
    
    // Vertical lines
    val x1 = rect.left + rect.width / 3
    val x2 = rect.left + 2 * rect.width / 3
    
    drawLine(gridColor, Offset(x1, rect.top), Offset(x1, rect.bottom), strokeWidth)
    drawLine(gridColor, Offset(x2, rect.top), Offset(x2, rect.bottom), strokeWidth)
    
    // Horizontal lines
    val y1 = rect.top + rect.height / 3
    val y2 = rect.top + 2 * rect.height / 3
    
    drawLine(gridColor, Offset(rect.left, y1), Offset(rect.right, y1), strokeWidth)
    drawLine(gridColor, Offset(rect.left, y2), Offset(rect.right, y2), strokeWidth)
}

/**
 * Draws the eight points that getHandleAtPosition tests, in screen coordinates, with a fixed 8 dp
 * size. This size does not depend on the image-space hit radius.
 */
private fun DrawScope.drawCropHandles(rect: Rect) {
    val handleSize = 8.dp.toPx()
    val handleColor = Color.White
    val handleBorderColor = Color.Black
    
    val handles = listOf(
        Offset(rect.left, rect.top), // TOP_LEFT
        Offset(rect.right, rect.top), // TOP_RIGHT
        Offset(rect.left, rect.bottom), // BOTTOM_LEFT
        Offset(rect.right, rect.bottom), // BOTTOM_RIGHT
        Offset(rect.center.x, rect.top), // TOP
        Offset(rect.center.x, rect.bottom), // BOTTOM
        Offset(rect.left, rect.center.y), // LEFT
        Offset(rect.right, rect.center.y) // RIGHT
    )
    
    // Each square is centred on its point; the black outline is drawn after the white fill so it
    // stays visible on top of it.
    handles.forEach { handlePos ->
        // Draw filled square
        drawRect(
            color = handleColor,
            topLeft = Offset(handlePos.x - handleSize / 2, handlePos.y - handleSize / 2),
            size = androidx.compose.ui.geometry.Size(handleSize, handleSize)
        )
        
        // Draw border
        drawRect(
            color = handleBorderColor,
            topLeft = Offset(handlePos.x - handleSize / 2, handlePos.y - handleSize / 2),
            size = androidx.compose.ui.geometry.Size(handleSize, handleSize),
            style = Stroke(width = 1.dp.toPx())
        )
    }
}
