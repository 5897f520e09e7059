/*
 * Records GroupJoinsChangedBean from the compose bean package as Gson's Type.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupJoinsChangedBean

class NotifyMyGroupJoinsChangedType : TypeToken<GroupJoinsChangedBean>()
