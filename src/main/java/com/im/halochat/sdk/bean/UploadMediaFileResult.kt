package com.im.halochat.sdk.bean

//上传聊天文件返回
data class UploadMediaFileResult(
    val file_id: String,// 文件id
    val chat_id: String // 聊天 id
)
