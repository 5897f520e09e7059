/*
 * Enumerates three video codecs: VP8, VP9 and H264.
 */
package com.quick.voice.api

enum class VideoCodec{
    VP8,VP9,H264
}
