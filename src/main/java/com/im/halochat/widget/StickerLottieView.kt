package com.im.halochat.widget

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.aghajari.rlottie.AXrLottie
import com.aghajari.rlottie.AXrLottieDrawable
import com.aghajari.rlottie.AXrLottieImageView
import com.aghajari.rlottie.extension.JsonFileExtension
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.utils.HaloUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Compose-integrated Lottie sticker view.
 *
 * Uses AXrLottie for Lottie/RLottie native rendering inside Jetpack Compose via [AndroidView].
 * Manages drawable lifecycle, visibility tracking, and state-driven start/stop.
 *
 * LazyList/LazyGrid visibility tracking uses [listState] or [gridState] — the drawable starts when
 * visible and stops when off-screen.
 *
 * If [pause] is set, the animation plays only when [pause] is false and [autoPlay] is true.
 *
 * [onLoadDone] is invoked with `true` if the drawable is available, `false` otherwise.
 *
 * @param modifier Compose [Modifier] — applied to [AndroidView].
 * @param stickerId Unique sticker identifier used as [AXrLottieDrawable] cache key.
 * @param renderData Optional JSON render data. If empty, the data is loaded from the cache or the sticker manager.
 * @param stickerSetId Sticker set identifier passed to the sticker manager.
 * @param stickerExtra Sticker extension passed to the sticker manager.
 * @param category Sticker category passed to the sticker manager.
 * @param placeHolder Composable displayed while the drawable is loading.
 * @param autoPlay When true (default), the animation starts automatically.
 * @param loopAnimation When true, the animation repeats continuously.
 * @param onLoadDone Callback with the load state (`true` = loaded).
 * @param pause If true, stops the animation. Otherwise defers to [autoPlay].
 * @param listState LazyList state for visibility-based play/stop (optional).
 * @param gridState LazyGrid state for visibility-based play/stop (optional).
 */
@Composable
fun StickerAXrLottieView(
    modifier: Modifier,
    stickerId: String,
    renderData: String? = null,
    stickerSetId: String? = "",
    stickerExtra: String = "hcs",
    category: Int,
    placeHolder: (@Composable () -> Unit)? = { ShimmerImageItem(modifier) },
    autoPlay: Boolean = true,
    loopAnimation: Boolean = false,
    onLoadDone: ((Boolean) -> Unit)? = null,
    pause: Boolean? = null,
    listState: LazyListState? = null,
    gridState: LazyGridState? = null,
) {

    // Remembered without keys, so the manager stays bound to the user at first composition.
    val stickerManager = remember {
        AccountHelper.getInstance(HaloUtils.getUserId()).stickerManager
    }

    val drawable = produceState<AXrLottieDrawable?>(
        initialValue = null,
        key1 = stickerId,
        key2 = renderData
    ) {
        var drawableValue: AXrLottieDrawable? = null
        // Supplied render data takes priority and skips the cache lookup; it is parsed off the
        // main thread.
        if (!renderData.isNullOrEmpty()) {
            drawableValue = withContext(Dispatchers.Default) {
                AXrLottieDrawable.Builder(renderData, stickerId)
                    .build()
            }
        } else {
            // The cache is looked up by stickerId with the JSON extension; a hit skips the sticker
            // manager.
            if (AXrLottie.getLottieCacheManager().getCachedFile(
                    stickerId,
                    JsonFileExtension.JSON,
                    false, false
                ).exists()
            ) {
                // Built on the calling dispatcher, unlike the other two branches.
                drawableValue = AXrLottieDrawable.Builder(
                    stickerId,
                    stickerId
                ).build()
            } else {
                val stickerData = withContext(Dispatchers.IO) {
                    val mrenderData = stickerManager.getStickerData(
                        stickerId,
                        stickerSetId ?: "",
                        stickerExtra,
                        category
                    )
                    val data = mrenderData?.render_data
                    // Empty render data is treated like a missing sticker, so no drawable is
                    // built.
                    if (!data.isNullOrEmpty()) {
                        data
                    } else {
                        null
                    }
                }
                if (stickerData != null) {
                    drawableValue = withContext(Dispatchers.Default) {
                        AXrLottieDrawable.Builder(
                            stickerData,
                            stickerId
                        ).build()
                    }
                }
            }
        }
        // A failed or empty load never writes back, so the value stays as it was (null on the
        // first load) and the placeholder keeps showing.
        if (drawableValue != null) {
            value = drawableValue
        }
    }

    // This runs on every recomposition, not once per load, so the callback can fire repeatedly
    // with the same result.
    onLoadDone?.invoke(drawable.value != null)

    drawable.value?.apply {
        if (hasLoaded()) {

            // An explicit pause overrides list or grid visibility, which is then ignored entirely.
            if (pause != null) {
                LaunchedEffect(pause, autoPlay) {
                    if (!pause && autoPlay) {
                        // Safe to dereference here, because this block is only reached while
                        // drawable.value is non-null.
                        drawable.value!!.start()
                    } else {
                        drawable.value!!.stop()
                    }
                }

            } else if (listState != null) {
                PlayWhenVisible(
                    drawable = this,
                    itemId = stickerId,
                    listState = listState,
                    autoPlay = autoPlay
                )
            } else if (gridState != null) {
                PlayWhenVisibleGrid(
                    drawable = this,
                    itemId = stickerId,
                    gridState = gridState,
                    autoPlay = autoPlay
                )
            }

            // Keyed on this drawable, so cleanup runs when the drawable changes or leaves
            // composition.
            DisposableEffect(this) {
                onDispose {
                    this@apply.stop()
                    this@apply.recycle()
                }
            }


            // Play inline only when neither pause nor a lazy list/grid observer controls playback.
            val shouldPlayInline =
                pause != true && autoPlay && listState == null && gridState == null
            // Starts as null, so the first update always applies the current inline play state.
            val wasPlaying = remember { mutableStateOf<Boolean?>(null) }

            AndroidView(
                factory = { ctx ->
                    AXrLottieImageView(ctx).apply {
                        setAutoRepeat(loopAnimation)
                        setImageDrawable(drawable.value)
                        // The factory runs once; later changes to shouldPlayInline are applied in
                        // update.
                        if (shouldPlayInline) {
                            playAnimation()
                        }
                    }
                },
                modifier = modifier,
                update = { view ->
                    if (view.drawable !== this@apply) {
                        view.setImageDrawable(this@apply)
                        wasPlaying.value = null
                    }
                    if (shouldPlayInline != wasPlaying.value) {
                        if (shouldPlayInline) {
                            view.playAnimation()
                        } else {
                            view.stopAnimation()
                        }
                        wasPlaying.value = shouldPlayInline
                    }
                },
                onRelease = { view ->
                    view.stopAnimation()
                    view.setLottieDrawable(null)
                },
            )
        } else {
            // Shown while the drawable exists but has not finished loading.
            placeHolder?.invoke()
        }
    } ?: placeHolder?.invoke()

}


/**
 * Suspend function to load sticker data through the current account's sticker manager.
 *
 * @param stickerId Sticker identifier.
 * @return The sticker item, or `null` if it is not found.
 */
suspend fun loadStickerData(
    stickerId: String,
    stickerSetId: String? = "",
    stickerExtra: String = "hcs",
    category: Int,
): StickerItem? {
    // Looked up on each call, so this uses whichever user is current at that moment.
    val stickerRepository = AccountHelper.getInstance(HaloUtils.getUserId())
        .stickerManager

    return stickerRepository.getStickerData(stickerId, stickerSetId ?: "", stickerExtra, category)
}


/**
 * Starts the drawable while its item is visible in the list and stops it once scrolled off-screen.
 */
@Composable
fun PlayWhenVisible(
    drawable: AXrLottieDrawable,
    listState: LazyListState,
    itemId: String,
    autoPlay: Boolean = true,
) {
    // Item keys in the list must equal the sticker id; otherwise the sticker never counts as
    // visible and never starts.
    val isVisible by remember(listState, itemId) {
        derivedStateOf {
            listState.layoutInfo.visibleItemsInfo.any { it.key == itemId }
        }
    }
    // With autoPlay false a visible drawable is left as it is, neither started nor stopped.
    LaunchedEffect(isVisible, autoPlay) {
        if (isVisible) {
            if (autoPlay) drawable.start()
        } else {
            drawable.stop()
        }
    }
}


/**
 * Grid counterpart of PlayWhenVisible, with the same key and autoPlay rules.
 */
@Composable
fun PlayWhenVisibleGrid(
    drawable: AXrLottieDrawable,
    gridState: LazyGridState,
    itemId: String,
    autoPlay: Boolean = true,
) {
    val isVisible by remember(gridState, itemId) {
        derivedStateOf {
            gridState.layoutInfo.visibleItemsInfo.any { it.key == itemId }
        }
    }
    LaunchedEffect(isVisible, autoPlay) {
        if (isVisible) {
            if (autoPlay) drawable.start()
        } else {
            drawable.stop()
        }
    }
}
