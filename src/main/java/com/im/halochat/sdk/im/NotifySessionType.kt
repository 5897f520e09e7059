/*
 * Gives Gson SessionBean, which differs from the Session used by sibling tokens.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.SessionBean

class NotifySessionType : TypeToken<SessionBean>()
