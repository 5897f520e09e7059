/*
 * Two-value choice of how video frame data is held in textures.
 */
package com.quick.base.api

/**
 * 视频帧数据在纹理内的存储类型
 */
enum class TextureType {
    OES,
    RGB,
}
