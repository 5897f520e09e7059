/*
 * Gson type token capturing the same CommonResult<ShareUrlBean> type as
 * InviteGroupShareUrlTypeToken.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

class InviteGroupShareUrlTypeToken2:TypeToken<CommonResult<ShareUrlBean>>(){

}
