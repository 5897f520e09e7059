/*
 * Gson TypeToken subclass that captures GroupAddUserBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.GroupAddUserBean

class GroupAddUserBeanTypeToken : TypeToken<GroupAddUserBean>()
