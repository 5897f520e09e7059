package com.fenrovio.chat.wallet.sdk.login

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.CloudBean

/**
 * TypeToken's constructor is protected, so this subclass passes the CloudBean type to JsonUtil.
 */
class CloudBeanTypeToken : TypeToken<CloudBean>()
