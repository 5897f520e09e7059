/*
 * Asks the OAuth server whether a Google account is a new user, sending sub id, token, device type
 * 2 and the app version name.
 */
package com.im.halochat.rpo

import com.im.halochat.api.OAuthApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.login.bean.NewUserBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.Tools

suspend fun checkIsNewUser(subId: String, token: String): BaseResponseData<NewUserBean> {
    val map = HashMap<String, Any>()
    map["account_type"] = "google"
    map["sub_id"] = subId
    map["token"] = token
    map["device_type"] = 2
    val name = Tools.getPackageVersionName(Constance.context) ?: ""
    // 版本名中 "_" 之后的部分不上报
    val version = if (name.contains("_")) {
        name.split("_")[0]
    } else {
        name
    }
    map["version"] = version

    // This call passes ChatRpo's OAuth server URL to createApi, while the other calls here pass
    // only the service class.
    val api = ApiProxy.instance.createApi(
        OAuthApiService::class.java,
        ChatRpo.getOAuthServerUrl()
    )
    return api.checkIsNewUser(map)
}
