package com.im.halochat.sdk.bean

//上传聊天文件
data class UploadMediaFile(
    val file_type: Int,//文件类型: 1 图片 2 视频 3 音频 4 文件 5 朋友圈
    val file_name: String,//上传文件名称
    val file_path: String,//上传文件路径名称
    val thumbnail: String,//缩略图
    val file_password: String = "",
    val media_info: String = ""//json字段 图片，音频等参数
)
