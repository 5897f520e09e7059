/*
 * TypeToken for Session, sharing its target with the other Session tokens.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.Session

class NotifySessionLastReadSequenceUpdatedType : TypeToken<Session>()
