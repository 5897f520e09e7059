/*
 * Holds one sticker set's identifiers, version strings, display fields and optional timestamps.
 */
package com.im.halochat.sdk.bean

/**
 * Both timestamps may be null, and weight becomes zero when not given.
 */
data class StickerSet(
    val count: Int,
    val created_at: Long?,// 1584672500,
    val logo: String,
    val parent_set_id: String,
    val remote_version: String,
    val set_id: String,
    val set_type: Int,//1=全用表情
    val short_name: String,
    val sub_set_type: Int,
    val title: String,
    val updated_at: Long?,
    val version: String,
    val weight: Int = 0//数字越大越靠前
)
