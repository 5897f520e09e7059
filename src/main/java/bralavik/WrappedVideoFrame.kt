/*
 * Exposes a WebRTC VideoFrame through IVideoFrame, reading each property from whatever frame
 * setFrame stored last and falling back to zero when none is set. toI420Buffer deep-copies each
 * plane into its own heap buffer, keeping the strides, so the data outlives the release of the
 * converted buffer. toI420Array packs all planes into one array and reuses that array while the
 * frame size stays the same, so a caller must copy the result before the next call if it keeps it.
 * textureType reports OES whatever the buffer actually holds.
 */
package bralavik

import com.quick.base.api.TextureType
import com.quick.voice.api.IVideoFrame
import com.quick.voice.api.StreamType
import org.webrtc.VideoFrame
import voice_s.FrameConverter
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * 将 WebRTC 视频帧包装为 IVideoFrame 接口
 */
internal class WrappedVideoFrame(
    override val streamType: StreamType
) : IVideoFrame {

    private var frame: VideoFrame? = null
    // 缓存与当前帧尺寸一致的 I420 缓冲，避免每帧重复分配
    private var i420Cache: ByteArray? = null

    override val textureType: TextureType
        get() = TextureType.OES

    /**
     * Non-texture buffers report 0.
     */
    override val textureId: Int
        get() = (frame?.buffer as? VideoFrame.TextureBuffer)?.textureId ?: 0

    override val rotation: Int
        get() = frame?.rotation ?: 0

    override val width: Int
        get() = frame?.buffer?.width ?: 0

    override val height: Int
        get() = frame?.buffer?.height ?: 0

    override val rotatedWidth: Int
        get() = frame?.rotatedWidth ?: 0

    override val rotatedHeight: Int
        get() = frame?.rotatedHeight ?: 0

    override val timestampNs: Long
        get() = frame?.timestampNs ?: 0L

    override fun toI420Buffer(): IVideoFrame.I420Buffer? {
        val frame = frame ?: return null
        val buffer = frame.buffer ?: return null
        // Yields null when no frame is stored or the conversion gives nothing.
        val i420 = buffer.toI420() ?: return null
        try {
            // 深拷贝避免 release 后数据无效
            val dataY = copyBuffer(i420.dataY)
            val dataU = copyBuffer(i420.dataU)
            val dataV = copyBuffer(i420.dataV)
            return IVideoFrame.I420Buffer(
                dataY = dataY,
                dataU = dataU,
                dataV = dataV,
                strideY = i420.strideY,
                strideU = i420.strideU,
                strideV = i420.strideV
            )
        } finally {
            // The buffer from toI420 is released whether or not copying throws; the copies are
            // already independent by then.
            i420.release()
        }
    }

    private fun copyBuffer(source: ByteBuffer): ByteBuffer {
        // Copies only the bytes between the source's position and limit; put advances the source's
        // position to its limit, and flip rewinds dest so a reader sees the copied bytes from
        // index 0.
        val dest = ByteBuffer.allocate(source.remaining())
        dest.put(source)
        (dest as Buffer).flip()
        return dest
    }

    override fun toI420Array(): ByteArray? {
        val frame = frame ?: return null
        val buffer = frame.buffer ?: return null
        val i420 = buffer.toI420() ?: return null
        val ySize = i420.width * i420.height
        // Luma plus two quarter-size chroma planes; for 640x480, ySize is 307200, each chroma
        // plane 76800, so required is 460800.
        val required = ySize + (ySize / 4) * 2
        // The cached array is reused only when its length equals required; a size change allocates
        // a new array and replaces the cache.
        val output = if (i420Cache?.size == required) i420Cache!! else ByteArray(required).also { i420Cache = it }
        FrameConverter.packI420(i420, output)
        i420.release()
        return output
    }

    fun setFrame(videoFrame: VideoFrame) {
        this.frame = videoFrame
    }

    fun getFrame(): VideoFrame? = frame
}
