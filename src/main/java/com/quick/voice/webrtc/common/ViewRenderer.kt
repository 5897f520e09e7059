package com.quick.voice.webrtc.common

import android.view.View
import android.widget.ImageView
import com.quick.voice.api.RotationAngle
import com.quick.voice.api.StreamType

/** The video of one stream of one member, and the view it is shown in. */
interface ViewRenderer {
    val streamType: StreamType

    /** Extra rotation applied on top of the frames' own. */
    var rotationAngle: RotationAngle

    /** Rotation of the last frame as it came in. */
    val originalAngle: RotationAngle
    val videoOrigin: VideoOrigin

    fun getId(): String
    fun setScaleType(scaleType: ImageView.ScaleType)
    fun getVideoView(needDetach: Boolean, viewType: ViewType): View
    fun setViewMirror(mirror: Boolean)
    fun setSourceMirror(mirror: Boolean)
    fun isViewMirror(): Boolean
    fun isSourceMirror(): Boolean

    /** Width and height of the video as shown (after rotation). */
    fun getWidth(): Int
    fun getHeight(): Int
    fun setZOrderMediaOverlay(isMediaOverlay: Boolean)
    fun release()
    fun removeParentContainer()
    fun getDataProtocol(): DataProtocol
}
