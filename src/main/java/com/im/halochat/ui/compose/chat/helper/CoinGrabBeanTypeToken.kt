/*
 * Gson TypeToken subclass that captures CoinGrabBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.CoinGrabBean

class CoinGrabBeanTypeToken :  TypeToken<CoinGrabBean>()
