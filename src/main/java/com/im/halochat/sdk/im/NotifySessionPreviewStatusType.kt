/*
 * Keeps SessionPreviewStatus reified through TypeToken for Gson deserialization.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.SessionPreviewStatus

class NotifySessionPreviewStatusType : TypeToken<SessionPreviewStatus>()
