package com.im.halochat.utils

// 显示获取群信息时返回的提示
internal fun showGroupInfoToast(message: String?) {
    // A null message throws NullPointerException instead of showing an empty toast.
    ToastUtil.show(message!!)
}
