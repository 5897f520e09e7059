/*
 * Subclassing TypeToken keeps MsgThumbnailLoaded available as Gson's target Type.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MsgThumbnailLoaded

class NotifyMessageThumbnailLoadedType : TypeToken<MsgThumbnailLoaded>()
