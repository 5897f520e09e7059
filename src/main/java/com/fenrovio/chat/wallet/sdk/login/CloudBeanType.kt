/*
 * Gson type token that carries the generic CloudBean type for deserialisation.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.CloudBean

class CloudBeanType : TypeToken<CloudBean>()
