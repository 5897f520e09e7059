/*
 * Gson type token capturing GroupOptionsPartialChangedBean, the same type the options-changed
 * token uses.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupOptionsPartialChangedBean

class NotifyGroupOptionsPartialChangedTypeToken : TypeToken<GroupOptionsPartialChangedBean>()
