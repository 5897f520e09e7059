/*
 * Another Gson type token for MediaInfoBean, used for typed JSON deserialization.
 */
package com.im.halochat.ui.compose.chat

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.call.bean.MediaInfoBean

class NestedMediaInfoBeanTypeToken : TypeToken<MediaInfoBean>() {}
