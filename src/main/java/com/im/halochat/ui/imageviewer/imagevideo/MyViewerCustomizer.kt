/*
 * Customizes a chat image and video viewer: it adds a toolbar overlay and an extra layout to each
 * page, and updates both as the user pages, drags and taps. `process` must run first. It stores
 * the activity, the option flags and the message list, and registers this object with the builder
 * as page customizer, overlay provider and viewer callback, and with the activity lifecycle.
 * `provideView` and `onPageSelected` keep the views, the current position and the running jobs in
 * fields, and share playback views and the current message with the `ImageVideoController`
 * singleton. `onRelease` fades the overlay out and calls `release`, which cancels the jobs,
 * unregisters from the lifecycle and drops the cached views.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.imageviewer.ImageViewerActionViewModel
import com.im.halochat.ui.imageviewer.ImageViewerBuilder
import com.im.halochat.ui.imageviewer.core.OverlayCustomizer
import com.im.halochat.ui.imageviewer.core.Photo
import com.im.halochat.ui.imageviewer.core.VHCustomizer
import com.im.halochat.ui.imageviewer.core.ViewerCallback
import com.im.halochat.ui.imageviewer.viewholders.PhotoViewHolder
import com.im.halochat.ui.imageviewer.viewholders.SubsamplingViewHolder
import com.im.halochat.ui.imageviewer.widgets.AspectRatioLayout
import com.im.halochat.ui.imageviewer.widgets.CirclePercentView
import com.im.halochat.ui.imageviewer.widgets.SubsamplingScaleImageView2
import com.im.halochat.ui.imageviewer.widgets.video.ExoVideoView
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.MsgUtils
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.UserUtils

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyViewerCustomizer : LifecycleObserver, VHCustomizer, OverlayCustomizer, ViewerCallback {
    private var activity: FragmentActivity? = null
    /**
     * Coroutine that loads the sender when the cache misses in `onPageSelected`; it is cancelled
     * on the next page change and in `release`, so a late result cannot overwrite the name of a
     * newer page.
     */
    var job: Job? = null
    /**
     * Progress-tracking coroutine for the current page; it is cancelled before a new one is
     * started, so only one page updates `composeView` at a time.
     */
    var downloadProgressJob: Job? = null
    /**
     * Holder of the last selected video page; the lifecycle handlers pause, resume or release the
     * player found in it.
     */
    private var lastVideoVH: RecyclerView.ViewHolder? = null
    private var mAspectRatioLayout: AspectRatioLayout? = null
    private var indicatorDecor: View? = null
    private var videoView: ExoVideoView? = null
    private var bottom_toolbar: View? = null
    private var top_toolbar: View? = null
    internal var chat_name: TextView? = null
    private var image_time: TextView? = null
    private var forward_view: View? = null
    internal var button_delete: View? = null
    internal var button_download: View? = null
    internal var button_reply: View? = null
    internal var button_skip: View? = null
    private var originalLayout: LinearLayout? = null
    private var ll_progress: LinearLayout? = null
    private var iv_play: ImageView? = null
    private var centerPlayButton: ImageView? = null
    /**
     * Remembers that the center play button was visible when a drag began, so that `onRestore` can
     * show it again.
     */
    private var isShowCenterPlayButton = false
    private var cpProgress: CirclePercentView? = null

    private var size: TextView? = null
    private var mProgressBar: ProgressBar? = null
    /**
     * Indexed by the adapter position passed to `onPageSelected`, so it must be in the same order
     * as the viewer's pages.
     */
    internal var mList: List<MessageItemBean?>? = null
    /**
     * Stays -1 until the first `onPageSelected`; the toolbar buttons read the message at this
     * index when they are tapped.
     */
    private var currentPosition = -1
    /**
     * True while the toolbars are slid off screen; `onClick` flips it after each animation it
     * starts.
     */
    private var mIsToolbarHide = false
    private var videoTask: Disposable? = null
    internal var photoView: ImageView? = null
    internal var subsamplingView: SubsamplingScaleImageView2? = null
    /**
     * Assigned on every `onPageSelected`; reading it before the first page is selected throws
     * `UninitializedPropertyAccessException`.
     */
    internal lateinit var composeView: ComposeView

    private var mCustomPreViewUI: CustomPreViewUI? = null

    internal var viewerActions: ImageViewerActionViewModel? = null

    fun process(
        activity: FragmentActivity, builder: ImageViewerBuilder, list: List<MessageItemBean?>,
        customPreViewUI: CustomPreViewUI
    ) {
        this.activity = activity
        mCustomPreViewUI = customPreViewUI
        // Scoped to the activity, so this instance is shared with any other code using the same
        // activity; `dismiss` closes the viewer through it.
        this.viewerActions =
            ViewModelProvider(activity).get(
                ImageViewerActionViewModel::class.java
            )

        // Registration enables the `ON_RESUME`, `ON_PAUSE` and `ON_DESTROY` handlers below;
        // `release` removes it again.
        activity.lifecycle.addObserver(this)

        builder.setVHCustomizer(this)
        builder.setOverlayCustomizer(this)
        builder.setViewerCallback(this)
        this.mList = list
    }

    /**
     * Type 1 hooks taps on `photoView`, type 2 on `subsamplingView` and type 3 on the video view
     * and its aspect-ratio container; any other type only gets the extra layout.
     */
    override fun initialize(type: Int, viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView

        (itemView as? ViewGroup)?.apply {
            // Added as the last child, so the custom layout is drawn above the page's own views.
            addView(inflate(this, R.layout.item_photo_custom_layout))
        }
        if (type == 1) {
            find<View>(viewHolder, R.id.photoView)?.apply {
                setOnClickCallback(this) { onClick() }
            }
        } else if (type == 2) {
            find<View>(viewHolder, R.id.subsamplingView)?.apply {
                setOnClickCallback(this) { onClick() }
            }
        } else if (type == 3) {
            (find<ExoVideoView>(viewHolder, R.id.videoView))?.apply {
                setOnClickCallback(this) { onClick() }
                // Returning true consumes the long press, so no further long-click handling
                // happens on the video page.
                setOnLongClickListener { return@setOnLongClickListener true }
            }
            (find<AspectRatioLayout>(viewHolder, R.id.aspectRatioLayout))?.apply {
                setOnClickCallback(this) { onClick() }
                setOnLongClickListener { return@setOnLongClickListener true }
            }
        }
    }

    /**
     * Moves are relative (`translationYBy`), so hiding and showing have to alternate for the
     * toolbars to return home; with a top toolbar 120 px tall, hiding moves it by -120 and showing
     * by +120, back to 0.
     */
    fun onClick() {
        if (mIsToolbarHide) {
            top_toolbar?.apply {
                animate().translationYBy(measuredHeight.toFloat()).start()
            }
            bottom_toolbar?.apply {
                animate().translationYBy(-measuredHeight.toFloat()).start()
            }
        } else {
            top_toolbar?.apply {
                animate().translationYBy(-measuredHeight.toFloat()).start()
            }
            bottom_toolbar?.apply {
                animate().translationYBy(measuredHeight.toFloat()).start()
            }
        }
        mIsToolbarHide = !mIsToolbarHide
    }

    /**
     * Builds the overlay with the toolbars and the action buttons.
     */
    override fun provideView(parent: ViewGroup): View {
        return inflate(parent, R.layout.layout_indicator).apply {
            indicatorDecor = findViewById(R.id.indicatorDecor)
            bottom_toolbar = findViewById(R.id.bottom_toolbar)
            top_toolbar = findViewById(R.id.top_toolbar)
            chat_name = findViewById(R.id.chat_name)
            image_time = findViewById(R.id.image_time)
            forward_view = findViewById(R.id.forward_view)
            button_delete = findViewById(R.id.button_delete)
            button_download = findViewById(R.id.button_download)
            button_skip = findViewById(R.id.button_skip)
            button_reply = findViewById(R.id.button_reply)
            originalLayout = findViewById(R.id.originalLayout)
            size = findViewById(R.id.size)
            iv_play = findViewById(R.id.iv_play)
            ll_progress = findViewById(R.id.ll_progress)
            centerPlayButton = findViewById(R.id.video_play_button)
            // Pads the bottom toolbar by the navigation bar height, so its buttons sit above the
            // system bar.
            activity?.apply {
                bottom_toolbar?.setPadding(
                    0,
                    0,
                    0,
                    ScreenUtils.getBottomNavigationBarHeight(this)
                )
            }
            // Passes the progress row and play buttons to the shared controller, which drives the
            // video controls; `centerPlayButton` must exist in the layout whenever `iv_play` does.
            ll_progress?.let {
                ImageVideoController.instance.llProgress = it
            }
            iv_play?.let {
                ImageVideoController.instance.setIvPlay(it, centerPlayButton!!)
            }
            // These flags set the start state only; `onPageSelected` sets the reply and delete
            // visibility again for every message.
            if (mCustomPreViewUI?.canDelete!!) {
                button_delete?.visibility = View.VISIBLE
            } else {
                button_delete?.visibility = View.GONE
            }
            if (mCustomPreViewUI?.canDownLoad!!) {
                button_download?.visibility = View.VISIBLE
            } else {
                button_download?.visibility = View.GONE
            }
            if (mCustomPreViewUI?.canShare!!) {
                forward_view?.visibility = View.VISIBLE
            } else {
                forward_view?.visibility = View.GONE
            }
            if (mCustomPreViewUI?.canReply!!) {
                button_reply?.visibility = View.VISIBLE
            } else {
                button_reply?.visibility = View.GONE
            }
            forward_view?.apply {
                setOnClickCallback(this) {
                    // The message is read when the button is tapped, so it follows the page
                    // currently shown.
                    val bean = mList?.get(currentPosition)
                    viewerActions?.dismiss()
                    ImageVideoController.instance.forward(bean)
                }
            }
            button_delete?.apply {
                setOnClickCallback(this) {
                    val bean = mList?.get(currentPosition)
                    // `GlobalScope` is not tied to the activity, so the delete keeps running after
                    // the viewer or activity is gone.
                    GlobalScope.launch(Dispatchers.IO) {
                        deleteMessage(bean, this@MyViewerCustomizer)
                    }
                }
            }
            button_download?.apply {
                setOnClickCallback(this) {
                    val bean = mList?.get(currentPosition)
                    when (bean?.itemType()) {
                        // Image types 1 and 2 are handed to the controller for download.
                        1, 2 -> {
                            ImageVideoController.instance.downLoad(bean, 0)
                        }

                        3 -> {
                            videoView?.apply {
                                player()?.apply {
                                    getDuration()
                                }
                            }
                        }
                    }
                }
            }
            button_reply?.apply {
                setOnClickCallback(this) {
                    val bean = mList?.get(currentPosition)
                    GlobalScope.launch(Dispatchers.IO) {
                        replyMessage(bean, this@MyViewerCustomizer)
                    }
                }
            }
            button_skip?.apply {
                setOnClickCallback(this) {
                    val bean = mList?.get(currentPosition)
                    GlobalScope.launch(Dispatchers.IO) {
                        skipMessage(bean, this@MyViewerCustomizer)
                    }
                }
            }
            originalLayout?.let {
                setOnClickCallback(it) {
                }
            }
            // The back button closes the viewer through the shared view model instead of finishing
            // the activity.
            findViewById<View>(R.id.button_back).apply {
                setOnClickCallback(this) {
                    viewerActions?.dismiss()
                }
            }
        }
    }

    /**
     * Fades the page decoration and the overlay over 200 ms, then clears state; the animations
     * keep running on the views after `release` has nulled the fields.
     */
    override fun onRelease(viewHolder: RecyclerView.ViewHolder, view: View) {
        find<View>(viewHolder, R.id.customizeDecor)?.apply {
            animate().setDuration(200)
                    .alpha(0f)
                    .start()
        }
        indicatorDecor?.apply {
            animate().setDuration(200)
                    .alpha(0f)
                    .start()
        }

        release()
    }

    /**
     * `onClick` toggles, so the check makes sure a drag only hides the toolbars and never shows
     * them.
     */
    override fun onDrag(viewHolder: RecyclerView.ViewHolder, view: View, fraction: Float) {
        super.onDrag(viewHolder, view, fraction)
        if (!mIsToolbarHide)
            onClick()
        // Drag callbacks repeat as the fraction changes; after the first one the button is `GONE`,
        // so the flag stays true until `onRestore` reads it.
        if (centerPlayButton != null && centerPlayButton!!.visibility == View.VISIBLE) {
            isShowCenterPlayButton = true
            centerPlayButton?.visibility = View.GONE
        }
    }

    override fun onRestore(viewHolder: RecyclerView.ViewHolder, view: View, fraction: Float) {
        super.onRestore(viewHolder, view, fraction)

        // Shows the button again only if the drag hid it, then resets the flag for the next drag.
        if (isShowCenterPlayButton) {
            centerPlayButton?.visibility = View.VISIBLE
        } else {
            centerPlayButton?.visibility = View.GONE
        }
        isShowCenterPlayButton = false
    }

    override fun onPageSelected(position: Int, viewHolder: RecyclerView.ViewHolder) {
        // An empty `setContent` clears whatever the previous page's progress UI had drawn.
        composeView = viewHolder.itemView.findViewById(R.id.composeView)
        composeView.setContent {
        }
        var photo: Photo? = null
        var msgId: String? = null
        // Both are cleared, so only the view type of the new page remains referenced.
        photoView = null
        subsamplingView = null
        val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).getMessageManager()
        if (viewHolder is PhotoViewHolder) {
            // Expects the adapter to have stored the page's `Photo` under this tag.
            photo = viewHolder.photoView.getTag(R.id.viewer_adapter_item_data) as Photo
            photoView = viewHolder.photoView
            if (photo is MessageItemBean) {
                photo.cli_msg_id?.let {
                    msgId = it

                    activity?.apply {
                        // `lifecycleScope` cancels the load when the activity is destroyed.
                        lifecycleScope.launch {
                            loadPhotoMessage(messageManager, it, viewHolder, photo!!)
                        }
                    }
                }
            }
        } else if (viewHolder is SubsamplingViewHolder) {
            photo = viewHolder.subsamplingView.getTag(R.id.viewer_adapter_item_data) as Photo
            subsamplingView = viewHolder.subsamplingView
            if (photo is MessageItemBean) {
                photo.cli_msg_id?.let {
                    msgId = it
                    activity?.apply {
                        lifecycleScope.launch {
                            loadSubsamplingMessage(messageManager, it, viewHolder, photo!!)
                        }
                    }
                }
            }
        }
        // Stops tracking the old page before deciding whether the new one needs tracking.
        downloadProgressJob?.cancel()
        msgId?.let {
            val value = FileTransferProgressManager.getProgress(it, true)
            // Progress at exactly 100 means the file is complete and the progress UI is cleared; a
            // missing record or any lower value starts tracking.
            if (value?.value == 100f) {
                composeView.setContent {
                }
            } else {
                downloadProgressJob = activity?.lifecycleScope?.launch {
                    trackDownload(it, this@MyViewerCustomizer, photo, messageManager)
                }
            }
        }

        ImageVideoController.instance.progressBar = null
        this.currentPosition = position
        val bean = mList?.get(this.currentPosition)
        val ivPlay = ImageVideoController.instance.currentMsg
        if (!MsgUtils.isSending(ivPlay)) {
            GlobalScope.launch(Dispatchers.IO) {
                checkCurrentMsg(ivPlay, messageManager)
            }
        }
        ImageVideoController.instance.currentMsg = bean
        ImageVideoController.instance.changed = true
        // Resets the shared seek bar, so a new video does not show the old position.
        ll_progress?.findViewById<SeekBar>(R.id.video_seekBar)?.progress = 0

        // Cancels a sender load still running for the previous page.
        job?.let {
            if (it.isActive)
                it.cancel()
        }
        job = null

        // These checks run on every page and replace the visibility set from the option flags in
        // `provideView`.
        bean?.let {
            button_reply?.visibility = if(MsgUtils.isCanReplay(it)) View.VISIBLE else View.GONE
        }
        bean?.let {
            button_delete?.visibility = if(!MsgUtils.isSending(it)) View.VISIBLE else View.GONE
        }

        //聊天名和时间
        val owner = UserCache.get(bean?.owner_id)
        // A cache hit sets the name at once; a miss starts `loadOwner` and keeps it in `job` so it
        // can be cancelled.
        owner?.let {
            chat_name?.text = UserUtils.getDisPlayName(it)
        } ?: run {
            job = GlobalScope.launch {
                bean?.let {
                    loadOwner(it, this@MyViewerCustomizer)
                }
            }
        }
        // A missing `created_at` is formatted as 0.
        image_time?.text = DateUtils.formatMessageTimeDivider(bean?.created_at ?: 0) + " at " +
                DateUtils.formatTime(bean?.created_at ?: 0)
        // Lay the title texts out again shortly after they changed
        chat_name?.let {
            it.postDelayed({
                chat_name?.requestLayout()
                image_time?.requestLayout()
            }, 10)
        }
        // Asks for a layout pass now and again 10 ms later, in the `postDelayed` block above.
        chat_name?.requestLayout()
        image_time?.requestLayout()

        // Types 1 and 2 hide all video controls; type 3 shows the progress row and play icon and
        // caches this page's video views for the lifecycle handlers.
        when (bean?.itemType()) {
            1, 2 -> {
                originalLayout?.visibility = View.GONE
                ll_progress?.visibility = View.GONE
                iv_play?.visibility = View.GONE
                centerPlayButton?.visibility = View.GONE
            }

            3 -> {
                originalLayout?.visibility = View.GONE
                ll_progress?.visibility = View.VISIBLE
                iv_play?.visibility = View.VISIBLE
                iv_play?.setImageResource(R.drawable.icon_play)

                mAspectRatioLayout = find<AspectRatioLayout>(viewHolder, R.id.aspectRatioLayout)
                videoView = find<ExoVideoView>(viewHolder, R.id.videoView)
                mProgressBar = find<ProgressBar>(viewHolder, R.id.video_progress)
                lastVideoVH = viewHolder
            }
        }
    }

    /**
     * When the `identiVideoView` flag is set, the controller reloads its player; otherwise the
     * video in the last video page resumes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        if (mCustomPreViewUI!!.identiVideoView) {
            ImageVideoController.instance.loadIdentiPlayer()
        } else {
            lastVideoVH?.apply {
                find<ExoVideoView>(this, R.id.videoView)?.resume()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        // With the `identiVideoView` flag set, no pause is done here.
        if (!mCustomPreViewUI!!.identiVideoView) {
            lastVideoVH?.apply {
                find<ExoVideoView>(this, R.id.videoView)?.pause()
            }
        }
    }

    /**
     * Releases the last video player and disposes the video task when the activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        lastVideoVH?.apply {
            find<ExoVideoView>(this, R.id.videoView)?.release()
        }
        videoTask?.dispose()
        videoTask = null
    }

    /**
     * Cancels jobs before state is cleared and unregisters from the lifecycle before `activity` is
     * nulled, so no lifecycle callback runs on a released viewer.
     */
    private fun release() {
        job?.let {
            if (it.isActive)
                it.cancel()
        }
        job = null
        downloadProgressJob?.cancel()
        // `releaseTask` runs on an IO thread in `GlobalScope`, so it can finish after the viewer
        // is gone.
        GlobalScope.launch(Dispatchers.IO) {
            releaseTask()
        }
        ImageVideoController.instance.onProvideImageViewerDestory()
        activity?.lifecycle?.removeObserver(this)
        activity = null
        videoTask?.dispose()
        videoTask = null
        lastVideoVH = null
        indicatorDecor = null
        bottom_toolbar = null
        top_toolbar = null
        chat_name = null
        image_time = null
        iv_play = null
        forward_view = null
        button_delete = null
        originalLayout = null
        button_download = null
        ll_progress = null
        size = null
        centerPlayButton = null
        mProgressBar = null
    }

    /**
     * A disabled view is drawn at half opacity, for example alpha 0.5 instead of 1.0; a null view
     * is ignored.
     */
    internal fun setViewEnable(view: View?, enable: Boolean) {
        view?.apply {
            isEnabled = enable
            alpha = if (enable) {
                1.0f
            } else {
                0.5f
            }
        }
    }

    /**
     * No work per bind; pages are set up in `initialize` and `onPageSelected`.
     */
    override fun bind(type: Int, data: Photo, viewHolder: RecyclerView.ViewHolder) {
    }
}
