/*
 * Supplies SessionOperateChangedBean to Gson as a captured runtime Type.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.SessionOperateChangedBean

class NotifySessionOperateChangedType : TypeToken<SessionOperateChangedBean>()
