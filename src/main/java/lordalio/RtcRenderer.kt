/*
 * Renders WebRTC video frames into a surface view, a texture view or both, and tracks frame and
 * view dimensions for callers. Views are created only when first requested, and each new view
 * picks up the stored mirror and scale settings. Frames arrive through onFrame, which records
 * their size and rotation, adds any extra rotation, then passes them to each view that is ready.
 * bindStream makes this renderer the target of a VideoSinkSwitch, recomputes the video origin from
 * the current room member, and tells the room listener when a remote origin changes. release and
 * detachSink undo the view and sink wiring separately.
 */
package lordalio

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import com.quick.voice.api.RotationAngle
import com.quick.voice.api.StreamType
import com.quick.voice.webrtc.common.DataProtocol
import com.quick.voice.webrtc.common.VideoOrigin
import com.quick.voice.webrtc.common.ViewRenderer
import com.quick.voice.webrtc.common.ViewType
import com.quick.voice.webrtc.custom.CustomSurfaceView
import com.quick.voice.webrtc.custom.CustomTextureView
import org.webrtc.RendererCommon
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import ixlalin.RoomSession
import welbelix.VideoSinkSwitch

@Suppress("SameParameterValue")
class RtcRenderer(
    private val id: String,
    override val streamType: StreamType,
    val local: Boolean
) : ViewRenderer, VideoSink {
    private var surfaceView: CustomSurfaceView? = null
    private var textureView: CustomTextureView? = null
    /**
     * Display dimensions after the frame's rotation is applied, while frameWidth and frameHeight
     * keep the raw buffer size.
     */
    var viewWidth = 0
    var viewHeight = 0
    private var frameWidth = 0
    private var frameHeight = 0
    private var viewMirror: Boolean = false
    private var sourceMirror: Boolean = false
    private var stream: PeerMediaStream? = null
    var sink: VideoSinkSwitch? = null
        private set
    /**
     * Added to each frame's own rotation in onFrame; Angle0 lets frames pass through unchanged.
     */
    override var rotationAngle: RotationAngle = RotationAngle.Angle0
    /**
     * Rotation of the last frame whose size or rotation differed from the one before; only
     * updateFrameSize sets it.
     */
    override var originalAngle: RotationAngle = RotationAngle.Angle0
        private set
    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
    /**
     * A remote renderer stays None until bindStream finds its room member.
     */
    override var videoOrigin: VideoOrigin = when (local) {
        true -> VideoOrigin.Local
        else -> VideoOrigin.None
    }
        private set

    private val TAG = "RtcRenderer"

    init {
        LogUtil.d(TAG, "init --> id:$id  streamType:$streamType")
    }

    override fun getId(): String {
        return id
    }

    override fun setScaleType(scaleType: ImageView.ScaleType) {
        this.scaleType = scaleType
        val scalingType = toScalingType(scaleType)
        surfaceView?.setScalingType(scalingType, scalingType)
        textureView?.setScalingType(scalingType, scalingType)
    }

    /**
     * Reuses the cached view of the requested type or creates one. Any type other than Texture
     * gives a surface view. needDetach removes a reused view from its current parent so it can be
     * added to another container.
     */
    override fun getVideoView(needDetach: Boolean, viewType: ViewType): View {
        return if (viewType == ViewType.Texture) {
            val textureView = textureView
            if (textureView != null) {
                if (needDetach) removeFromParent(textureView)
                textureView
            } else {
                createTextureView()
            }
        } else {
            val surfaceView = surfaceView
            if (surfaceView != null) {
                if (needDetach) removeFromParent(surfaceView)
                surfaceView
            } else {
                createSurfaceView()
            }
        }
    }

    override fun onFrame(videoFrame: VideoFrame) {
        updateFrameSize(videoFrame)
        if (rotationAngle != RotationAngle.Angle0) {
            // The sum is passed on as it is, with no wrap at 360.
            val newRotation = videoFrame.rotation + rotationAngle.value
            // Wraps the same buffer and timestamp with the new rotation.
            val newVideoFrame = VideoFrame(videoFrame.buffer, newRotation, videoFrame.timestampNs)
            renderFrame(newVideoFrame)
        } else {
            renderFrame(videoFrame)
        }
    }

    fun attachStream(stream: PeerMediaStream) {
        this.stream = stream
    }

    private fun createSurfaceView(): CustomSurfaceView {
        val context = EngineHelper.getInstance().context
        val surfaceView = CustomSurfaceView(context, rendererEvents)
        // The field must be set before setViewMirror runs, because that method reaches views only
        // through the fields.
        this.surfaceView = surfaceView
        setViewMirror(viewMirror)
        // Source mirroring is only stored and is never applied to a view.
        setSourceMirror(sourceMirror)
        val scalingType = toScalingType(scaleType)
        surfaceView.setScalingType(scalingType, scalingType)
        return surfaceView
    }

    private fun createTextureView(): CustomTextureView {
        val context = EngineHelper.getInstance().context
        val textureView = CustomTextureView(context, rendererEvents)
        this.textureView = textureView
        setViewMirror(viewMirror)
        setSourceMirror(sourceMirror)
        val scalingType = toScalingType(scaleType)
        textureView.setScalingType(scalingType, scalingType)
        return textureView
    }

    /**
     * These locks guard only the two mirror flags; the view fields and size fields are read
     * without them.
     */
    @Synchronized
    override fun setViewMirror(mirror: Boolean) {
        this.viewMirror = mirror
        surfaceView?.setMirror(mirror)
        textureView?.setMirror(mirror)
    }

    @Synchronized
    override fun setSourceMirror(mirror: Boolean) {
        this.sourceMirror = mirror
    }

    @Synchronized
    override fun isViewMirror(): Boolean {
        return viewMirror
    }

    @Synchronized
    override fun isSourceMirror(): Boolean {
        return sourceMirror
    }

    /**
     * When both views exist, both get the same frame. A view that is not ready drops the frame
     * without any signal.
     */
    private fun renderFrame(videoFrame: VideoFrame) {
        val surfaceView = surfaceView
        if (surfaceView != null && surfaceView.isReady()) surfaceView.onFrame(videoFrame)
        val textureView = textureView
        if (textureView != null && textureView.isReady()) textureView.onFrame(videoFrame)
    }

    private fun updateFrameSize(videoFrame: VideoFrame) {
        val fCurWidth = videoFrame.buffer.width
        val fCurHeight = videoFrame.buffer.height
        // Rotated by 90 or 270 degrees: the view's width and height are swapped
        val vCurWidth = when {
            // A 640x480 buffer at rotation 90 gives viewWidth 480 and viewHeight 640; at rotation
            // 0 or 180 it gives 640 and 480.
            videoFrame.rotation != 0 && videoFrame.rotation != 180 -> videoFrame.buffer.height
            else -> videoFrame.buffer.width
        }
        val vCurHeight = when {
            videoFrame.rotation != 0 && videoFrame.rotation != 180 -> videoFrame.buffer.width
            else -> videoFrame.buffer.height
        }
        // Fields and the log change only when the buffer size or rotation changes, so steady
        // streams do no work past this point.
        if (frameWidth == fCurWidth && frameHeight == fCurHeight && originalAngle.value == videoFrame.rotation) return
        frameWidth = fCurWidth
        frameHeight = fCurHeight
        viewWidth = vCurWidth
        viewHeight = vCurHeight
        this.originalAngle = RotationAngle.fromValue(videoFrame.rotation)
        LogUtil.d(
            TAG,
            "onFrame --> width:$frameWidth  height:$frameHeight  oriAngle:$originalAngle  curAngle:$rotationAngle"
        )
    }

    override fun getWidth(): Int {
        return viewWidth
    }

    override fun getHeight(): Int {
        return viewHeight
    }

    /**
     * Built during construction, so it is ready before either view can be created.
     */
    private val rendererEvents = object : RendererCommon.RendererEvents {
        override fun onFirstFrameRendered() {
            LogUtil.d(TAG, "onFirstFrameRendered")
        }

        override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
            LogUtil.d(
                TAG,
                "onFrameResolutionChanged --> width:$videoWidth  height:$videoHeight  fps:$rotation"
            )
        }
    }

    override fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {
        surfaceView?.setZOrderMediaOverlay(isMediaOverlay)
    }

    /**
     * Detaches and releases both views but keeps the references and the sink wiring; detachSink
     * clears the sink.
     */
    override fun release() {
        LogUtil.d(TAG, "release --> id:$id  streamType:$streamType")
        removeParentContainer()
        surfaceView?.releaseRenderer()
        textureView?.releaseRenderer()
    }

    fun detachSink() {
        // The switch's target is cleared first, so the switch stops sending frames here before the
        // reference is dropped.
        sink?.setSink(null)
        sink = null
    }

    fun isCameraStream(): Boolean {
        return streamType == StreamType.Camera
    }

    override fun removeParentContainer() {
        removeFromParent(surfaceView)
        removeFromParent(textureView)
    }

    private fun removeFromParent(view: View?) {
        // Does nothing for a null view or a view with no parent. A parent that is not a ViewGroup
        // is left alone.
        val parent = view?.parent ?: return
        if (parent is ViewGroup) {
            // The removal goes through UIHandler, not straight to the view hierarchy.
            UIHandler.run { parent.removeView(view) }
        }
    }

    /**
     * Only CENTER_CROP maps to fill, which crops to cover the view; every other scale type fits
     * the whole frame inside the view.
     */
    private fun toScalingType(scalingType: ImageView.ScaleType): RendererCommon.ScalingType {
        return when (scalingType) {
            ImageView.ScaleType.FIT_XY -> RendererCommon.ScalingType.SCALE_ASPECT_FIT
            ImageView.ScaleType.CENTER_CROP -> RendererCommon.ScalingType.SCALE_ASPECT_FILL
            ImageView.ScaleType.CENTER_INSIDE -> RendererCommon.ScalingType.SCALE_ASPECT_FIT
            else -> RendererCommon.ScalingType.SCALE_ASPECT_FIT
        }
    }

    override fun getDataProtocol(): DataProtocol {
        // Reports UNKNOWN until attachStream has supplied a stream.
        return stream?.peer?.dataProtocol ?: DataProtocol.UNKNOWN
    }

    fun bindStream(stream: PeerMediaStream, sink: VideoSinkSwitch) {
        // When moving to a different switch, the old one's target is cleared so it stops feeding
        // this renderer.
        if (this.sink != sink) this.detachSink()
        this.sink = sink
        sink.setSink(this)
        val session = RoomSession.instance
        // The origin is recomputed only when a room is current and has a member for this streamId;
        // otherwise it keeps its previous value.
        session.currentRoom?.let { room ->
            val member = room.getMember(stream.streamId)
            member?.let {
                val videoOrigin = when (local) {
                    true -> VideoOrigin.Local
                    else -> when (stream.peer.isP2P) {
                        true -> VideoOrigin.RemoteP2P
                        else -> VideoOrigin.RemoteSFU
                    }
                }
                val rendererChanged = this.videoOrigin != videoOrigin
                this.videoOrigin = videoOrigin
                // On first binding, a remote renderer changes from None to RemoteP2P or RemoteSFU,
                // so the listener fires. Rebinding to the same kind of peer leaves the origin
                // unchanged, and a local renderer never notifies.
                if (rendererChanged && videoOrigin != VideoOrigin.Local) {
                    val streamChange = session.roomListener
                    streamChange.onRendererChange(room, it, this)
                }
            }
        }
    }

    /**
     * Returns this renderer typed only as its VideoSink side.
     */
    fun asVideoSink(): VideoSink {
        return this
    }
}
