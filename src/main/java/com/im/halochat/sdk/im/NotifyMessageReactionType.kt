/*
 * Preserves MessageReaction as the generic argument Gson reads at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessageReaction

class NotifyMessageReactionType : TypeToken<MessageReaction>()
