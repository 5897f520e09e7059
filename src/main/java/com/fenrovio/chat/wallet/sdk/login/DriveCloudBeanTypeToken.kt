/*
 * Captures the CloudBean type for Gson, the same argument CloudBeanTypeToken uses.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.CloudBean

class DriveCloudBeanTypeToken : TypeToken<CloudBean>()
