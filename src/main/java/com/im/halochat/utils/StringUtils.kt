package com.im.halochat.utils

import com.im.halochat.launage.LanguageUtils

object StringUtils {

    /**
     * The text of a string resource in the app's chosen language.
     */
    fun getStringByResId(resId: Int, vararg args: Any): String = LanguageUtils.getUiStringCommon(resId, *args)
}

/**
 * A short toast with the text.
 */
fun haloToast(text: String) {
    ToastUtil.show(text)
}
