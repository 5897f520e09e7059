package com.im.halochat.utils

import com.im.halochat.launage.LanguageUtils

object ResUtils {

    /**
     * The text of a string resource in the app's chosen language.
     */
    fun getTextRes(resId: Int, vararg args: Any): String = LanguageUtils.getUiStringCommon(resId, *args)
}
