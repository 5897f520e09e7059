/*
 * Requests a share URL for a user and stores it on the view model. The user id goes out as a JSON
 * body in a POST. Only a zero transport code leads to parsing. Only a parsed result with code 1
 * and non-null data reaches the model, and that write happens on the main thread. Any other
 * outcome leaves the model unchanged.
 */
package com.im.halochat.ui.compose.user.profile

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun fetchShareUrl(
    userId: String,
    model: UserScreenViewModel
) {
    val map = HashMap<String, String>()
    map["user_id"] = userId
    val pay_data = GsonTools.toJson(map)

    val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost(
        "/api/v1/user/share",
        body = pay_data.toByteArray()
    )

    if (result.code == 0) {
        // Parse failures are logged and treated as no result
        val data: CommonResult<ShareUrlBean>? = try {
            val type = ShareUrlResultToken().type
            JSONUtil.toBean(result.data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (data?.code == 1 && data.data != null) {
            // The model write is switched to Dispatchers.Main, whatever context the caller used.
            withContext(Dispatchers.Main) { applyUserUrl(model, data) }
        }
    }
}
