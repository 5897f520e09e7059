/*
 * Converts WebRTC VideoFrames between buffer forms: it packs strided I420 planes into one
 * contiguous Y-U-V byte array, rebuilds JavaI420Buffer frames from such arrays, and applies
 * rotation and mirroring either as a texture matrix or on the CPU through LibYuv. processFrame
 * sends texture buffers to transformTexture unless forceI420 is set; everything else goes to
 * processI420Frame, which packs, rotates and mirrors and hands a new frame with rotation 0 to the
 * callback. The object keeps two byte arrays that are reused across calls and reallocated when the
 * frame size changes. Calls must therefore not overlap, and an array returned by frameToBytes is
 * overwritten by the next conversion.
 */
package voice_s

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Environment
import com.king.libyuv.LibYuv
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import org.webrtc.JavaI420Buffer
import org.webrtc.TextureBufferImpl
import org.webrtc.VideoFrame

/**
 * VideoFrame 工具：I420 打包、旋转/镜像、纹理变换与帧构造。
 */
object FrameConverter {

    /**
     * Shared by frameToBytes, which returns it, and by processI420Frame, which uses it as the
     * packed input.
     */
    private var yuvBuffer: ByteArray? = null
    /**
     * Only processI420Frame uses this, as the second half of a ping-pong pair with yuvBuffer.
     */
    private var scratchBuffer: ByteArray? = null

    /**
     * 用紧凑 I420 数据生成帧。
     *
     * @param data        I420 数据
     * @param width       帧宽
     * @param height      帧高
     * @param rotation    帧旋转角度
     * @param timestampNs 时间戳（ns）
     */
    fun generate(
        data: ByteArray,
        width: Int,
        height: Int,
        rotation: Int,
        timestampNs: Long
    ): VideoFrame {
        // data must hold at least w*h + 2*(w/2)*(h/2) bytes, e.g. 460800 for 640x480; rotation is
        // only stored on the frame, and the pixels are not turned.
        val javaI420 = toJavaI420Buffer(data, width, height)
        return VideoFrame(javaI420, rotation, timestampNs)
    }


    fun frameToBytes(frame: VideoFrame): ByteArray {
        // The frame is retained while its buffer is converted and released on both the null path
        // and the normal path.
        frame.retain()
        val i420Buffer: VideoFrame.I420Buffer = frame.buffer?.toI420() ?: run {
            frame.release()
            return ByteArray(0)
        }
        val dataY = i420Buffer.dataY
        val dataU = i420Buffer.dataU
        val dataV = i420Buffer.dataV
        val yLen = dataY.remaining()
        val uLen = dataU.remaining()
        val vLen = dataV.remaining()

        // Normally this is the three plane lengths plus 2. When Y is four times U it becomes
        // 2*yLen, e.g. yLen 307200 and uLen 76800 give 614400, while only 460800 bytes are copied
        // below.
        var total = yLen + uLen + 1 + vLen + 1
        if (yLen == 4 * uLen) {
            total = 2 * yLen
        }

        if (yuvBuffer == null || yuvBuffer!!.size != total) {
            yuvBuffer = ByteArray(total)
        }

        // Planes are copied back to back as Y, U, V; each get advances that plane's position.
        dataY.get(yuvBuffer!!, 0, yLen)
        dataU.get(yuvBuffer!!, yLen, uLen)
        dataV.get(yuvBuffer!!, yLen + uLen, vLen)
        i420Buffer.release()
        frame.release()

        // This is the shared yuvBuffer itself, so callers keep it only until the next conversion.
        return yuvBuffer!!
    }

    // ---------- Debug 输出 JPEG ----------
    fun saveFrameAsJpeg(context: Context, videoFrame: VideoFrame) {
        // The rotated dimensions are used, so a 90° frame of 1280x720 produces a 720x1280 bitmap.
        val width = videoFrame.rotatedWidth
        val height = videoFrame.rotatedHeight

        val rgba = IntArray(width * height)
        frameToBytes(videoFrame)
        val rgbaBuffer = ByteBuffer.allocate(rgba.size * 4)
        rgbaBuffer.asIntBuffer().put(rgba)

        // 写入文件
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val file = File(dir, "image_${System.currentTimeMillis()}.jpg")
        // use closes the stream even if compress throws; JPEG quality 100 is the highest setting.
        BufferedOutputStream(FileOutputStream(file)).use { stream ->
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(rgbaBuffer)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            bitmap.recycle()
        }
    }
    fun transformTexture(
        buffer: TextureBufferImpl,
        rotation: Int,
        mirrorX: Boolean,
        mirrorY: Boolean
    ): VideoFrame.TextureBuffer {
        // ① 组合变换矩阵
        var width = buffer.width
        var height = buffer.height

        // Pre-concatenation means a point is first shifted by -0.5, then mirrored, then rotated,
        // then shifted back, so both operations pivot on the centre of the unit texture square.
        // rotation 90 gives -270°, which is the same orientation as +90°.
        val matrix = Matrix().apply {
            preTranslate(0.5f, 0.5f)
            preRotate(rotation % 360f - 360)
            preScale(if (mirrorX) -1f else 1f, if (mirrorY) -1f else 1f)
            preTranslate(-0.5f, -0.5f)
        }
        // ✅ 如果是90°或270°旋转，交换宽高
        val normalizedRotation = ((rotation % 360) + 360) % 360
        if (normalizedRotation == 90 || normalizedRotation == 270) {
            val tmp = width
            width = height
            height = tmp
        }
        // For quarter turns the buffer reports swapped sizes, e.g. 1280x720 becomes 720x1280.
        return buffer.applyTransformMatrix(matrix, width, height)
    }

    fun processFrame(
        remote: VideoFrame,
        forceI420: Boolean,
        mirrorX: Boolean,
        mirrorY: Boolean,
        dataCallback: (VideoFrame) -> Unit
    ) {
        val buffer = remote.buffer
        if (!forceI420 && buffer is TextureBufferImpl) {
            val transformed = transformTexture(buffer, remote.rotation, mirrorX, mirrorY)
            // Rotation is 0 because the matrix already contains it. The frame is released after
            // the callback, so a callback that keeps the frame must retain it.
            val videoFrame = VideoFrame(transformed, 0, remote.timestampNs)
            dataCallback(videoFrame)
            videoFrame.release()
        } else {
            processI420Frame(remote, mirrorX, mirrorY,dataCallback)
        }
    }

    fun processI420Frame(
        remote: VideoFrame,
        mirrorX: Boolean,
        mirrorY: Boolean,
        dataCallback: (VideoFrame) -> Unit
    ) {
        // If no I420 form is available, the original frame is passed through without mirroring.
        val i420Buffer: VideoFrame.I420Buffer? = remote.buffer.toI420()
        if (i420Buffer==null) {
            dataCallback(remote)
            return
        }

        val width = i420Buffer.width
        val height = i420Buffer.height
        val frameRotation = remote.rotation
        val timestampNs = remote.timestampNs

        // ===== step-0 : 读取打包/翻转/旋转信息 =====
        val strideY = i420Buffer.strideY
        val strideU = i420Buffer.strideU
        val strideV = i420Buffer.strideV
        // This checks only how the strides relate to each other, not stride against width: Y 640,
        // U 320, V 320 counts as tight and skips repacking.
        val needRepack = strideY != strideU * 2 ||
                strideU != strideV
        val needMirror = mirrorX || mirrorY
        val needRotate = (frameRotation % 360 != 0) // 非 0 度才走 Rotate

        // 无需重打包且无需镜像时直接透传（旋转信息保留在原帧中）
        if (!needRepack && !needMirror) {
            i420Buffer.release()
            dataCallback(remote)
            return
        }

        // ===== step-1 : 打包为紧凑 I420 =====
        val ySize = width * height
        // For 640x480 this is 307200 + 76800*2 = 460800 bytes.
        val frameSize = ySize + (ySize / 4) * 2
        if (yuvBuffer == null || yuvBuffer!!.size != frameSize) {
            yuvBuffer = ByteArray(frameSize)
        }
        if (scratchBuffer == null || scratchBuffer!!.size != frameSize) {
            scratchBuffer = ByteArray(frameSize) // 同大小暂存
        }

        // Each LibYuv step reads one array and writes the other, so no pass reads and writes the
        // same memory.
        val currentIn = yuvBuffer!! // 输入缓冲
        val currentOut = scratchBuffer!! // 输出缓冲（与 currentIn 交替）
        packI420(i420Buffer, currentIn)
        // 当前有效数据是否位于 currentIn
        var bufInVal = true

        // ===== step-2 : 旋转 =====
        var w = width
        var h = height
        // I420Rotate receives the angle as given. Width and height swap only for exactly 90 or
        // 270.
        if (needRotate) {
            // in -> out，交换 w/h
            LibYuv.I420Rotate(currentIn, w, h, currentOut, frameRotation)
            // 更新尺寸
            if (frameRotation == 90 || frameRotation == 270) {
                val tmp = w
                w = h
                h = tmp
            }
            // Every step flips which array holds the latest data.
            bufInVal = !bufInVal
        }

        if (mirrorX) {
            LibYuv.I420Mirror(
                if (bufInVal) currentIn else currentOut,
                w,
                h,
                if (bufInVal) currentOut else currentIn
            )
            bufInVal = !bufInVal
        }

        if (mirrorY) {
            // 180° rotation followed by a horizontal mirror gives a vertical flip
            LibYuv.I420Rotate(
                if (bufInVal) currentIn else currentOut,
                w,
                h,
                if (bufInVal) currentOut else currentIn,
                180
            )
            bufInVal = !bufInVal
            LibYuv.I420Mirror(
                if (bufInVal) currentIn else currentOut,
                w,
                h,
                if (bufInVal) currentOut else currentIn
            )
            bufInVal = !bufInVal
        }

        // ===== step-3 : 用最终数据生成新帧 =====
        val finalData: ByteArray = if (bufInVal) currentIn else currentOut
        // The source I420 copy is no longer needed once its data has been packed.
        i420Buffer.release()
        val newJavaI420 = toJavaI420Buffer(finalData, w, h)

        // Rotation is 0 because any rotation has been applied to the pixels; the frame is released
        // after the callback returns.
        val newFrame = VideoFrame(newJavaI420, 0, timestampNs)
        dataCallback(newFrame)
        newFrame.release()
    }


    /** 打包任意 stride I420 → compact buffer，无任何翻转旋转 */
    fun packI420(src: VideoFrame.I420Buffer, dst: ByteArray): ByteArray {
        val w = src.width
        val h = src.height
        val yPlane = src.dataY
        val uPlane = src.dataU
        val vPlane = src.dataV
        val srcStrideY = src.strideY
        val srcStrideU = src.strideU
        val srcStrideV = src.strideV
        var pos = 0
        // Y
        for (r in 0 until h) {
            // Each row is located absolutely by stride and only w bytes are copied, which drops
            // row padding, e.g. 640 of every 704 bytes. The plane positions are left moved.
            yPlane.position(r * srcStrideY)
            yPlane.get(dst, pos, w)
            pos += w
        }
        // U
        val halfW = w / 2
        val halfH = h / 2
        for (r in 0 until halfH) {
            uPlane.position(r * srcStrideU)
            uPlane.get(dst, pos, halfW)
            pos += halfW
        }
        // V
        for (r in 0 until halfH) {
            vPlane.position(r * srcStrideV)
            vPlane.get(dst, pos, halfW)
            pos += halfW
        }
        return dst
    }

    /**
     * The read layout matches packI420: Y first, then U and V of (w/2)*(h/2) bytes each.
     */
    fun toJavaI420Buffer(byteArray: ByteArray, width: Int, height: Int): JavaI420Buffer {
        val javaI420 = JavaI420Buffer.allocate(width, height)
        val ySize = width * height
        val uvSize = (width / 2) * (height / 2)
        javaI420.dataY.put(byteArray, 0, ySize)
        javaI420.dataU.put(byteArray, ySize, uvSize)
        javaI420.dataV.put(byteArray, ySize + uvSize, uvSize)
        return javaI420
    }

    /** 逐行水平镜像拷贝一个平面 */
    private fun copyRotated(
        src: ByteBuffer, srcStride: Int,
        srcWidth: Int, srcHeight: Int,
        dst: ByteBuffer, dstStride: Int
    ) {
        // 逐像素镜像
        for (y in 0 until srcHeight) {
            for (x in 0 until srcWidth) {
                val dstIndex = y * dstStride + x
                val srcIndex = y * srcStride + (srcWidth - 1 - x)
                dst.put(dstIndex, src.get(srcIndex))
            }
        }
    }
}
