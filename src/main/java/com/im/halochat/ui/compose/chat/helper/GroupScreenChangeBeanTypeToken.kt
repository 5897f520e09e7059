/*
 * Gson TypeToken subclass that captures GroupScreenChangeBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupScreenChangeBean

class GroupScreenChangeBeanTypeToken :  TypeToken<GroupScreenChangeBean>()
