/*
 * Gson type token capturing BlockUserListBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.BlockUserListBean

class NotifyBlockUserListUpdateTypeToken : TypeToken<BlockUserListBean>()
