/*
 * Gson type token that captures MediaInfoBean as a generic type for deserialization.
 */
package com.im.halochat.ui.compose.chat

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.call.bean.MediaInfoBean

class MediaInfoTypeToken : TypeToken<MediaInfoBean>() {
}
