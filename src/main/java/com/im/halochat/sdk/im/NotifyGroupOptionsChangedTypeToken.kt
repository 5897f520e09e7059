/*
 * Gson type token capturing GroupOptionsPartialChangedBean, shared with the partial-options token.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupOptionsPartialChangedBean

class NotifyGroupOptionsChangedTypeToken : TypeToken<GroupOptionsPartialChangedBean>()
