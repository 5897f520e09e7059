/*
 * Declares a sink for captured frames, fed either a GPU texture by type and ID or raw I420 bytes.
 */
package com.quick.voice.api

import com.quick.base.api.TextureType

public interface VideoFrameProcessor {

    fun updateCaptureVideoFrame(
        textureType: TextureType,
        textureId: Int,
        width: Int,
        height: Int,
        rotation: Int,
        timestampNs: Long,
    )

    /**
     * In I420, a 640 by 480 frame takes 640*480*3/2 = 460800 bytes.
     */
    fun updateCaptureVideoFrame(
        i420Bytes: ByteArray,
        width: Int,
        height: Int,
        rotation: Int,
        timestampNs: Long,
    )


}
