/*
 * Requests version information for the current language and returns the VersionBean response
 * unchanged.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.mine.bean.VersionBean

/**
 * 获取版本信息
 */
suspend fun getVersion(): BaseResponseData<VersionBean> {
    // Only the language id can differ between calls; the first and third arguments are fixed
    // literals.
    return ApiProxy.instance.createApi(ApiService::class.java).getMetaVersion(
        "1",
        LanguageUtils.getCurrentLanguage().languageId,
        "officialChannel"
    )
}
