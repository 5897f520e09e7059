/*
 * Keeps the generic type CommonResult<ShareUrlBean> for parsing the share URL response.
 */
package com.im.halochat.ui.compose.user.profile

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean

class ShareUrlResultToken : TypeToken<CommonResult<ShareUrlBean>>()
