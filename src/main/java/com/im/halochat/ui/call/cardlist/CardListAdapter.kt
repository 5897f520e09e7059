/*
 * Binds each call participant to a card in a RecyclerView. Depending on the participant's
 * callUpdate entries for camera, microphone and screen sharing, a card shows either an avatar over
 * a background or a live video view. A full bind rebuilds the card, while the payload overload
 * applies only the change named by the first Bundle key. Video goes through addVideoView, which
 * picks a layout from isFull and the renderer's content size and sets the Activity orientation.
 * For wide screen shares in full-screen mode, it adds a transparent touch layer that drives pinch
 * zoom, pan and fling.
 */
package com.im.halochat.ui.call.cardlist

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.OverScroller
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.im.halochat.R
import com.im.halochat.base.dpToPx
import com.im.halochat.databinding.ItemCardListBinding
import com.im.halochat.extension.addText
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.message.bean.RoomUserInfo
import com.im.halochat.utils.BlurLoader
import com.im.halochat.utils.Constance
import com.im.halochat.utils.Tools
import com.quick.voice.api.CallAction
import com.quick.voice.api.StreamType
import com.quick.voice.webrtc.common.ViewRenderer
import com.quick.voice.webrtc.common.ViewType
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CardListAdapter : BaseQuickAdapter<RoomUserInfo, CardListAdapter.CardViewHolder>() {

    /**
     * Pixel height given to a card unless the full-screen rotation case or the first screen-share
     * card applies; the default 0 gives zero-height cards until setChildHeight is called.
     */
    private var childHeight: Int = 0
    /**
     * Read during binding and inside addVideoView, so a change affects only cards that are bound
     * again afterwards.
     */
    private var isFull: Boolean = false

    /**
     * Only stores the value; nothing is rebound here, so the caller must notify the adapter for
     * existing cards to pick it up.
     */
    fun setChildHeight(height: Int) {
        this.childHeight = height
    }

    fun setIsFullMode(isFullMode: Boolean) {
        this.isFull = isFullMode
    }

    /**
     * Full bind: resets every state-dependent view first, because holders are recycled, then
     * reapplies the participant's callUpdate entries in list order.
     */
    override fun onBindViewHolder(
        holder: CardViewHolder,
        position: Int,
        item: RoomUserInfo?
    ) {
        // The localized labels are set on every bind, so a card picks up a language change
        // whenever it is bound again.
        holder.bind.tvSharing.text = LanguageUtils.getUiStringCommon(R.string.a_sharing_your_screen)
        holder.bind.tvStopSharing.text = LanguageUtils.getUiStringCommon(R.string.calls_stopSharing)

        // These views are shown only by specific branches below, so they start hidden to clear
        // state left by a recycled holder.
        gone(holder.bind.llStop)
        gone(holder.bind.network)
        gone(holder.bind.ivChangeCamera)

        item?.let {
            // Screen-share cards are recognised only by the "screen_" prefix of userId, for
            // example "screen_42" for the share of user "42".
            val isScreen = it.userId.startsWith("screen_")
            // True only in full-screen mode when the matching renderer already reports a width
            // greater than its height.
            val rotateTpScreenFull = shouldRotateTpFullscreenForItem(it)

            val layoutParams = holder.bind.root.layoutParams as? RecyclerView.LayoutParams
            layoutParams?.let { params ->
                params.height = when {
                    rotateTpScreenFull ->
                        RecyclerView.LayoutParams.WRAP_CONTENT

                    isScreen && itemCount >= 3 && position == 0 -> {
                        dpToPx(context, 408f)
                    }

                    else ->
                        childHeight
                }
                holder.bind.root.layoutParams = params
            }

            holder.bind.userName.addText(it.name)
            // A lone card fills the space edge to edge and hides the status strip; with several
            // cards each gets 2.5dp of padding on all sides.
            if (itemCount == 1) {
                holder.bind.root.setPadding(0, 0, 0, 0)
                gone(holder.bind.clStatusVoice)
            } else {
                val padding = dpToPx(context, 2.5f)
                holder.bind.root.setPadding(padding, padding, padding, padding)
                visible(holder.bind.clStatusVoice)
            }

            // Speaking indicators start hidden here and are shown only by the "Speaking" payload.
            gone(holder.bind.ivSpeaking)
            gone(holder.bind.selectBorder)
            gone(holder.bind.ivHeaderBg)

            // Any earlier video is dropped and the avatar layout is shown by default; the
            // callUpdate entries below may replace it with video. Entries run in order, and
            // addVideoView clears the container first, so a later video entry replaces an earlier
            // one.
            holder.bind.clContentTarget.removeAllViews()
            visible(holder.bind.ivTarget)
            visible(holder.bind.ivBg)
            loadBlurBackground(it.avatar ?: "", it.name ?: "", it.userId ?: "", holder.bind.ivBg)

            it.callUpdate.forEach { item ->
                when (item.callAction) {
                    CallAction.CameraEnable -> {
                        // Video needs both an enabled entry and memberVideo. The switch-camera
                        // button appears only on the local user's own card, and only while more
                        // than one participant is listed.
                        if (item.isEnable && it.memberVideo != null) {
                            it.memberVideo?.getViewRenderer(StreamType.Camera)?.let { renderer ->
                                renderer.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                            }
                            gone(holder.bind.ivBg)
                            gone(holder.bind.ivTarget)
                            if (it.userId == CallManager.instance.userId && items.size > 1) {
                                visible(holder.bind.ivChangeCamera)
                            }
                            holder.bind.clContentTarget.addVideoView(
                                it.memberVideo?.getVideoView(
                                    StreamType.Camera,
                                    true,
                                    ViewType.Texture
                                )
                            )

                        } else {
                            visible(holder.bind.ivTarget)
                            visible(holder.bind.ivBg)
                            loadBlurBackground(
                                avatarUrl = it.avatar ?: "",
                                name = it.name ?: "",
                                userId = it.userId ?: "",
                                imageView = holder.bind.ivBg
                            )
                            holder.bind.overlay
                                .setupWith(holder.bind.root)
                                .setBlurRadius(7f)
                                .setOverlayColor(context.getColor(R.color.white_20))

                            holder.bind.clContentTarget.removeVideoView()
                        }
                    }

                    // The muted icon is shown only while the microphone is disabled.
                    CallAction.MicEnable -> {
                        if (item.isEnable) {
                            gone(holder.bind.talkIcon)
                        } else {
                            visible(holder.bind.talkIcon)
                            holder.bind.talkIcon.setImageDrawable(context.getDrawable(R.drawable.ic_no_talk))
                        }
                    }

                    // The local user's own share card ("screen_" plus the own id) shows the
                    // stop-sharing bar and no video. Other users' shares show the full-screen
                    // button unless already full. Their video is passed with isTp and its renderer
                    // so addVideoView can size and orient it.
                    CallAction.ScreenEnable -> {
                        if (item.isEnable && it.memberVideo != null) {
                            gone(holder.bind.ivBg)
                            gone(holder.bind.ivTarget)
                            visible(holder.bind.talkIcon)
                            holder.bind.talkIcon.setImageResource(R.drawable.ic_share_screen_logo)
                            if (it.userId == ("screen_${CallManager.instance.userId}")) {
                                visible(holder.bind.llStop)
                                gone(holder.bind.ivFull)
                            } else {
                                if (!isFull) visible(holder.bind.ivFull)
                                it.memberVideo?.getViewRenderer(StreamType.Screen)
                                    ?.let { renderer ->
                                        renderer.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                    }
                                holder.bind.clContentTarget.addVideoView(
                                    it.memberVideo?.getVideoView(
                                        StreamType.Screen,
                                        true,
                                        ViewType.Texture
                                    ),
                                    isTp = true,
                                    render = it.memberVideo?.getViewRenderer(StreamType.Screen),
                                )
                            }
                        }
                    }

                    else -> {}
                }
            }

            // The animated ring is loaded on every bind but stays hidden until a "Speaking"
            // payload shows it.
            val drawable = APNGDrawable.fromAsset(context, "avatar.apng")
            holder.bind.ivHeaderBg.setImageDrawable(drawable)

            // Avatar sizes shrink as cards are added: 80dp with three or more, 88dp with two,
            // otherwise 120dp. The ring is always 12dp larger. Screen cards always take the last
            // branch.
            if (itemCount >= 3 && !isScreen) {
                holder.bind.ivTarget.layoutParams.height = dpToPx(context, 80f)
                holder.bind.ivTarget.layoutParams.width = dpToPx(context, 80f)

                holder.bind.ivHeaderBg.layoutParams.height = dpToPx(context, 92f)
                holder.bind.ivHeaderBg.layoutParams.width = dpToPx(context, 92f)
            } else if (itemCount == 2 && !isScreen) {
                holder.bind.ivTarget.layoutParams.height = dpToPx(context, 88f)
                holder.bind.ivTarget.layoutParams.width = dpToPx(context, 88f)

                holder.bind.ivHeaderBg.layoutParams.height = dpToPx(context, 100f)
                holder.bind.ivHeaderBg.layoutParams.width = dpToPx(context, 100f)
            } else {
                holder.bind.ivTarget.layoutParams.height = dpToPx(context, 120f)
                holder.bind.ivTarget.layoutParams.width = dpToPx(context, 120f)

                holder.bind.ivHeaderBg.layoutParams.height = dpToPx(context, 132f)
                holder.bind.ivHeaderBg.layoutParams.width = dpToPx(context, 132f)
            }

            loadAvatar(
                avatarUrl = it.avatar ?: "",
                name = it.name ?: "",
                userId = it.userId ?: "",
                imageView = holder.bind.ivTarget
            )
        }
    }

    /**
     * Partial bind. An empty payload list falls back to the full bind. Otherwise only payloads[0]
     * is read, and a payload that is not a Bundle changes nothing.
     */
    override fun onBindViewHolder(
        holder: CardViewHolder,
        position: Int,
        item: RoomUserInfo?,
        payloads: List<Any>
    ) {
        if (payloads.isEmpty()) {
            Log.e("callUpdate", "-----empty")
            onBindViewHolder(holder, position, item)
            return
        }

        // A "Screen" update first hides the stop-sharing bar, so it disappears when the local
        // share has ended, and the branch below shows it again if still sharing.
        if ((payloads[0] as? Bundle)?.containsKey("Screen") == true) gone(holder.bind.llStop)

        val payload = payloads[0] as? Bundle
        payload?.let {
            // The first matching key wins, checked in this order: Speaking, CameraEnable, Screen,
            // network, MicEnable. A bundle carrying several keys applies only the first one.
            when {
                it.containsKey("Speaking") -> {
                    // While speaking, the muted icon gives way to the speaking marker and the
                    // ring, scaled by the participant's volume. The highlight border appears only
                    // when there is more than one card.
                    if (it.getBoolean("Speaking")) {
                        gone(holder.bind.talkIcon)
                        visible(holder.bind.ivSpeaking)
                        visible(holder.bind.ivHeaderBg)
                        item?.let {
                            Tools.applyScale(holder.bind.ivHeaderBg, it.volume.toFloat())
                        }
                        if (itemCount == 1) {
                            gone(holder.bind.selectBorder)
                        } else {
                            visible(holder.bind.selectBorder)
                        }
                    } else {
                        // When speaking stops, the muted icon is restored from the MicEnable
                        // entry. Without such an entry it stays hidden.
                        val action = item?.callUpdate?.find { item -> item.callAction == CallAction.MicEnable }

                        gone(holder.bind.ivSpeaking)
                        gone(holder.bind.selectBorder)
                        gone(holder.bind.ivHeaderBg)
                        action?.let { item ->
                            if (item.isEnable) {
                                gone(holder.bind.talkIcon)
                            } else {
                                visible(holder.bind.talkIcon)
                                holder.bind.talkIcon.setImageResource(R.drawable.ic_no_talk)
                            }
                        } ?: run {
                            gone(holder.bind.talkIcon)
                        }
                    }
                }

                // Mirrors the camera handling of the full bind, but also hides ivChangeCamera
                // explicitly, since this path does not reset it first. Without a CameraEnable
                // entry nothing changes.
                it.containsKey("CameraEnable") -> {
                    item?.let {
                        val action = it.callUpdate?.find { item -> item.callAction == CallAction.CameraEnable }
                        action?.let { item ->
                            if (item.isEnable && it.memberVideo != null) {
                                it.memberVideo?.getViewRenderer(StreamType.Camera)?.let { renderer ->
                                    renderer.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                }
                                gone(holder.bind.ivBg)
                                gone(holder.bind.ivTarget)
                                if (it.userId == CallManager.instance.userId && items.size > 1) {
                                    visible(holder.bind.ivChangeCamera)
                                } else {
                                    gone(holder.bind.ivChangeCamera)
                                }
                                holder.bind.clContentTarget.addVideoView(
                                    it.memberVideo?.getVideoView(
                                        StreamType.Camera,
                                        true,
                                        ViewType.Texture
                                    )
                                )
                            } else {
                                gone(holder.bind.ivChangeCamera)
                                visible(holder.bind.ivBg)
                                loadBlurBackground(
                                    avatarUrl = it.avatar ?: "",
                                    name = it.name ?: "",
                                    userId = it.userId ?: "",
                                    imageView = holder.bind.ivBg
                                )
                                holder.bind.overlay
                                    .setupWith(holder.bind.root)
                                    .setBlurRadius(7f)
                                    .setOverlayColor(context.getColor(R.color.white_20))
                                visible(holder.bind.ivTarget)
                                holder.bind.clContentTarget.removeVideoView()
                            }
                        }
                    }
                }

                // Mirrors the full bind's screen handling, except that ivFull is left untouched
                // for other users' shares. Without a ScreenEnable entry nothing changes.
                it.containsKey("Screen") -> {
                    item?.let {
                        val action = it.callUpdate?.find { item -> item.callAction == CallAction.ScreenEnable }
                        action?.let { item ->
                            if (item.isEnable && it.memberVideo != null) {
                                gone(holder.bind.ivBg)
                                gone(holder.bind.ivTarget)
                                visible(holder.bind.talkIcon)
                                holder.bind.talkIcon.setImageResource(R.drawable.ic_share_screen_logo)
                                if (it.userId == "screen_${CallManager.instance.userId}") {
                                    visible(holder.bind.llStop)
                                    gone(holder.bind.ivFull)
                                } else {
                                    it.memberVideo?.getViewRenderer(StreamType.Screen)
                                        ?.let { renderer ->
                                            renderer.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                                        }
                                    holder.bind.clContentTarget.addVideoView(
                                        it.memberVideo?.getVideoView(
                                            StreamType.Screen,
                                            true,
                                            ViewType.Texture
                                        ), isTp = true, render = it.memberVideo?.getViewRenderer(
                                            StreamType.Screen
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                it.containsKey("network") -> {
                    // The weak-network marker shows for a quality value of 1 or less, and also
                    // when item is null, which counts as 0. For example, 1 shows it and 2 hides
                    // it.
                    if ((item?.network ?: 0) <= 1) {
                        visible(holder.bind.network)
                    } else {
                        gone(holder.bind.network)
                    }
                }

                // Same microphone rule as the full bind, applied only when a MicEnable entry
                // exists.
                it.containsKey("MicEnable") -> {
                    item?.let {
                        val action = it.callUpdate?.find { item -> item.callAction == CallAction.MicEnable }
                        action?.let { item ->
                            if (item.isEnable) {
                                gone(holder.bind.talkIcon)
                            } else {
                                visible(holder.bind.talkIcon)
                                holder.bind.talkIcon.setImageResource(R.drawable.ic_no_talk)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing a card's video also forces portrait, so a landscape orientation set for a wide
     * share ends when that card loses its video.
     */
    private fun ConstraintLayout.removeVideoView() {
        removeAllViews()
        restoreCallActivityPortrait(context)
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null for a context that
     * is neither, or when the chain ends.
     */
    private fun activityFromContext(context: Context?): Activity? {
        var ctx = context
        while (ctx != null) {
            when (ctx) {
                is Activity -> return ctx
                is ContextWrapper -> {
                    ctx = ctx.baseContext
                }
                else -> return null
            }
        }
        return null
    }

    /** 恢复竖屏，与进入共享全屏时设置的横/竖方向对应 */
    private fun restoreCallActivityPortrait(context: Context) {
        activityFromContext(context)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Screen cards read the Screen renderer and all others the Camera renderer. For example,
     * 1920x1080 gives true, while 1080x1920 or a renderer still reporting 0 gives false.
     */
    private fun shouldRotateTpFullscreenForItem(item: RoomUserInfo?): Boolean {
        if (!isFull || item == null) return false
        val renderer = when {
            item.userId.startsWith("screen_") -> item.memberVideo?.getViewRenderer(StreamType.Screen)
            else -> item.memberVideo?.getViewRenderer(StreamType.Camera)
        } ?: return false
        val rw = renderer.getWidth()
        val rh = renderer.getHeight()
        return rw > 0 && rh > 0 && rw > rh
    }

    /**
     * 共享全屏：宽屏内容横屏显示；竖屏/未知比例强制竖屏。
     */
    private fun applyScreenShareFullscreenOrientation(
        context: Context,
        isTp: Boolean,
        contentWidth: Int,
        contentHeight: Int,
    ) {
        // Landscape is requested only for a screen share (isTp) in full-screen mode with a known
        // wide size. SENSOR_LANDSCAPE allows either landscape direction, and everything else gets
        // portrait.
        val callActivity = activityFromContext(context) ?: return
        val fullscreenWide = isTp && isFull && contentWidth > 0 && contentHeight > 0 &&
                contentWidth > contentHeight
        callActivity.requestedOrientation = when {
            fullscreenWide -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Places a video view in the card container. The layout depends on isFull and the renderer's
     * content size, and this method also sets the Activity orientation for each case.
     */
    private fun ConstraintLayout.addVideoView(
        view: View?,
        isTp: Boolean = false,
        render: ViewRenderer? = null
    ) {
        // Without a view the card is left empty and the orientation goes back to portrait.
        if (view == null) {
            removeAllViews()
            restoreCallActivityPortrait(context)
            Log.e("addVideoView", "View is null!")
            return
        }

        val contentWidth = render?.getWidth() ?: 0
        val contentHeight = render?.getHeight() ?: 0

        // A screen share whose size is still unknown is not shown at all. The card stays empty
        // until a later bind finds a size.
        if (isTp && (contentWidth == 0 || contentHeight == 0)) {
            removeAllViews()
            restoreCallActivityPortrait(context)
            return
        }

        // Undoes any scale, translation and touch listener that the gesture code below may have
        // left on this view from an earlier attach.
        view.apply {
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
            translationY = 0f
            setOnTouchListener(null)
        }

        // A View may have only one parent, and addView throws if it still has one, so the view's
        // previous parent is emptied first.
        removeAllViews()
        (view.parent as? ViewGroup)?.removeAllViews()

        // Wide content in full-screen mode sits at the top of a wrapper, with a transparent touch
        // layer stacked over it. Camera video also reaches this branch, but gets no gestures, and
        // the orientation call below requests portrait for it because isTp is false.
        if (isFull && contentWidth > contentHeight) {
            val container = FrameLayout(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            view.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.TOP
            }

            // Added after the video, so it is drawn on top and receives every touch first.
            val touchHost = View(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.TRANSPARENT)
                isClickable = true
            }

            container.addView(view)
            container.addView(touchHost)
            addView(container)

            if (isTp) {
                attachScreenShareFullscreenGestures(
                    target = view,
                    boundary = container,
                    touchHost = touchHost,
                )
            }
            applyScreenShareFullscreenOrientation(context, isTp, contentWidth, contentHeight)
        } else if (isFull && contentWidth > 0 && contentHeight > 0) {
            val container = FrameLayout(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            container.addView(view)
            addView(container)
            container.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                applyFitCenter(container, contentWidth, contentHeight, view)
            }
            container.post {
                applyFitCenter(container, contentWidth, contentHeight, view)
            }
            restoreCallActivityPortrait(context)
        } else {
            // Outside full-screen mode, a portrait share gets wrap width and full height, while a
            // landscape or square share gets full width and wrap height. For example, 720x1280
            // gives WRAP_CONTENT by MATCH_PARENT. Camera video fills both ways.
            val layoutParams = ConstraintLayout.LayoutParams(
                if (isTp && contentHeight > contentWidth) ConstraintLayout.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_PARENT,
                if (isTp && contentHeight <= contentWidth) ConstraintLayout.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            view.layoutParams = layoutParams
            addView(view)
            restoreCallActivityPortrait(context)
        }
    }

    private fun applyFitCenter(
        container: FrameLayout,
        contentWidth: Int,
        contentHeight: Int,
        videoView: View
    ) {
        // Scales the content to fit the container while keeping its aspect ratio. Example: a
        // 1080x1920 container with 1280x720 content gives a scale of min(0.84375, 2.667) = 0.84375
        // and a size of 1080x608.
        val containerWidth = container.width
        val containerHeight = container.height
        // Skipped until the wrapper has been measured; the layout listener runs it again once it
        // has a size.
        if (containerWidth <= 0 || containerHeight <= 0) return

        val cw = contentWidth.toFloat()
        val ch = contentHeight.toFloat()

        val scale = min(containerWidth / cw, containerHeight / ch)

        // Rounded results are kept at least 1px so the view never collapses to zero.
        val targetW = (cw * scale).roundToInt().coerceAtLeast(1)
        val targetH = (ch * scale).roundToInt().coerceAtLeast(1)

        val lp = FrameLayout.LayoutParams(targetW, targetH).apply {
            gravity = android.view.Gravity.CENTER
        }
        videoView.layoutParams = lp
    }

    /**
     * Limits panning so the zoomed view keeps covering the boundary. Scaling uses the default
     * centre pivot, so each side may move half the overflow. Example: a 1080-wide boundary and
     * view at scale 2 give maxX 540, and a translationX of 700 becomes 540.
     */
    internal fun clampScreenSharePan(target: View, boundary: ViewGroup, scale: Float) {
        if (scale <= 1f) {
            target.translationX = 0f
            target.translationY = 0f
            return
        }
        val b = boundary.width.toFloat()
        val h = boundary.height.toFloat()
        // Before layout there is no size to clamp against, so the translation is left as it is.
        if (b <= 0f || h <= 0f) return
        if (target.width <= 0) return
        val scaledW = target.width * scale
        val scaledH = target.height * scale
        val maxX = max(0f, (scaledW - b) * 0.5f)
        val maxY = max(0f, (scaledH - h) * 0.5f)
        target.translationX = target.translationX.coerceIn(-maxX, maxX)
        target.translationY = target.translationY.coerceIn(-maxY, maxY)
    }

    /**
     * Pinch zoom, pan, fling and tap forwarding for one attached view. All gesture state lives in
     * local variables captured by the listener, so each attach starts fresh at scale 1.
     */
    private fun attachScreenShareFullscreenGestures(target: View, boundary: ViewGroup, touchHost: View) {
        var scale = 1f
        var lastRawX = 0f
        var lastRawY = 0f
        var downRawX = 0f
        var downRawY = 0f
        var dragging = false
        var hadMultiTouchThisGesture = false
        // Platform thresholds: slop separates a tap from a drag, and the fling limits are in
        // pixels per second.
        val touchSlop = ViewConfiguration.get(target.context).scaledTouchSlop
        val minFlingVelocity = ViewConfiguration.get(target.context).scaledMinimumFlingVelocity
        val maxFlingVelocity = ViewConfiguration.get(target.context).scaledMaximumFlingVelocity
        val flingScroller = OverScroller(target.context)
        var flingRunnable: Runnable? = null
        var velocityTracker: VelocityTracker? = null

        // Stops any running fling and removes its pending frame callback; it is called on a new
        // touch and on cancel.
        fun stopFling() {
            flingScroller.forceFinished(true)
            flingRunnable?.let { touchHost.removeCallbacks(it) }
            flingRunnable = null
        }

        val scaleDetector = ScaleGestureDetector(
            target.context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Zoom is clamped to 1x–4x; for example, 3.5 times a factor of 1.5 gives 5.25,
                    // which becomes 4.
                    scale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
                    target.scaleX = scale
                    target.scaleY = scale
                    return true
                }

                // After a pinch the pan is clamped to the new scale. Once back at 1x the hardware
                // layer is dropped.
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    clampScreenSharePan(target, boundary, scale)
                    if (scale <= 1f) {
                        target.setLayerType(View.LAYER_TYPE_NONE, null)
                    }
                }
            }
        ).apply {
            // Disables double-tap-and-drag zooming, so only a two-finger pinch changes the scale.
            isQuickScaleEnabled = false
        }

        touchHost.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                // Each new gesture stops a running fling and resets the tap and drag tracking.
                MotionEvent.ACTION_DOWN -> {
                    stopFling()
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    downRawX = event.rawX
                    downRawY = event.rawY
                    dragging = false
                    hadMultiTouchThisGesture = false
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // A second finger marks the gesture as multi-touch, so its release is not
                    // taken as a tap. The view gets a hardware layer while pinching.
                    if (event.pointerCount >= 2) {
                        hadMultiTouchThisGesture = true
                        target.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    }
                }
            }

            // The scale detector sees each event before the pan logic, so isInProgress below
            // reflects this event.
            scaleDetector.onTouchEvent(event)

            // Velocity is tracked only while zoomed or multi-touch. The tracker is created lazily
            // and recycled on up or cancel.
            if (scale > 1f || event.pointerCount > 1) {
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
            }

            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // One finger pans only when zoomed and not pinching. A drag starts once the
                    // distance from the down point passes the slop. Resetting the last position
                    // then keeps the slop distance from causing a jump.
                    if (event.pointerCount == 1 && scale > 1f && !scaleDetector.isInProgress) {
                        val totalDist = hypot(event.rawX - downRawX, event.rawY - downRawY)
                        if (!dragging && totalDist > touchSlop) {
                            dragging = true
                            lastRawX = event.rawX
                            lastRawY = event.rawY
                        }
                        if (dragging) {
                            val dx = event.rawX - lastRawX
                            val dy = event.rawY - lastRawY
                            lastRawX = event.rawX
                            lastRawY = event.rawY
                            target.translationX += dx
                            target.translationY += dy
                            clampScreenSharePan(target, boundary, scale)
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // A drag release faster than the minimum fling velocity on either axis starts
                    // a fling. The velocity is in pixels per second, capped at the maximum, and
                    // the fling bounds are the same as clampScreenSharePan's, rounded.
                    if (event.pointerCount <= 1 && dragging && scale > 1f && !scaleDetector.isInProgress) {
                        velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                        val vx = velocityTracker?.xVelocity ?: 0f
                        val vy = velocityTracker?.yVelocity ?: 0f
                        if (max(abs(vx), abs(vy)) > minFlingVelocity) {
                            val startX = target.translationX.roundToInt()
                            val startY = target.translationY.roundToInt()
                            val b = boundary.width.toFloat()
                            val h = boundary.height.toFloat()
                            val sw = target.width * scale
                            val sh = target.height * scale
                            val maxX = max(0f, (sw - b) * 0.5f).roundToInt()
                            val maxY = max(0f, (sh - h) * 0.5f).roundToInt()

                            flingScroller.fling(
                                startX,
                                startY,
                                vx.roundToInt(),
                                vy.roundToInt(),
                                -maxX,
                                maxX,
                                -maxY,
                                maxY
                            )

                            // Moves the view once per animation frame until the scroller finishes.
                            // A new touch or a cancel stops it through stopFling.
                            val runnable = object : Runnable {
                                override fun run() {
                                    if (!flingScroller.computeScrollOffset()) {
                                        flingRunnable = null
                                        return
                                    }
                                    target.translationX = flingScroller.currX.toFloat()
                                    target.translationY = flingScroller.currY.toFloat()
                                    clampScreenSharePan(target, boundary, scale)
                                    touchHost.postOnAnimation(this)
                                }
                            }
                            flingRunnable = runnable
                            touchHost.postOnAnimation(runnable)
                        }
                    }

                    // Because the touch layer consumes every event, a tap is passed on by hand. It
                    // must have no drag, no second finger, no active pinch, and stay within the
                    // slop. The nearest ancestor with id item_content then gets performClick, or
                    // nothing happens if none is found.
                    val upRawX = event.rawX
                    val upRawY = event.rawY
                    val upDist = hypot(upRawX - downRawX, upRawY - downRawY)
                    val wasClick = !dragging &&
                            !hadMultiTouchThisGesture &&
                            !scaleDetector.isInProgress &&
                            upDist <= touchSlop
                    if (wasClick) {
                        var parent: View? = boundary
                        while (parent != null && parent.id != R.id.item_content) {
                            parent = parent.parent as? View
                        }
                        parent?.performClick()
                    }

                    // Ends the gesture: frees the tracker, drops the layer, and lets parents
                    // intercept touches again.
                    velocityTracker?.recycle()
                    velocityTracker = null
                    target.setLayerType(View.LAYER_TYPE_NONE, null)
                    boundary.requestDisallowInterceptTouchEvent(false)
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_CANCEL -> {
                    stopFling()
                    velocityTracker?.recycle()
                    velocityTracker = null
                    target.setLayerType(View.LAYER_TYPE_NONE, null)
                    boundary.requestDisallowInterceptTouchEvent(false)
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }

            // While zooming or pinching, the parents, such as the RecyclerView, are asked not to
            // intercept, so their scrolling cannot take over a pan. Up and cancel lift this again.
            if (scaleDetector.isInProgress || event.pointerCount > 1 || scale > 1f) {
                if (event.actionMasked == MotionEvent.ACTION_DOWN ||
                    event.actionMasked == MotionEvent.ACTION_MOVE ||
                    event.actionMasked == MotionEvent.ACTION_POINTER_DOWN
                ) {
                    boundary.requestDisallowInterceptTouchEvent(true)
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            // Every event is consumed, so nothing beneath the touch layer receives touches.
            true
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): CardViewHolder {
        return CardViewHolder(parent)
    }

    /**
     * Inflates ItemCardListBinding into the parent without attaching it, and keeps the binding for
     * use while binding cards.
     */
    class CardViewHolder(
        parent: ViewGroup,
        val bind: ItemCardListBinding = ItemCardListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ))
        : RecyclerView.ViewHolder(bind.root)

    /**
     * Loads the avatar URL into the view through BlurLoader with the app-wide Constance.context; a
     * null URL becomes an empty string.
     */
    private fun loadAvatar(avatarUrl: String?, name: String, userId: String, imageView: ImageView) {
        BlurLoader.loadAvatar(Constance.context, avatarUrl ?: "", imageView)
    }

    /**
     * Makes the same BlurLoader.loadAvatar call as loadAvatar, targeting the background view.
     */
    private fun loadBlurBackground(avatarUrl: String?, name: String, userId: String, imageView: ImageView) {
        BlurLoader.loadAvatar(Constance.context, avatarUrl ?: "", imageView)
    }
}
