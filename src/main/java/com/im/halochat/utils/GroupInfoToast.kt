package com.im.halochat.utils

// 显示获取群信息时返回的提示
internal fun showGroupInfoToast(message: String?) {
    // A null message shows no toast: ToastUtil ignores an empty message.
    ToastUtil.show(message.orEmpty())
}
