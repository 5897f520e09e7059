package com.im.halochat.sdk.bean

import com.google.gson.reflect.TypeToken

/**
 * 解析 文件传输字段中的data结构 的泛型token
 */
class FileDataTypeToken : TypeToken<FileData>() {

}
