package com.im.halochat.sdk.bean

/**
 * file_id (type: String) - 更新后的文件ID, 原userKey加密。
 * file_path (type: String) - 媒体文件地址。
 * file_password (type: String) - 媒体文件密码。
 */
data class MediaFile(
    val file_id : String,//更新后的文件Id,原userKey加密
    val file_name: String,//文件名称
    val file_path: String,// 媒体文件地址
    val file_password: String,//媒体文件密码
    val file_type: Int,//上传文件类型 0:图片　21:mp3　22:mp4 23:普链接（所有的网址，包括视频网址）
    val thumbnail: String? = ""//如果文件类型为图片，此值有效，代表文件的压缩后的图片，base64格式
)
