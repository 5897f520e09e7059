package com.im.halochat.ui.chat.bean

/**
 * Des: 本地缓存数据
 */
data class OffLineCacheBean(val cache_type: Int, val data: String)
