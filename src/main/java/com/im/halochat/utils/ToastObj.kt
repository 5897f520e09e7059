package com.im.halochat.utils

object ToastObj {

    /**
     * A short toast with the text.
     */
    fun showToastM(text: String) {
        ToastUtil.show(text)
    }
}
