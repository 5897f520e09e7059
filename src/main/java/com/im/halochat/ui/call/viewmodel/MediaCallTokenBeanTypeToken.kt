/*
 * Keeps the nullable CallTokenBean type as a Gson type token for parsing at runtime.
 */
package com.im.halochat.ui.call.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.call.bean.CallTokenBean

class MediaCallTokenBeanTypeToken : TypeToken<CallTokenBean?>()
