/*
 * Derives new WebRTC FrameAdaptationParameters from a given set by halving or quartering the crop
 * and scale sizes, swapping the scale axes, or trimming the crop to a target aspect. Every
 * transform except identity builds its result through withParameters, which copies each field not
 * passed from the base into a new object.
 */
package voice_s

import org.webrtc.VideoProcessor.FrameAdaptationParameters

object FrameAdapter {

    fun identity(params: FrameAdaptationParameters): FrameAdaptationParameters = (params)

        /**
         * cropX is set to half the crop width rather than added to the old cropX, so with cropX 0
         * and cropWidth 1280 the result is cropX 640 and cropWidth 640, the right half.
         */
        fun halveWidthSymmetric(params: FrameAdaptationParameters): FrameAdaptationParameters{

            val halfCropWidth = params.cropWidth shr 1
            return (withParameters(
                params, cropX = halfCropWidth, cropWidth = halfCropWidth, scaleWidth = params.scaleWidth shr 1
            ))
        }

    /**
     * Same as the width variant on the vertical axis: cropHeight 720 with cropY 0 gives cropY 360
     * and cropHeight 360, the bottom half.
     */
    fun cropVerticalHalf(params: FrameAdaptationParameters): FrameAdaptationParameters {

            val halfCropHeight = params.cropHeight shr 1
            return withParameters(params, cropY = halfCropHeight, cropHeight = halfCropHeight, scaleHeight = params.scaleHeight shr 1)
        }

    /**
     * Keeps the middle half of each axis and leaves the scale unchanged: crop 1280x720 becomes
     * cropX 320, cropY 180, size 640x360 (offsets are absolute, not added to the old ones).
     */
    fun quarterSize(params: FrameAdaptationParameters): FrameAdaptationParameters{

            val quarterCropWidth = params.cropWidth shr 2
            val quarterCropHeight = params.cropHeight shr 2
            return withParameters(
                params, cropX = quarterCropWidth,cropY = quarterCropHeight,cropWidth = params.cropWidth shr 1, cropHeight = params.cropHeight shr 1)
        }
        /**
         * cropX is kept, so this selects the left half; shr 1 rounds odd sizes down, e.g. 641
         * becomes 320.
         */
        fun halveWidth(params: FrameAdaptationParameters): FrameAdaptationParameters{
            return withParameters(params, cropWidth = params.cropWidth shr 1, scaleWidth = params.scaleWidth shr 1)
        }

        /**
         * cropY is kept, so this selects the top half of the crop.
         */
        fun halveHeight(params: FrameAdaptationParameters): FrameAdaptationParameters {

            return withParameters(params, cropHeight = params.cropHeight shr 1, scaleHeight = params.scaleHeight shr 1)
        }

        /**
         * Scale 360x640 with crop 1280x720 gives outAspect of about 1.78. The crop already has that
         * aspect and stays about 1280x720, and the scale becomes 640x360.
         */
        fun cropToAspectRatio(params: FrameAdaptationParameters): FrameAdaptationParameters {

            // The output axes come from the swapped scale, so the crop is trimmed to match the
            // rotated target aspect.
            val outW = params.scaleHeight
            val outH = params.scaleWidth
            val inW = params.cropWidth.toFloat()
            val inH = params.cropHeight.toFloat()
            val outAspect = outW.toFloat() / outH
            val inAspect = inW / inH
            var cropX = params.cropX
            var cropY = params.cropY
            var cropWidth: Int
            var cropHeight: Int
            // With crop 1280x720 and scale 640x480, outAspect is 480/640 = 0.75 and inAspect 1.78,
            // so width becomes 720*0.75 = 540 and cropX moves by (1280-540)/2 = 370 to keep it
            // centred.
            if (inAspect > outAspect) {
                cropWidth = (inH * outAspect).toInt()
                cropHeight = params.cropHeight
                cropX += (params.cropWidth - cropWidth) / 2
            } else {
                cropWidth = params.cropWidth
                cropHeight = (inW / outAspect).toInt()
                cropY += (params.cropHeight - cropHeight) / 2
            }
            // The clamp to at least 1 keeps a very small crop from collapsing to zero width or
            // height.
            return withParameters(
                params,
                cropX = cropX,
                cropY = cropY,
                cropWidth = Math.max(1.0, cropWidth.toDouble()).toInt(),
                cropHeight = Math.max(1.0, cropHeight.toDouble()).toInt(),
                scaleWidth = outW,
                scaleHeight = outH
            )
        }


        /**
         * 单独交换缩放尺寸（保持裁剪区域不变）
         */
        fun swapScale(params: FrameAdaptationParameters): FrameAdaptationParameters {

            return withParameters(
                params, scaleWidth = params.scaleHeight, scaleHeight = params.scaleWidth)
        }

        /**
         * 便捷封装：只修改部分字段
         */
        fun withParameters(
            base: FrameAdaptationParameters,
            cropX: Int = base.cropX,
            cropY: Int = base.cropY,
            cropWidth: Int = base.cropWidth,
            cropHeight: Int = base.cropHeight,
            scaleWidth: Int = base.scaleWidth,
            scaleHeight: Int = base.scaleHeight,
            frameTimestampNs: Long = base.timestampNs,
            drop: Boolean = base.drop
        ): FrameAdaptationParameters {
            // Arguments are passed positionally in the order the FrameAdaptationParameters
            // constructor takes them.
            return FrameAdaptationParameters(
                cropX, cropY, cropWidth, cropHeight,
                scaleWidth, scaleHeight, frameTimestampNs, drop
            )
        }

}
