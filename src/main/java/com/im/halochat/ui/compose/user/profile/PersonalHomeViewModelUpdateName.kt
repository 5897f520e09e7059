/*
 * Saves the user's first and last name through the connection manager, sending null parts as empty
 * strings. On code 0 it caches the display name locally under user_name and emits
 * UpdateNicknameSuccess. Otherwise it unpacks the error payload in two Gson steps to pick which
 * toast to show.
 */
package com.im.halochat.ui.compose.user.profile

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.CheckResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils

internal suspend fun PersonalHomeViewModel.updateName(userInfoBean: UserInfoBean) {
    val commonReuslt = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
        .setUserName(userInfoBean.first_name?:"", userInfoBean.last_name?:"")
    if (commonReuslt?.code == 0) {
        // The cached name comes from UserUtils applied to the whole bean, not only from the two
        // name parts.
        LocalDataHelper.getInstance(Constance.context)
            .putString("user_name", UserUtils.getDisPlayName(userInfoBean))
        emitEffect { PersonalHomeEffect.UpdateNicknameSuccess(userInfoBean.first_name?:"", userInfoBean.last_name?:"") }
    } else {
        // The error payload is a CommonResult whose error field holds a JSON-encoded CheckResult
        val commonR: CommonResult<CheckResult>? = try {
            // A parse failure here or below is logged and yields null, so a malformed payload ends
            // in the network-error toast instead of throwing.
            val type = object : TypeToken<CommonResult<CheckResult>>() {}.type
            JSONUtil.toBean<CommonResult<CheckResult>>(commonReuslt?.data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        val checkResult: CheckResult? = try {
            val type = object : TypeToken<CheckResult>() {}.type
            JSONUtil.toBean<CheckResult>(commonR?.error, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // Elvis binds tighter than ==, so a missing result or code becomes 0, which matches
        // neither value. For example, code 11034 shows the name-error text, and a null code shows
        // the network error.
        if (checkResult?.code?:0 == 11033 || checkResult?.code?:0 == 11034) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_name_error_desc))
        } else {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
        }
    }
    LoadingUtils.getInstance().dismissLoading()
}
