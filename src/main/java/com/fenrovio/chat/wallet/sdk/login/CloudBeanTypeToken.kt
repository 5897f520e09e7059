/*
 * Lets Gson deserialize JSON into a CloudBean by capturing its full type.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.CloudBean

class CloudBeanTypeToken : TypeToken<CloudBean>()
